/*
 * Builds the client application. The constructor registers the protocol record factory, creates
 * the AppContext (which schedules machine initialization), and adds a ConnectionInfoPanel handler.
 * Static accessors reach the running instance through AppManager.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public class ClientApplication extends CommonApplication {
	protected AppContext appContext;

	public ClientApplication(AppContext3 os, AppContext2 app,
			IApplicationInfo info) {
		super(os, info);
		ProtocolRegistry.register();
		appContext = new AppContext(app);
		DefaultHandlerRegistry.getInstance().add(
				new ConnectionInfoPanel(appContext, os.getConfig().getTransferSettings()));
	}

	public static AppContext currentContext() {
		return current().appContext;
	}

	public AppContext getAppContext() {
		return appContext;
	}

	/**
	 * Casts whatever AppManager returns, so this throws ClassCastException if the registered
	 * application is not a ClientApplication.
	 */
	public static ClientApplication current() {
		return (ClientApplication) AppManager.getApplication();
	}
}
