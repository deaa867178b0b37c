/* Stand-in for the monitoring host: not the real one. It runs RunQueueMonitor once with the key=value arguments as its config. */
package host;

import com.dynatrace.diagnostics.pdk.MonitorEnvironment;
import com.dynatrace.diagnostics.pdk.MonitorMeasure;
import com.dynatrace.diagnostics.pdk.Status;
import com.elnetec.plugin.RunQueueMonitor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MonitorHost implements MonitorEnvironment {

	private final Map<String, String> config = new HashMap<String, String>();
	private final Map<String, Double> measures = new TreeMap<String, Double>();

	public static void main(String[] args) throws Exception {
		System.out.println(run(args));
	}

	public static String run(String... args) throws Exception {
		MonitorHost env = new MonitorHost();
		for (String arg : args) {
			String[] pair = arg.split("=", 2);
			env.config.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		RunQueueMonitor monitor = new RunQueueMonitor();
		monitor.setup(env);
		Status status = monitor.execute(env);
		monitor.teardown(env);
		String message = status.getMessage() != null ? status.getMessage() : status.getShortMessage();
		return status.getStatusCode() + (message != null ? " " + message : "") + " " + env.measures;
	}

	public String getConfigString(String key) {
		return config.get(key);
	}

	public String getConfigPassword(String key) {
		return getConfigString(key);
	}

	public Collection<MonitorMeasure> getMonitorMeasures(final String metricGroup, final String metric) {
		return Collections.<MonitorMeasure>singleton(new MonitorMeasure() {
			public void setValue(double value) {
				measures.put(metricGroup + "/" + metric, value);
			}
		});
	}
}
