/*
 * Holds the one application context for the process. The first initialize call builds it,
 * AppContext4 for a build or ApplicationContext otherwise, and sets the message locale from its
 * configuration; later calls return that instance and ignore their arguments. getInstance throws
 * until then.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public class SettingsHolder {

	private static AppContext3 instance;

	/**
	 * Uses AppManager's instance and a new Release as application info, with paths from
	 * ClientPaths.create and no preference store.
	 */
	public static void init() throws InterruptedException, CacheLockException,
			IoFailureException2 {
		initialize(AppManager.getInstance(), new Release());
	}
	
	public static AppContext3 initialize(AppManager registry, IApplicationInfo applicationInfo) throws InterruptedException, CacheLockException, IoFailureException2 {
		return initializeWithFlags(registry, applicationInfo, ClientPaths.create(applicationInfo), null);
	}

	public static synchronized AppContext3 initializeWithFlags(AppManager registry, IApplicationInfo iai, ClientPaths cfm, PrefStore flags) throws InterruptedException, CacheLockException, IoFailureException2 {
		return initializeInstance(registry, iai, cfm, flags, false);
	}

	public static synchronized AppContext3 initializeInstance(AppManager registry, IApplicationInfo iai,  ClientPaths cfm, PrefStore flags, boolean isBuild) throws InterruptedException, CacheLockException, IoFailureException2{
		// Checked under the class lock, so concurrent callers create at most one context.
		if (instance == null) {
			assert iai != null: "IApplicationInfo should not be null";
			instance = isBuild ? new AppContext4(iai, cfm) : new ApplicationContext(registry, iai, cfm, flags);

			// The message bundle receives the configured locale.
			Messages.getInstance().setLocale(instance.getConfig().getLanguageSettings().getLocale());
		}
		return instance;
	}

	public static synchronized AppContext3 getInstance() {
		if (instance == null) {
			throw new InvalidTypeException2("Settings not initialized");
		}
		assert instance != null: "Settings should never be null";
		return instance;
	}

	public static boolean isInitialized () {
		return instance != null;
	}
}
