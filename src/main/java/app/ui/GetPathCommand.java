/*
 * Resolves the given path through the session and answers with the item's own getPath as a string,
 * also printed. So the reply is the path the session holds, not the text typed.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

final class GetPathCommand extends Command2 {

	final CommandRegistry registry;

	GetPathCommand(CommandRegistry registry) {
		super("getPath", "getPath path");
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
			// Computed once and used for both the monitor and the reply.
			final String path = node.getPath().toString();
			monitor.println(path);
			return new ApiMessage(path);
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
		return "Returns the path of the given item. Useful when the first path segment is an internal identifier.";
	}
	
}
