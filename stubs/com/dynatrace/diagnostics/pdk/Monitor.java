/* Stand-in for the monitoring host's plug-in API: not the real one. */
package com.dynatrace.diagnostics.pdk;

public interface Monitor {
	Status setup(MonitorEnvironment env) throws Exception;
	Status execute(MonitorEnvironment env) throws Exception;
	void teardown(MonitorEnvironment env) throws Exception;
}
