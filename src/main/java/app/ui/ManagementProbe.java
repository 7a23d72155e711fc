/*
 * Checks once, at class load, whether javax.management classes can be loaded, and chooses the
 * thread dump formatter from that; without them it uses StackTraces.dumpThreads.
 */
package app.ui;

/** Harness access to JMX by test if it's available. */
public class ManagementProbe {
	private static final boolean jmxAvailable;
	static {
		boolean available;
		try {
			Class.forName("javax.management.MBeanServer");
			available = true;
		} catch (ClassNotFoundException e) {
			available = false;
		}
		jmxAvailable = available;
	}
	
	public static String getRuntimeDescription() {
		return jmxAvailable ? ThreadDumpFormatter.formatThreadDump() : StackTraces.dumpThreads();
	}
}
