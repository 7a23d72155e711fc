/*
 * Base for commands that need a logged-in user. runCommand first probes the login state and only
 * then hands the arguments to the subclass's execute. Without a login it fails with code 5.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

abstract class AuthenticatedCommand extends Command2 {

	final CommandRegistrar context;

	public AuthenticatedCommand(final CommandRegistrar context, String name) {
		super(name);
		this.context = context;
	}

	public AuthenticatedCommand(final CommandRegistrar context, String name,
			String usage) {
		super(name, usage);
		this.context = context;
	}

	/**
	 * Login is detected by asking for the session context, which throws NotLoggedInException when
	 * nobody is logged in.
	 */
	private boolean isLoggedIn() {
		try {
			// The value is discarded; only whether getContext throws matters.
			@SuppressWarnings("unused")
			final ItemKey serviceWhichThrowsWhenNotLoggedInForSurePlease = context.client
					.getContext();
		} catch (final NotLoggedInException e) {
			return false;
		}
		return true;
	}

	@Override
	protected ApiMessage runCommand(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException {
		if (isLoggedIn()) {
			return execute(command, monitor);
		}
		throw new CommandExecutionException(5,
				"No current user is logged in.");
	}

	/**
	 * Reached only after the login probe succeeded, so implementations need not check login again.
	 */
	protected abstract ApiMessage execute(CommandArgs command,
			PrintStream monitor) throws CommandExecutionException;

}
