package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings given to the start: each argument "-key=value" or "-key" (a flag, read as ""),
 * then, for keys no argument names, the system property "lanladex." + key.
 */
public class Location2 {

	private final Map<String, String> properties = new HashMap<String, String>();

	public Location2(String... args) {
		for (String arg : args) {
			if (!arg.startsWith("-")) {
				continue;
			}
			String option = arg.replaceFirst("^-+", "");
			int split = option.indexOf('=');
			if (split < 0) {
				properties.put(option, "");
			} else {
				properties.put(option.substring(0, split), option.substring(split + 1));
			}
		}
	}

	public String getProperty(String key) {
		String value = properties.get(key);
		return value != null ? value : System.getProperty("lanladex." + key);
	}

	/**
	 * @return the page that the arguments ask to open, or null.
	 */
	public static String parse(String... args) {
		return new Location2(args).properties.get("page");
	}
}
