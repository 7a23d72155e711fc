package app.ui;

import com.roxes.win32.Registry;
import com.roxes.win32.Win32Exception;

/**
 * The program Windows associates with a file extension, read from HKEY_CLASSES_ROOT: its name, its
 * open command and its icon name ("path,index").
 */
class ProgramAssociation {
	private static final int HKEY_CLASSES_ROOT = Integer.MIN_VALUE;

	final String name;
	final String command;
	final String iconName;

	private ProgramAssociation(String name, String command, String iconName) {
		this.name = name;
		this.command = command;
		this.iconName = iconName;
	}

	/**
	 * @param extension the extension without its leading dot
	 * @return null when no program with an open command is registered for the extension
	 */
	static ProgramAssociation findByExtension(String extension) {
		try {
			Registry extensionKey = new Registry(HKEY_CLASSES_ROOT, "." + extension);
			if (!extensionKey.exists() || !extensionKey.hasValue("")) {
				return null;
			}
			String progId = extensionKey.getStringValue("");
			Registry programKey = new Registry(HKEY_CLASSES_ROOT, progId);
			if (!programKey.exists()) {
				return null;
			}
			Registry commandKey = new Registry(programKey, "shell\\open\\command");
			if (!commandKey.exists() || !commandKey.hasValue("")) {
				return null;
			}
			String name = programKey.hasValue("") ? programKey.getStringValue("") : progId;
			Registry iconKey = new Registry(programKey, "DefaultIcon");
			String iconName = iconKey.exists() && iconKey.hasValue("") ? iconKey.getStringValue("") : "";
			return new ProgramAssociation(name, commandKey.getStringValue(""), iconName);
		} catch (Win32Exception e) {
			return null;
		}
	}
}
