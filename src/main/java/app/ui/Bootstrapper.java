package app.ui;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry of the marker types registered at launch, each with the base path of the installation
 * it was started from. A marker keeps the path it was first registered with.
 */
public final class Bootstrapper {
	private static final Logger log = LoggerFactory.getLogger(Bootstrapper.class);

	private static final Map<Class<?>, File> registered = new ConcurrentHashMap<Class<?>, File>();

	private Bootstrapper() {
	}

	public static void register(File basePath, Class<?> marker) {
		File previous = registered.putIfAbsent(marker, basePath);
		if (previous == null) {
			log.info("Registered " + marker.getName() + " for " + basePath);
		} else if (!previous.equals(basePath)) {
			log.warn(marker.getName() + " is already registered for " + previous + ", not for " + basePath);
		}
	}
}
