/*
 * After the login check, reads an integer in kilobytes per second and multiplies it by 1024. The
 * result is stored as the send buffer size in the account's transfer settings, and the
 * configuration is saved at once.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

/**
 * The registered name comes from the constructor argument, while getUsage always says setOutrate.
 */
class SetOutrateCommand extends AuthenticatedCommand {

	final AppContext3 account;
	final CommandRegistrar context;

	SetOutrateCommand(final CommandRegistrar context, final String name,
			final AppContext3 account) {
		super(context, name);
		this.context = context;
		this.account = account;
	}

	@Override
	protected ApiMessage execute(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException {
		final int outrateKBs = command.getInt(0);
		// For example, 64 becomes 65536. The int product overflows for inputs above 2097151.
		applyOutrate(account, outrateKBs * 1024);
		return new ApiMessage();
	}

	private void applyOutrate(AppContext3 context, int outrate) {
		context.getConfig().getTransferSettings()
				.setSendBufferSize(outrate);
		context.getConfig().save();
	}

	@Override
	public String getUsage() {
		return "setOutrate kilobytePerSecond";
	}

}
