/*
 * Resolves a path and returns the item's key in display form, printing it too. Every failure,
 * including a missing item, becomes a command error.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

final class GetIdentifierCommand extends Command2 {

	final CommandRegistry registry;

	GetIdentifierCommand(CommandRegistry registry) {
		super("getIdentifier", "getIdentifier path");
		this.registry = registry;
	}

	@Override
	public ApiMessage runCommand(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException, InterruptedException {
		final String itemPath = command.getString(0);
		try {
			final Session2 root = registry.client.getContext()
					.getSession();
			final AbstractFileItem2 node = root.fetch(new Path(itemPath),
					false);
			// Display form here, whereas addFile returns a key in bracketed form.
			monitor.println(node.getKey().toDisplayString());
			return new ApiMessage(node.getKey().toDisplayString());
		} catch (final NoMatchFoundException e) {
			throw new CommandErrorException(e);
		} catch (final ContentException e) {
			throw new CommandErrorException(e);
		} catch (final NotLoggedInException e) {
			throw new CommandErrorException(e);
		} catch (InvalidFileNameException e) {
			throw new CommandErrorException(e);
		}
	}

	@Override
	public String getHelp() {
		return "Returns the internal identifier of an item. "
				+ "The internal identifier stays the same when "
				+ "the item is moved.";
	}
}
