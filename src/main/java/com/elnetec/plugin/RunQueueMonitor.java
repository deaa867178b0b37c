/*
 * Measures a host's run queue length by logging in over SSH with a password, running vmstat and
 * reporting the first number of its third output line. setup stores the configured username,
 * password and host, so it must run before execute. execute then connects, parses the output and
 * writes the value to the QueueSize measures. A thrown exception is logged and returned as an
 * ErrorTargetService status rather than propagated.
 */
package com.elnetec.plugin;

import com.dynatrace.diagnostics.pdk.Monitor;
import com.dynatrace.diagnostics.pdk.MonitorEnvironment;
import com.dynatrace.diagnostics.pdk.MonitorMeasure;
import com.dynatrace.diagnostics.pdk.Status;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.InputStream;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Plugin to measure run queue length
 */
public class RunQueueMonitor implements Monitor {

	private static final String CONFIG_USERNAME = "username";
	private static final String CONFIG_PASSWORD = "password";
	private static final String CONFIG_HOST = "host";
	private static final String COMMAND = "vmstat";
	private String username;
	private String password;
	private String hostname;
	private String response;
	/**
	 * Holds the most recently parsed value between execute calls and starts at 0.
	 */
	private Integer runQueueSize =0;

	private static final Logger log = Logger
			.getLogger(RunQueueMonitor.class.getName());

	public Status setup(MonitorEnvironment env) throws Exception {
		getArgs(env);
		return new Status(Status.StatusCode.Success);
	}

	public Status execute(MonitorEnvironment env) throws Exception {

		Status ret = new Status();

		try {
			response = executeCommand();
			if (response != null) {
				runQueueSize=parseResponse(response);
				populateMeasure(runQueueSize, env);
				ret.setStatusCode(Status.StatusCode.Success);
				log.log(Level.WARNING, "Got here" + response + ":::" + runQueueSize + ":");
			} else {
				ret.setStatusCode(Status.StatusCode.ErrorTargetService);
				ret.setMessage("Response string was null. Aborting.");
			}
		} catch (Exception ex) {
			log.log(Level.WARNING, "Exception: ", ex);
			ret.setShortMessage("Exception: " + ex.getMessage());
			ret.setStatusCode(Status.StatusCode.ErrorTargetService);
		}

		return ret;
	}

	public void teardown(MonitorEnvironment env) throws Exception {
	}

	private void getArgs(MonitorEnvironment env) {
		username = env.getConfigString(CONFIG_USERNAME);
		password = env.getConfigPassword(CONFIG_PASSWORD);
		hostname = env.getConfigString(CONFIG_HOST);

	}

	private String executeCommand() throws Exception {
		String response = new String();
		Session session = null;
		Channel channel = null;

		JSch jsch = new JSch();
		session = jsch.getSession(username, hostname, 22);
		session.setPassword(password);
		session.setConfig("StrictHostKeyChecking", "no");

		//Connect to host with a timeout value.
		int timeout = 30000;
		// Timeout is in milliseconds, so the connection attempt gives up after 30 seconds.
		session.connect(timeout);

		try {
			//Open new "Exec" channel or session
			channel = session.openChannel("exec");
			((ChannelExec) channel).setCommand(COMMAND);
			channel.setInputStream(null);
			((ChannelExec) channel).setErrStream(System.err, true);
			InputStream in = channel.getInputStream();
			channel.connect();
			byte[] buff = new byte[2048];
			// Polls until the remote command finishes: drain the available bytes, stop if the
			// channel has closed, otherwise wait a second and repeat.
			while (true) {
				// Read output of standard channel.getInputStream.
				while ((in.available() > 0)) {
					int bytesRead = in.read(buff, 0, 2048);
					if (bytesRead < 0)
						break;
					// Each chunk is decoded with the platform default charset and appended.
					response += new String(buff, 0, bytesRead);
				}
			
				if (channel.isClosed()) {
					break;
				}
			
				//Delay execution and wait for results to return
				try {
					Thread.sleep(1000);
				} catch (InterruptedException eee) {
					// Restores the interrupt flag before rethrowing; the finally block still
					// disconnects.
					Thread.currentThread().interrupt();
					throw eee;
				}
			}
		} finally {
			if (channel != null)
				channel.disconnect();
			session.disconnect();
		}
		
		return response;

	}
	
    private Integer parseResponse(String response){
    	
    	String results= response.split("\n")[2].trim().split(" ")[0];
    	
    	return new Integer(results.trim());
    }
		
	private void populateMeasure(Integer runQueueSize, MonitorEnvironment env){
		Collection<MonitorMeasure> measures = env.getMonitorMeasures("RunQueueMonitorMetric", "QueueSize");
		// If no measures are returned, nothing is written; otherwise each measure gets the same
		// value.
		if(measures != null)
		for(MonitorMeasure measure : measures){
			measure.setValue(runQueueSize);
		}
	}
}
