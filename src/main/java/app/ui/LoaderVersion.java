/*
 * Finds a loader version string by trying, in order, the info property "loaderVersion", the static
 * LOADER_VERSION field of the Loader3 class, then whether the Loader2 class loads, else "unknown".
 */
package app.ui;

import java.lang.reflect.Field;

import com.lanladex.loader2.service.IApplicationInfo;

public class LoaderVersion {
	public static String getLoaderVersion(IApplicationInfo info) {
		final String versionStr = info.getProperty("loaderVersion");
		if (versionStr != null) {
			return versionStr;
		}
		try {
			final Class<?> loader3Class = Class.forName("com.lanladex.loader3.Loader3");
			Object versionObj = null;
			try {
				final Field versionField = loader3Class.getField("LOADER_VERSION");
				// The null argument reads a static field; any failure leaves versionObj null, so a
				// fixed Loader3 label is returned instead.
				versionObj = versionField.get(null);
			} catch (final Exception e) {
			}
			if (versionObj == null) {
				return "Loader3 (version unkown)";
			} else {
				return versionObj.toString();
			}
		} catch (final Exception e) {
		}
		try {
			Class.forName("com.lanladex.loader2.Loader2");
			return "Loader2";
		} catch (final Exception e) {
		}
		return "unknown";
	}
}
