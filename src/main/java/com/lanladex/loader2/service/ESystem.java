package com.lanladex.loader2.service;

import java.io.File;
import java.io.FilenameFilter;

/**
 * An enumeration of the known os types
 *
 */
public enum ESystem
{
	VISTA,
	XP,
	OSX,
	LINUX;

	public static final String CONFIG_FILENAME = "Lanladex.cfg";
	public static final String BASE_DIR = "Lanladex";
	public static final String ROAM_DIR = "Roaming";

	/**
	 * Tries to guess the current system type.
	 * 
	 * @return ESystem
	 */
	public static ESystem guess()
	{
		String os = System.getProperty("os.name").toLowerCase();
		if (os.contains("windows"))
		{
			// Groups later Windows versions with VISTA by substring match.
			if (os.contains("vista") || os.contains("7"))
				return VISTA;
			return XP;
		}
		if (os.contains("os x"))
			return OSX;
		return LINUX;
	}

	/**
	 * finds the base directory for this os type
	 * 
	 * @return File
	 */
	public File findBase()
	{
		// In dev mode every path is relative to the working directory.
		if (isDev())
			return new File(getBaseName());

		switch (this)
		{
			case VISTA:
			case XP:
				String lad = System.getenv("LOCALAPPDATA");
				if (lad != null)
					return new File(lad, getBaseName());
				String ad = System.getenv("APPDATA");
				// With neither variable set, control falls through to the LINUX case and uses the
				// home directory.
				if (ad != null)
					return new File(ad, getBaseName());
			case LINUX:
				return new File(System.getProperty("user.home"), getBaseName());
				
			case OSX:
				return new File(System.getProperty("user.home"), "Library/Application Support/" + getBaseName());
		}

		return new File(System.getProperty("user.home"), getBaseName());
	}

	/**
	 * find roaming directory for this os type
	 * 
	 * @param base
	 * @return File
	 */
	public File findRoam(File base)
	{
		if (isDev())
			return new File(getBaseName(), ROAM_DIR);

		switch (this)
		{
			case VISTA:
			case XP:
				String lad = System.getenv("LOCALAPPDATA");
				String ad = System.getenv("APPDATA");
				// The roaming path is APPDATA only when both variables exist; otherwise it is a
				// subdirectory of base.
				if (ad != null && lad != null)
					return new File(ad, getBaseName());
				break;
				
		}
		return new File(base, ROAM_DIR);
	}

	/**
	 * checks whether development mode is enabled
	 * 
	 * @return boolean
	 */
	public boolean isDev()
	{
		return System.getProperty("lanladex.dev") != null;
	}

	/**
	 * find config file
	 * 
	 * @return File
	 */
	public File getConfigFile()
	{
		if (isDev())
			return new File(getBaseName(), CONFIG_FILENAME);

		File base = findBase();
		switch (this)
		{
			case LINUX:
				// Puts the config in ~/.config rather than inside the base directory.
				return new File(base.getParentFile(), ".config" +
						File.separator + CONFIG_FILENAME);
			default:
				return new File(base, CONFIG_FILENAME);

		}
	}

	/**
	 * Find the base directory of older installations
	 * 
	 * @return File
	 */
	public File getOldBase()
	{
		switch (this)
		{
			case VISTA:
				File home = new File(System.getProperty("user.home"));
				return new File(home.getParentFile(), "Public/AppData/Lanladex");
			case XP:
				return findOldWindowsBase(new File("C:\\"));
			case OSX:
				return new File("/Users/Shared/LanladexSharedData");
			default:
				return new File(System.getProperty("user.home"), "lanladex");
		}
	}

	/**
	 * Searches recursively through directories starting with Caleido, Program or Lanladex, and takes
	 * the first Lanladex* directory that contains Data; returns null if none is found.
	 */
	private File findOldWindowsBase(File f)
	{
		if (f.exists() && f.isDirectory())
		{
			File[] subfiles = f.listFiles(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{
					return name.startsWith("Caleido") || name.startsWith("Lanladex") || name.startsWith("Program");
				}
			});
			if (subfiles != null)
			{
				for (File candidate : subfiles)
				{
					if (candidate.getName().startsWith("Lanladex"))
					{
						if (new File(candidate, "Data").exists())
							return candidate;
					}
					else
					{
						File res = findOldWindowsBase(candidate);
						if (res != null)
							return res;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @return return configured basename 
	 */
	public String getBaseName()
	{
		// Linux uses the lower-case name "lanladex".
		if (this == LINUX)
		{
			return BASE_DIR.toLowerCase();
		}
		return BASE_DIR;
	}

	/**
	 * get older roaming directory path for older installations
	 * @return File
	 */
	public File getOldRoam()
	{
		String home = System.getProperty("user.home");
		if (this == VISTA)
		{
			return new File(home, "/AppData/Local/Lanladex/");
		}
		if(this == OSX)
		{
			return new File(home, "/Library/Application Support/Lanladex/");
		}
		return new File(home, "/.lanladex/");
	}

	/**
	 * get the admin setting file for this os type
	 * 
	 * @return File
	 */
	public File getAdminSettings()
	{
		switch (this)
		{
			case VISTA:
			case XP:
				return new File(System.getenv("PROGRAMFILES"), "Lanladex/lanladex.conf");
			default:
				return new File("/etc/lanladex.conf");
		}
	}

	/**
	 * resolves a path that may start with a home or environment variable reference
	 * 
	 * @param path
	 * @return File
	 */
	public File resolveFile(String path)
	{
		// ~ and $VAR are expanded on Unix, %VAR% on Windows. An unset or empty variable leaves the
		// path unchanged. For example, "$HOME/x" resolves to HOME plus "/x".
		String resolved = null;
		int first = 0;
		switch (this)
		{
			case LINUX:
			case OSX:
				// Throws on an empty path.
				if (path.charAt(0) == '~')
				{
					resolved = System.getProperty("user.home");
					first = 1;
				}
				else if (path.charAt(0) == '$')
				{
					int slash = path.indexOf('/');
					if (slash == -1)
						slash = path.length();
					resolved = System.getenv(path.substring(1, slash));
					first = slash;
				}
				break;
			case VISTA:
			case XP:
				if (path.charAt(0) == '%')
				{
					// If there is no closing %, the path is used as is.
					int end = path.indexOf('%', 1);
					if (end >= 0)
					{
						resolved = System.getenv(path.substring(1, end));
						first = end + 1;
					}
				}
		}

		if (resolved != null && resolved.length() > 0)
		{
			return new File(resolved, path.substring(first));
		}

		return new File(path);
	}
}
