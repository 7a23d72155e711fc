/*
 * Turns on HotSpot heap dumps on OutOfMemoryError and points them into a given directory.
 * enableHeapDumpOnOom first checks that the com.sun.management MBean domain exists and that the
 * directory exists or can be made. It then prunes older dumps, sets the dump path, sets the flag,
 * and reads the flag back to report success. The dump path is written through the internal
 * sun.management.Flag class by reflection, while other options go through the HotSpotDiagnostic
 * MBean. Failures are logged, not thrown.
 */
package app.ui;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeapDumpHelper {
	private static final ObjectName hotSpotDiagnostic;

	static {
		// The object name is a constant, so a MalformedObjectNameException is wrapped in an Error,
		// which fails class initialization.
		try {
			hotSpotDiagnostic = new ObjectName(
					"com.sun.management:type=HotSpotDiagnostic");
		} catch (MalformedObjectNameException e) {
			throw new Error(e);
		}
	}

	private static final Logger log = LoggerFactory
			.getLogger(HeapDumpHelper.class);

	public static void enableHeapDumpOnOom(File storageDir) {
		try {
			MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
			// do initial check
			List<String> mbeanDomains = Arrays.asList(mBeanServer.getDomains());
			if (!mbeanDomains.contains("com.sun.management")) {
				log.info("No MBeans with domain 'com.sun.management' registered, can't enable heap dumps on OOM via JMX");
				return;
			}

			// mkdirs runs only when no directory is there. If a plain file sits at the path, both
			// checks fail and nothing is enabled.
			if (!storageDir.isDirectory() && !storageDir.mkdirs()) {
				log.error("directory '" + storageDir.getAbsolutePath()
						+ "' doesn't exist and could not be created");
				return;
			}
			// remove old hprof dumps in storage dir
			removeOldDumps(storageDir);
			// The timestamp in the file name is taken now, at enable time, not when a dump is
			// written.
			setVMOption("HeapDumpPath", new File(storageDir, getFileName())
					.getAbsolutePath());
			setVMOption("HeapDumpOnOutOfMemoryError", "true");
			// check if 'OnOOM' option is set
			String onOOM = String.valueOf(getVMOption(
					"HeapDumpOnOutOfMemoryError").get("value"));
			// Only a read-back value equal to "true", ignoring case, counts as enabled. Otherwise
			// a warning is logged, even though the set call returned normally.
			if ("true".equalsIgnoreCase(onOOM)) {
				log.info("Heap dumps on OOM enabled");
			} else {
				log.warn("Error while enabling heap dumps on OOM");
			}
		} catch (Exception e) {
			log.warn("Error while enabling heap dumps on OOM", e);
		} catch (Error e) {
			// Errors are caught here too and logged at error level instead of reaching the caller.
			log.error("Error while enabling heap dumps on OOM", e);
		}
	}

	private static void setVMOption(final String key, final String value) throws InstanceNotFoundException, MBeanException, ReflectionException {
		// A failure of the reflective call is wrapped in ReflectionException, so callers see the
		// same checked exception types as on the MBean path.
		if ("HeapDumpPath".equals(key)) {
			// the heap dump path is set directly on the internal flag
			try {
				setHeapDumpPathFlag(value);
			} catch (Exception e) {
				throw new ReflectionException(e);
			}
		} else {
			ManagementFactory.getPlatformMBeanServer().invoke(hotSpotDiagnostic, "setVMOption", new Object[] { key, value }, new String[] { "java.lang.String", "java.lang.String" });
		}
	}

	@SuppressWarnings("unchecked")
	private static void setHeapDumpPathFlag(String value) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// The null target passed to invoke works only because setStringValue is a static method.
		// setAccessible is needed to call a method that is not public.
		Class clazz = Class.forName("sun.management.Flag");
		Method method = clazz.getDeclaredMethod("setStringValue", new Class[] { String.class, String.class });
		method.setAccessible(true);
		method.invoke(null, "HeapDumpPath", value);
	}

	private static CompositeData getVMOption(String key) throws InstanceNotFoundException, MBeanException, ReflectionException {
		return (CompositeData)ManagementFactory.getPlatformMBeanServer().invoke(hotSpotDiagnostic, "getVMOption", new Object[] { key }, new String[] { "java.lang.String" });
	}

	// remove all but 2 hprof files
	private static void removeOldDumps(File storageDir) {
		// listFiles returns null when the directory cannot be listed, and in that case nothing is
		// removed.
		File[] oldDumps = storageDir.listFiles(new HeapDumpFilter());
		if (oldDumps != null) {
			// The yyyyMMddHHmmss stamp sorts lexically in time order, so a descending name sort
			// puts the newest first. With five old dumps, the entries at indices 0 and 1 stay and
			// the other three are deleted.
			Arrays.sort(oldDumps, new ReverseNameComparator());
			for (int i = 0; i < oldDumps.length; i++) {
				File toDelete = oldDumps[i];
				// A failed delete is skipped silently. The result only decides whether a debug
				// line is logged.
				if (i >= 2 && toDelete.delete()) {
					log.debug("removed old hprof file '" + toDelete.getName()
							+ "'");
				}
			}
		}
	}

	private static String getFileName() {
		// Uses local time to the second. For example, 14:05:09 ends the stamp with 140509.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		StringBuilder sb = new StringBuilder();
		sb.append("lanladex_heapdump_");
		sb.append(df.format(new Date()));
		sb.append(".hprof");
		return sb.toString();
	}
}
