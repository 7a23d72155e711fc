/*
 * Holds the application object and a new bandwidth monitor. Construction schedules a
 * MachineInitializer, built from the app's cache store and app info, to run at once.
 */
package app.ui;

public class AppContext {
	private BandwidthMonitor2 events;
	private final AppContext2 app;

	public AppContext(AppContext2 app) {
		events = new BandwidthMonitor2();
		this.app = app;
		// The first argument is 0 and the second is 30 * 60 * 1000 = 1,800,000 ms.
		TaskExecutor.SHARED.scheduleWithTimeout(0, 30 * 60 * 1000,
				new MachineInitializer(app.getCacheStore(), app.getAppInfo()));
	}

	public MachineId getConfig() {
		return app.getHostInfo();
	}

	public OnlineState getStorage() {
		return Network.getInstance().getConnectionState();
	}

	public AppContext2 getApp() {
		return app;
	}

	public BandwidthMonitor2 getEvents() {
		return events;
	}
}
