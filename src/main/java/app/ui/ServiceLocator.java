/*
 * Lazily creates and caches one implementation per requested service interface, chosen by the
 * Class object passed to getService. Each instance lives in a field of this locator, so two
 * locators hand out separate objects. getService is synchronized, so concurrent first requests
 * build each service only once. The private platform-info getter is only called from getService,
 * so it also runs under that lock.
 */
package app.ui;

import com.sun.jna.Native;
import com.lanladex.system.windows.WindowsDeviceMonitor;

public class ServiceLocator implements ServiceProvider {

	private StartupService startupService;
	private Preferences platformInfo;
	private ResourceFinder systemService;
	private ConfigService configService;
	private NetworkService networkService;
	private ImageLookup settingsService;
	private AppEventListener loggingService;
	private FileTransferService fileTransferService;
	private EventBus eventBus;
	private BackupConfig shellNotifier;
	private InstallerFactory accountService;
	private OverlayComponent updateService;
	private WindowsDeviceMonitor deviceMonitor;
	private SystemColorPalette cacheService;
	private DefaultSyncService syncService;
	
	public ServiceLocator() {
		// The result is discarded; calling a static method of Native makes the JVM initialise
		// JNA's Native class as soon as the locator is built.
		Native.isProtected();
	}
	
	@Override
	public synchronized <T> T getService(Class<T> clazz) {
		if (clazz == StartupService.class) {
            if (startupService == null) {
                startupService = new StartupManager();
            }
			return clazz.cast(startupService);
		}
		// Both interfaces are served by the same WindowsPlatformInfo object.
		if (clazz == Preferences.class || clazz == ClientFeatures.class) {
			return clazz.cast(getPlatformInfo());
		}
		if (clazz == ResourceFinder.class) {
			if (systemService == null) {
				systemService = new WindowsSystemService();
			}
			return clazz.cast(systemService);
		}
		if (clazz == ConfigService.class) {
			if (configService == null) {
				configService = new DefaultConfigService();
			}
			return clazz.cast(configService);
		}
		if (clazz == NetworkService.class) {
			if (networkService == null) {
				networkService = new DefaultNetworkService();
			}
			return clazz.cast(networkService);
		}
		if (clazz == OverlayComponent.class) {
            if (updateService == null) {
                updateService = new OverlayIconComponent();
            }
			return clazz.cast(updateService);
		}
		if (clazz == ImageLookup.class) {
			if (settingsService == null) {
				settingsService = new DefaultSettingsService();
			}
			return clazz.cast(settingsService);
		}
		if (clazz == AppEventListener.class) {
			if (loggingService == null) {
				loggingService = new DefaultLoggingService();
			}
			return clazz.cast(loggingService);
		}
		if (clazz == FileTransferService.class) {
			if (fileTransferService == null) {
				fileTransferService = new DefaultFileTransferService();
			}
			return clazz.cast(fileTransferService);
		}
		if (clazz == EventBus.class) {
			if (eventBus == null) {
				eventBus = new DefaultEventBus();
			}
			return clazz.cast(eventBus);
		}
		if (clazz == BackupConfig.class) {
			if (shellNotifier == null) {
				// The XP check is read once, when the notifier is first built, and passed as its
				// longDelay flag.
				shellNotifier = new ShellNotifier(getPlatformInfo().isWindowsXp());
			}
			return clazz.cast(shellNotifier);
		}
		if (clazz == InstallerFactory.class) {
			if (accountService == null) {
				accountService = new DefaultInstallerFactory();
			}
			return clazz.cast(accountService);
		}
		if (clazz == DeviceMonitor.class) {
            if (deviceMonitor == null) {
                deviceMonitor = new WindowsDeviceMonitor();
                // The monitor is started once, right after creation; later requests return the
                // already running instance.
                deviceMonitor.start();
            }
			return clazz.cast(deviceMonitor);
		}
		// ThemeColors requests are served by a SystemColorPalette instance.
		if (clazz == ThemeColors.class) {
			if (cacheService == null) {
				cacheService = new SystemColorPalette();
			}
			return clazz.cast(cacheService);
		}
		if (clazz == SyncService.class) {
			if (syncService == null) {
				syncService = new DefaultSyncService();
			}
			return clazz.cast(syncService);
		}

		// Any other class, including null, yields null rather than an exception, so callers must
		// check the result.
		return null;
	}

    /**
     * Shared by the Preferences/ClientFeatures branch and the BackupConfig branch, so both see one
     * platform-info object.
     */
    private Preferences getPlatformInfo() {
        if (platformInfo == null) {
            platformInfo = new WindowsPlatformInfo();
        }
        return platformInfo;
    }
	
}
