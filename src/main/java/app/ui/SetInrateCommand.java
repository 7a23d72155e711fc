/*
 * After the login check, reads an integer in kilobytes per second and multiplies it by 1024. The
 * result is stored as the maximum buffer size in the account's transfer settings, and the
 * configuration is saved at once.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

/**
 * Reached through getUsage as setInrate, though the registered name comes from the constructor
 * argument.
 */
class SetInrateCommand extends AuthenticatedCommand {

	final AppContext3 account;
	final CommandRegistrar context;

	SetInrateCommand(final CommandRegistrar context, final String name,
			final AppContext3 account) {
		super(context, name);
		this.context = context;
		this.account = account;
	}

	@Override
	protected ApiMessage execute(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException {
		final int inrateKBs = command.getInt(0);
		// For example, 100 becomes 102400. The int product overflows for inputs above 2097151.
		applyInrate(account, inrateKBs * 1024);
		return new ApiMessage();
	}

	@Override
	public String getUsage() {
		return "setInrate kilobytePerSecond";
	}

	private void applyInrate(AppContext3 context, int inrate) {
		context.getConfig().getTransferSettings()
				.setMaxBufferSize(inrate);
		context.getConfig().save();
	}

}
