/* Stand-in for the monitoring host's plug-in API: not the real one. */
package com.dynatrace.diagnostics.pdk;

public class Status {
	public enum StatusCode { Success, ErrorTargetService }

	private StatusCode statusCode;
	private String message;
	private String shortMessage;

	public Status() {
	}

	public Status(StatusCode statusCode) {
		this.statusCode = statusCode;
	}

	public void setStatusCode(StatusCode statusCode) {
		this.statusCode = statusCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setShortMessage(String shortMessage) {
		this.shortMessage = shortMessage;
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public String getShortMessage() {
		return shortMessage;
	}
}
