/*
 * Manages the client's Windows shell integration: links in the startup, programs and links
 * folders, the copy of the executable in the roaming directory, a URL protocol handler under
 * HKEY_CURRENT_USER, and a firewall port query. Folder paths come from getSpecialFolder, which
 * asks Win32 and falls back to paths guessed under user.home. Startup and programs links are
 * written by createShortcut, which first runs computePath, so they point at the roaming executable
 * after it is brought up to date. Construction registers a DriveShortcutCleaner, so the drive link
 * is removed whenever that listener fires.
 */
package app.ui;

import com.roxes.win32.LnkFile;
import com.roxes.win32.Registry;
import com.roxes.win32.Win32;
import com.roxes.win32.Win32Exception;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.Ole32;
import com.sun.jna.platform.win32.Ole32Util;
import com.sun.jna.platform.win32.jnacom.ComException;
import com.sun.jna.platform.win32.jnacom.ComObject;
import com.sun.jna.ptr.PointerByReference;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.system.windows.jna.INetFwMgr;
import com.lanladex.system.windows.jna.Kernel32Library;
import com.lanladex.system.windows.jna.Shell32Library;
import com.lanladex.system.windows.jna.VARIANT;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartupManager implements StartupService{
	final private static Logger log = LoggerFactory.getLogger(StartupManager.class);

	public StartupManager() {
		AppManager.getInstance().addListener(new DriveShortcutCleaner(this));
	}

	/**
	 * Installed means the first shortcut in the startup folder loads as a link; a broken one is
	 * deleted as a side effect.
	 */
	@Override
	public boolean isInstalled() {
		return isShortcutValid(getStartupFolder());
	}

	private boolean isShortcutValid(File folder) {
		File[] shortcuts = listShortcuts(folder);
		// Only shortcuts[0] is examined and any others are ignored. A link that fails to load is
		// deleted, so the next check returns false without retrying it.
		if (shortcuts.length > 0 && shortcuts[0].exists()) {
			try {
				// LnkFile takes the name without its extension, so ".lnk" is cut off; "Lanladex.lnk"
				// becomes "Lanladex".
				LnkFile lnk = new LnkFile(folder.getAbsolutePath(), (shortcuts[0].getName()).substring(0, shortcuts[0].getName().length() - ".lnk".length()));
				lnk.load();
				return true;
			} catch (Win32Exception e) {
				shortcuts[0].delete();
			}
		}
		return false;
	}

	private File getStartupFolder() {
		return getSpecialFolder(14);
	}

	// folder ids: 14 = startup, 13 = programs, 10 = desktop
	private File getSpecialFolder(int folderId) {
		// Any Throwable, including a LinkageError when the Win32 native code can't load, switches
		// to paths guessed from user.home.
		try {
			return Win32.getSpecialDirectory(folderId);
		} catch (Throwable e) {
			String home = System.getProperty("user.home");

			// The desktop has one fixed fallback; the other ids depend on the Windows version.
			if (folderId == 10) {
				return new File(home, "Desktop");
			}
			// A fresh ServiceLocator is built here, so its platform info is not the object cached
			// by any other locator.
			if (new ServiceLocator().getService(Preferences.class)
                    .isWindowsXp()) {
				return searchStartupFolder(folderId, home);
			}
			return getFallbackStartupFolder(folderId, home);
		}
	}

    /**
     * Fixed profile layout: id 14 yields home/AppData/Roaming/Microsoft/Windows/Start
     * Menu/Programs/Startup. Any other id returns the Programs folder; the assert catches ids
     * other than 13 only when assertions are enabled.
     */
    private File getFallbackStartupFolder(int folderId, String home) {
        File programs = new File(home, "AppData/Roaming/Microsoft/Windows/Start Menu/Programs");
        if (folderId == 14) {
            return new File(programs, "Startup");
        } else {
            assert(folderId == 13);
            return programs;
        }
    }

    /**
     * Walks home for a start-menu-like folder, then a programs-like folder inside it, e.g.
     * home/Start Menu/Programs. The first start-menu folder holding a programs match decides the
     * outcome: id 13 returns that match, other ids try Startup, then Autostart, then any directory
     * containing "start", and throw if none exists instead of trying later folders.
     */
    private File searchStartupFolder(int folderId, String home) {
        // Fallback, in case there is no API present
        File[] subfolders = new File(home).listFiles(new StartMenuFilter(this));
        // listFiles returns null when home can't be listed; the loop is then skipped and the
        // exception below reports "null".
        if (subfolders != null) {
            for (File file : subfolders) {
                File[] matches = file.listFiles(new ProgramsFolderFilter(this));
                if (matches != null && matches.length > 0) {
                    if (folderId == 13) {
                        return matches[0];
                    }
                    File startup = new File(matches[0], "Startup");
                    if (startup.exists()) {
                        return startup;
                    }
                    startup = new File(matches[0], "Autostart");
                    if (startup.exists()) {
                        return startup;
                    }
                    File[] startupFolders = matches[0].listFiles(new StartupFolderFilter(this));
                    if (startupFolders != null && startupFolders.length > 0) {
                        return startupFolders[0];
                    }
                    // The message lists the programs folder's contents and the id, showing what
                    // was searched.
                    throw new LinkedRuntimeException(Arrays.toString(matches[0].listFiles()) + ", " + folderId);
                }
            }
        }
        throw new LinkedRuntimeException(Arrays.toString(subfolders) + ", " + folderId);
    }

	/**
	 * ExecutableFilter decides which entries count; a missing or unlistable folder gives an empty
	 * array, so callers can loop and check length without null tests.
	 */
	private File[] listShortcuts(File folder) {
		File[] shortcuts = folder.listFiles(new ExecutableFilter(this));
		if (shortcuts == null) {
			shortcuts = new File[0];
		}
		return shortcuts;
	}
	
	/**
	 * The result of mkdirs is ignored, so the same path is returned whether the directory already
	 * existed, was created, or could not be made.
	 */
	private File ensureRoamingDir(IApplicationInfo globalConfig) {
		File roaming = globalConfig.getRoamingPath();
		roaming.mkdirs();
		return roaming;
	}
	
	File getExecutableFile() {
		// A null module handle makes GetModuleFileNameW report the running process's executable;
		// Native.toString stops at the first NUL in the 260-char buffer.
		char[] buffer = new char[260];
		Kernel32Library.INSTANCE.GetModuleFileNameW(null, buffer, 260);

		return new File(Native.toString(buffer));
	}

	/**
	 * Writes the programs-folder link (id 13) without arguments and returns the exe path that
	 * computePath produced for it.
	 */
	@Override
    public String computeName(IApplicationInfo globalConfig) throws IOException {
		return createShortcut(globalConfig, null, 13);
	}

	@Override
	public String computePath(IApplicationInfo globalConfig,
			boolean validate) throws IOException {
		// This name fixes the file names used below: Lanladex.exe, Lanladex_new.exe and Lanladex_old.exe.
		String name = "Lanladex";
		File roaming = ensureRoamingDir(globalConfig);
		File executable = getExecutableFile();
	
		File path = executable.getParentFile();
		// When running from a Lanladex.exe outside the roaming dir, that copy is updated too. The
		// roaming copy is always updated, and its path is what gets returned.
		if (path != null && (name + ".exe").equalsIgnoreCase(executable.getName())) {
			// Canonical forms are compared, so differing case, relative parts or links don't make
			// the same directory look like two.
			if (roaming.getCanonicalFile().equals(path.getCanonicalFile())) {
				// nothing to do
			} else {
				updateExecutable(path, name, validate);
			}
		}
		return updateExecutable(roaming, name, validate);
	}

	/**
	 * Brings name.exe in path up to date and returns its absolute path whether or not anything
	 * changed.
	 */
	private String updateExecutable(File path, String name, boolean validate) throws IOException {
		File exe = new File(path, name + ".exe");
		File newexe = new File(path, name + "_new.exe");
		File oldexe = new File(path, name + "_old.exe");

		if (log.isDebugEnabled()) {
			log.debug("checking executeable update for " + exe);
		}
		
		// Leftovers from an earlier, interrupted swap are removed first, so the copy and renames
		// start from a known state.
		newexe.delete();
		oldexe.delete();
		
		// The executable must have exactly this length; a different length counts as stale only
		// when validate is set.
		long expectedSize = 453552;
		
		// Example: with validate false, an existing exe of any size skips the copy; with validate
		// true, a length other than 453552 triggers replacement.
		if (!exe.exists() || (exe.length() != expectedSize && validate)) {
			try {
				log.debug("updating executeable");
				// copyFile is given the _new file as target, so exe stays in place until the
				// renames below.
				StreamUtils.copyFile(name + ".exe", newexe, expectedSize);

				// Swap order: exe moves to _old, then _new becomes exe. If moving exe aside fails,
				// nothing else is renamed and the _new file stays until the next call deletes it.
				if (exe.exists() && !exe.renameTo(oldexe)) {
					log.debug("renaming old exe failed");
				} else {
					if (newexe.renameTo(exe)) {
						// The old copy is only removed when the JVM exits.
						oldexe.deleteOnExit();
					} else {
						log.debug("renaming new exe failed");
						// Renaming _new failed, so the old copy is moved back and exe exists
						// again.
						oldexe.renameTo(exe);
					}
				}
			} catch (IOException e) {
				log.debug("loading new exe failed", e);
				// A failed update is tolerated while some exe exists; only a missing exe lets the
				// IOException propagate.
				if (!exe.exists()) {
					throw e;
				}
			}
		}

		return exe.getAbsolutePath();
	}

	@Override
	public void install(IApplicationInfo globalConfig)
			throws IOException {
		// mkdir creates only the last level of the path, and its result is ignored.
		File folder = getSpecialFolder(14);
		if (!folder.exists()) {
			folder.mkdir();
		}
		// The startup link passes -silent to the executable.
		createShortcut(globalConfig, "-silent", 14);
	}

	// resolves the known folder with the GUID below; null if unavailable
	private File getLinksFolder() {
		// Stays null on XP, when the lookup returns a non-zero HRESULT, or when the native
		// libraries can't be linked; callers then skip the drive link.
		File folder = null;
		if (!FacadeApplication.getService(Preferences.class).isWindowsXp()) {
			try {
				Guid.GUID folderId = Ole32Util.getGUIDFromString("{BFB9D5E0-C6A9-404C-B2B2-AE6DB6AF4968}");
				PointerByReference pathRef = new PointerByReference();
				if (Shell32Library.INSTANCE.SHGetKnownFolderPath(folderId, 0, null, pathRef) == 0) {
					String path = pathRef.getValue().getWideString(0L);
					// The shell allocates the returned string, so it is copied into a Java String
					// before the buffer is freed with CoTaskMemFree.
					Ole32.INSTANCE.CoTaskMemFree(pathRef.getValue());
					folder = new File(path);
				}
			} catch (LinkageError e) {
				// ignored: no shell32/ole32 here (off Windows the library classes fail to initialise)
			}
		}
		return folder;	
	}
	
	@Override
	public void createDriveShortcut() throws IOException {
		File linksFolder = getLinksFolder();
		
		if (linksFolder != null) {
			try {
				LnkFile lnk = new LnkFile(linksFolder.getAbsolutePath(), "Lanladex-Drive");
				// The link target is the drive letter from the general settings.
				lnk.setPath(SettingsHolder.getInstance().getConfig().getGeneralSettings().getDriveLetter());
				lnk.save();
			} catch (Win32Exception e) {
				String message = null;
				// Codes 3 and 5 get localised messages naming the folder; any other code gives an
				// IOException with a null message, the Win32Exception kept as its cause.
				if (e.getWinErrorCode() == 3) {
					message = Messages.getString("Error.WinErrorCode.3", linksFolder.getAbsolutePath());
				}
				if (e.getWinErrorCode() == 5) {
					message = Messages.getString("Error.WinErrorCode.5", linksFolder.getAbsolutePath());
				}
				throw (IOException)new IOException(message).initCause(e);
			}
		}
	}
	
	/**
	 * Adds the drive link to the favorites folder at once; a failure is only logged.
	 */
	@Override
	public void startNow() {
		try {
			createDriveShortcut();
		} catch (IOException e) {
			log.debug("could not add drive link to favorites folder", e);
		}
	}

	@Override
	public void removeDriveShortcut() {
		File linksFolder = getLinksFolder();

		if (linksFolder != null) {
			File lnk = new File(linksFolder, "Lanladex-Drive" + ".lnk");
			// canWrite is false for a missing file, so an absent link is skipped without error.
			if (lnk.canWrite()) {
				lnk.delete();
			}
		}
	}

	/**
	 * Writes a link with the fixed name into the chosen special folder, targeting the roaming exe
	 * with optional arguments, and returns that exe path. computePath runs with validate false, so
	 * an existing exe is never replaced here because of its size.
	 */
	private String createShortcut(IApplicationInfo globalConfig,
			String arguments, int folderId) throws IOException {
		
		File folder = getSpecialFolder(folderId);
		
		try {
			LnkFile lnk = new LnkFile(folder.getAbsolutePath(), "Lanladex");
			String exe = computePath(globalConfig, false);
			lnk.setPath(exe);
			if (arguments != null) {
				lnk.setArguments(arguments);
			}
			lnk.save();
			
			return exe;
		} catch (Win32Exception e) {
			String message = null;
			if (e.getWinErrorCode() == 3) {
				message = Messages.getString("Error.WinErrorCode.3", folder.getAbsolutePath());
			}
			if (e.getWinErrorCode() == 5) {
				message = Messages.getString("Error.WinErrorCode.5", folder.getAbsolutePath());
			}
			throw (IOException)new IOException(message).initCause(e);
		}
	}

	@Override
	public void removeAll() {
		// Startup links go first, then the programs subfolder and link, then the desktop link;
		// delete results are ignored, so missing items are passed over silently.
		reset();
		File programs = getSpecialFolder(13);
		FileUtil.deleteRecursively(new File(programs, "Lanladex"), null);
		new File(programs, "Lanladex.lnk").delete();

		File desktop = getSpecialFolder(10);
		new File(desktop, "Lanladex.lnk").delete();
	}

	@Override
	public void reset() {
		// Deletes every entry ExecutableFilter accepts in the startup folder, not just the one
		// link install writes.
		File folder = getStartupFolder();
		File[] shortcuts = listShortcuts(folder);
		for (File file : shortcuts) {
			file.delete();
		}
	}
	
	/**
	 * Writes the startup link again when there is one, so it points at the current roaming
	 * executable.
	 */
	@Override
	public void save() throws IOException {
		if (isInstalled()) {
			install(AppManager.getApplicationInfo());
		}
	}

	/**
	 * Removes the links made while running: the startup links and the drive link.
	 */
	@Override
	public void clearState() {
		reset();
		removeDriveShortcut();
	}

	/**
	 * Always reports true, as hasChanges below also does.
	 */
	@Override
	public boolean isRunning() {
		return true;
	}

	@Override
	public boolean isValidIndex(int port) {
		// Starts as allowed, so a COM failure never reports the port as blocked.
		boolean allow = true;
		
		try {
			// COM is initialised on every call before the firewall manager is created from its
			// ProgID.
			ComObject.initializeCOM();
			
			INetFwMgr fwMgr = ComObject.<INetFwMgr> createInstanceFromProgId(INetFwMgr.class, "HNetCfg.FwMgr");
			
			final VARIANT.ByReference allowed = new VARIANT.ByReference();
			final VARIANT.ByReference restricted = new VARIANT.ByReference();
	
			// 2 = NET_FW_IP_VERSION_ANY, 17 = UDP
			try {
				// Asks whether this executable may use the given UDP port; the answers come back
				// in the two VARIANT out-parameters.
				fwMgr.IsPortAllowed(getExecutableFile().getPath(), 2, port, null, 17, allowed, restricted);
			} finally {
				// dispose runs even if IsPortAllowed throws, so the COM object is always released.
				fwMgr.dispose();
			}
			
			// Any non-zero VARIANT_BOOL counts as allowed.
			allow = allowed.n3.boolVal != 0;
		} catch (ComException e) {
			log.error("could not check firewall rule", e);
		}

		return allow;
	}

	@Override
	public boolean hasChanges() {
		return true;
	}

	/**
	 * Compares the version stamp the update server offers with the running one, as the about
	 * dialog does; when the server can't be asked, the client counts as up to date.
	 */
	@Override
	public boolean isUpToDate() {
		IApplicationInfo info = AppManager.getApplicationInfo();
		try {
			// Example: a remote stamp of 7 against running version 7 counts as up to date; 8
			// against 7 does not.
			return info.getRemoteVersionStamp() <= info.getVersion();
		} catch (IOException e) {
			log.debug("could not read the remote version", e);
			return true;
		}
	}

	@Override
	public void register(IApplicationInfo globalConfig) {
		
		String exe = getExecutableFile().getAbsolutePath();
				
		// A negative version points the handler at the roaming copy instead of the running
		// executable.
		if (globalConfig.getVersion() < 0) {
			exe = ensureRoamingDir(globalConfig).getAbsolutePath() + "\\" + "Lanladex" + ".exe";
		}
				
		int HKEY_CURRENT_USER = 0x80000001;
		int KEY_READ = 0x20019;

		try {
			// Keys live under HKEY_CURRENT_USER, so only the current user's class registration
			// changes; a key that can't be opened with KEY_READ is created.
			Registry lanladexRoot = new Registry(HKEY_CURRENT_USER, "Software\\Classes\\wuala");
			if (!lanladexRoot.checkAccessRights(KEY_READ)) {
				lanladexRoot.create();
			}			
			// The description and the empty "URL Protocol" value are written only when absent, so
			// existing values survive.
			if (!lanladexRoot.hasValue("")) {
				lanladexRoot.setValue("", "URL:Lanladex Protocol");
			}
			if (!lanladexRoot.hasValue("URL Protocol")) {
				lanladexRoot.setValue("URL Protocol", "");
			}
			Registry shellCommand = new Registry(lanladexRoot, "shell\\open\\command");
			if (!shellCommand.checkAccessRights(KEY_READ)) {
				shellCommand.create();
			}			
			// The command is only rewritten when it doesn't start with the current exe path, so a
			// correct entry is left as it is. The value becomes "\"<exe>\" %1".
			if (!shellCommand.hasValue("")
					|| !shellCommand.getStringValue("").startsWith("\"" + exe + "\"")) {
				shellCommand.setValue("", "\"" + exe + "\" %1");
			}
		} catch (Win32Exception e) {
			log.error("could not create Registry entries", e);
			return;
		}

	}

}
