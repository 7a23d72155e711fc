/*
 * Empties the download cache held by the application's queue once the inherited login check has
 * passed. An IOException becomes a command error.
 */
package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.IOException;
import java.io.PrintStream;

final class ClearCacheCommand extends AuthenticatedCommand {

	/**
	 * Holds the same registrar as the inherited context field, which this one hides.
	 */
	final CommandRegistrar context;

	ClearCacheCommand(final CommandRegistrar context) {
		super(context, "clearCache");
		this.context = context;
	}

	@Override
	protected ApiMessage execute(CommandArgs command, PrintStream monitor)
			throws CommandErrorException {
		try {
			DomainApplication.getQueue().getCache().clearCache();
			return new ApiMessage();
		} catch (IOException e) {
			throw new CommandErrorException(e);
		}
	}

	@Override
	public String getHelp() {
		return "Clears the download cache.";
	}
}
