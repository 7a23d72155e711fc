package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

/**
 * Logs the current user out, as the sign-out menu action does, and shows the login window.
 */
final class LogoutCommand extends Command2 {

	final ModuleCommands registry;

	LogoutCommand(ModuleCommands registry) {
		super("logout");
		this.registry = registry;
	}

	@Override
	public ApiMessage runCommand(CommandArgs command, PrintStream out) {
		final boolean[] loggedOut = new boolean[1];
		final boolean windowed = FacadeApplication.getDisplay() != null;
		// Open files are confirmed and the login window shown on the display thread; the headless
		// program logs out on this thread and shows no login.
		Runnable logout = new Runnable() {
			@Override
			public void run() {
				if (!FacadeApplication.canCloseOpenFiles()) {
					return;
				}
				try {
					ItemKey session = registry.client.getContext();
					// The session's windows are closed before the session itself is disposed.
					for (BrowserContext open : registry.client.getContexts()) {
						((ShellView) open.getListener()).getControl().dispose();
					}
					session.dispose(true);
				} catch (NotLoggedInException e) {
					return;
				}
				if (windowed) {
					registry.client.showLogin(null, new LoginService(SettingsHolder.getInstance()));
				}
				loggedOut[0] = true;
			}
		};
		if (windowed) {
			FacadeApplication.syncExec(logout);
		} else {
			logout.run();
		}
		out.println(loggedOut[0] ? "Logged out." : "Nobody was logged out.");
		return new ApiMessage(Boolean.valueOf(loggedOut[0]));
	}

	@Override
	public String getHelp() {
		return "Logs the current user out and shows the login window.";
	}
}
