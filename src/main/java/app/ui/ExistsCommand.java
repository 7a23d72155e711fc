/*
 * Answers with two booleans: whether the path resolved, and the negation of isTypeEighteen on the
 * item's raw key. A missing item, an undecidable lookup and an invalid name all yield false, false
 * instead of an error. Only a missing login fails.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

final class ExistsCommand extends Command2 {

	final CommandRegistry registry;

	ExistsCommand(CommandRegistry registry) {
		super("exists", "exists path");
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
			monitor.println(node.getNameString() + " exists");
			// For an item whose raw key reports type eighteen, the answer is true, false.
			final boolean isNotDeleted = !node.getRawKey().isTypeEighteen();
			return new ApiMessage(true, isNotDeleted);
		} catch (final NoMatchFoundException e) {
			monitor.println("Not found.");
			return new ApiMessage(false, false);
		} catch (final ContentException e) {
			monitor.println("Cannot decide whether it exists.");
			return new ApiMessage(false, false);
		} catch (final NotLoggedInException e) {
			throw new CommandErrorException(e);
		} catch (InvalidFileNameException e) {
			return new ApiMessage(false, false);
		}
	}
}
