/* Stand-in for the monitoring host's plug-in API: not the real one. */
package com.dynatrace.diagnostics.pdk;

import java.util.Collection;

public interface MonitorEnvironment {
	String getConfigString(String key);
	String getConfigPassword(String key);
	Collection<MonitorMeasure> getMonitorMeasures(String metricGroup, String metric);
}
