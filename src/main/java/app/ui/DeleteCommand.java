/*
 * Removes an item by asking its parent folder to delete it, then waits for the returned
 * transaction. The recursive flag is optional and defaults to false. Without it, a folder with
 * matching children is refused with CodedError.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

final class DeleteCommand extends Command2 {

	final CommandRegistry registry;

	DeleteCommand(CommandRegistry registry) {
		super("delete", "delete path recursive, e.g. delete folder true");
		this.registry = registry;
	}

	@Override
	public ApiMessage runCommand(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException, InterruptedException {
		final String itemPath = command.getString(0);
		boolean recursive = false;
		// Only a second argument is read as a boolean. So "delete folder" is non-recursive, and
		// "delete folder true" also removes non-empty folders.
		if (command.getItems().length > 1) {
			recursive = command.getBoolean(1);
		}
		try {
			final Session2 root = registry.client.getContext()
					.getSession();
			final Path position = new Path(itemPath);
			final AbstractFileItem2 node = root.fetch(position, false);
			if (node instanceof FolderItem2) {
				// Only children matching PARTITION_LIST_ALIAS are counted, so a folder without
				// such children passes even when recursive is false.
				if (!recursive
						&& ((FolderItem2) node)
								.getChildrenByFilter(false,
										ElementTypes.PARTITION_LIST_ALIAS).size() > 0) {
					throw new CodedError("Folder not empty.");
				}
			}
			// Deletion goes through the parent with the node wrapped as a link. A returned
			// transaction is awaited, so the command returns only after completion.
			Transaction reply = node.getParentItem()
					.deleteItem(true, new WrappedItem(node));
			if (reply != null) {
				reply.awaitCompletion();
			}
			return new ApiMessage();
		} catch (final ContentException e) {
			throw new CommandErrorException(e);
		} catch (final NoMatchFoundException e) {
			throw new CommandErrorException(e);
		} catch (final NotLoggedInException e) {
			throw new CommandErrorException(e);
		} catch (final InvalidFileNameException e) {
			throw new CommandErrorException(e);
		} catch (final ServiceException e) {
			throw new CommandErrorException(e);
		}
	}

	@Override
	public String getHelp() {
		return "Moves the given item to the recycle bin.";
	}
}
