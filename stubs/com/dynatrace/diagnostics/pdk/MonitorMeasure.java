/* Stand-in for the monitoring host's plug-in API: not the real one. */
package com.dynatrace.diagnostics.pdk;

public interface MonitorMeasure {
	void setValue(double value);
}
