/*
 * Moves or renames an item. The destination is resolved into a folder and an optional new name, as
 * in copy. A missing destination whose parent is empty is refused with code 105. If the resolved
 * folder is the item's current parent, transferTo renames in place; otherwise moveItems runs with
 * DropType.MOVE and its transaction is awaited.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

final class MoveCommand extends Command2 {

	final CommandRegistry registry;

	MoveCommand(CommandRegistry registry) {
		super("move", "move itemPath destination");
		this.registry = registry;
	}

	@Override
	public ApiMessage runCommand(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException, InterruptedException {
		final String nodePath = command.getString(0);
		final String destinationPath = command.getString(1);
		try {
			final Session2 root = registry.client.getContext()
					.getSession();
			final AbstractFileItem2 node = root.fetch(new Path(nodePath),
					false);
			final AbstractLink[] cursor = new AbstractLink[] { new WrappedItem(
					node) };
			final Path destinationPosition = new Path(destinationPath);
			FolderItem2 destinationFolder;
			// Every branch below reassigns this before use. The file branch and the missing branch
			// set the new name, and the folder branch sets null.
			FileName[] rename = new FileName[1];
			try {
				final AbstractFileItem2 destinationNode = root.fetch(
						destinationPosition, false);
				// Exists
				if (destinationNode instanceof FileNode2) {
					// Rename
					rename = new FileName[] { destinationPosition
							.getLastSegment() };
					destinationFolder = destinationNode.getParentItem();
				} else {
					rename = null;
					destinationFolder = (FolderItem2) destinationNode;
				}
			} catch (final NoMatchFoundException e) {
				// Does not exist.
				rename = new FileName[] { destinationPosition.getLastSegment() };
				final Path location = destinationPosition.parent();
				// A one-segment destination has an empty parent. For example, move a/x y with y
				// missing is rejected with 105 instead of moving into the root.
				if (location.length() == 0) {
					throw new CommandErrorException(
							105,
							"Destination path is not valid.");
				}
				destinationFolder = (FolderItem2) root.fetch(location,
						false);
			}
			// This compares references. For example, move a/x a with a an existing folder gives
			// rename null and the same parent, so nothing is changed.
			if (node.getParentItem() == destinationFolder) {
				// Only rename is desired.
				if (rename != null) {
					// This in-place rename passes CommandMode.COMMIT, whereas the rename command
					// passes EXECUTE.
					node.getParentItem().transferTo(node,
							rename[0],
							CommandMode.COMMIT);
				}
			} else {
				// A null rename keeps the item's name; a one-element array renames it during the
				// move.
				Transaction message = destinationFolder.moveItems(
						new DataSource(new ElementMatcher()),
						DropType.MOVE, new NullMonitor(), rename,
						cursor);
				if (message != null) {
					message.awaitCompletion();
				}
			}
			return new ApiMessage();
		} catch (final InvalidFileNameException e) {
			throw new CommandErrorException(e);
		} catch (final ContentException e) {
			throw new CommandErrorException(e);
		} catch (final NoMatchFoundException e) {
			throw new CommandErrorException(e);
		} catch (final NotLoggedInException e) {
			throw new CommandErrorException(e);
		} catch (AbortException e) {
			// An aborted move is answered with an empty message.
			return new ApiMessage();
		} catch (final ServiceException e) {
			throw new CommandErrorException(e);
		} catch (final StorageQuotaException e) {
			throw new CommandErrorException(e);
		} catch (final ErrorMessage e) {
			throw new CommandErrorException(e);
		}
	}
}
