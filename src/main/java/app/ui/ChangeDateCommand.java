/*
 * Sets an item's modification timestamp. The first argument is resolved as a remote path through
 * the session, and the second is parsed as a long and passed to updateTimestamp. Lookup, name and
 * service failures become CommandErrorException, and success returns an empty message.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

final class ChangeDateCommand extends Command2 {

	final CommandRegistry registry;

	ChangeDateCommand(CommandRegistry registry) {
		super("changeDate");
		this.registry = registry;
	}

	@Override
	protected ApiMessage runCommand(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException, InterruptedException {
		final String nodePath = command.getString(0);
		// getLong parses the argument; for example 1000 is one second after the epoch start.
		final long dateInMS = command.getLong(1);
		try {
			final Session2 root = registry.client.getContext()
					.getSession();
			final AbstractFileItem2 node = root.fetch(new Path(nodePath),
					false);
			// The item is updated without the explicit load call that addFile and getAttributes
			// make first; the true flag is passed through unchanged.
			node.updateTimestamp(dateInMS, true);
			return new ApiMessage();
		} catch (final InvalidFileNameException e) {
			throw new CommandErrorException(e);
		} catch (final NoMatchFoundException e) {
			throw new CommandErrorException(e);
		} catch (final ContentException e) {
			throw new CommandErrorException(e);
		} catch (final ServiceException e) {
			throw new CommandErrorException(e);
		} catch (final NotLoggedInException e) {
			throw new CommandErrorException(e);
		}
	}

	@Override
	public String getUsage() {
		return "changeDate path dateInMS";
	}

	@Override
	public String getHelp() {
		return "Sets the modification date of an item in milliseconds since 1.1.1970.";
	}

}
