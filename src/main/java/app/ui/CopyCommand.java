/*
 * Copies one item to a destination path. The source is resolved and wrapped in a one-element link
 * array. The destination then decides the target folder and an optional new name. moveItems runs
 * with DropType.COPY, and any returned transaction is awaited.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

final class CopyCommand extends Command2 {

	final CommandRegistry registry;

	CopyCommand(CommandRegistry registry) {
		super("copy", "copy sourcePath destinationPath");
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
			FileName[] rename = null;
			try {
				// There are three destination cases. An existing file means copying into that
				// file's parent under the file's name. An existing folder means copying into it
				// with the source name kept. A missing path means its parent folder plus its last
				// segment as the name.
				final AbstractFileItem2 destinationNode = root.fetch(
						destinationPosition, false);
				// Exists
				if (destinationNode instanceof FileNode2) {
					// Rename
					rename = new FileName[] { destinationPosition
							.getLastSegment() };
					destinationFolder = destinationNode.getParentItem();
				} else {
					destinationFolder = (FolderItem2) destinationNode;
				}
			} catch (final NoMatchFoundException e) {
				// Does not exist.
				rename = new FileName[] { destinationPosition.getLastSegment() };
				// The parent is rebuilt into a new Path from its string array, and the result is
				// cast to FolderItem2.
				final Path location = new Path(
						destinationPosition.parent().toStringArray());
				destinationFolder = (FolderItem2) root.fetch(location,
						false);
			}
			// Copying an item into itself is refused with code 100. For example, copy A A/sub with
			// A/sub missing resolves the destination folder to A itself.
			if (node.getRawKey().equals(destinationFolder.getRawKey())) {
				throw new CommandErrorException(100);
			}
			// rename is still null when the destination was an existing folder, so the copy keeps
			// its source name.
			final Transaction message = destinationFolder.moveItems(
					new DataSource(new ElementMatcher()),
					DropType.COPY, new NullMonitor(), rename,
					cursor);
			// moveItems may return null, leaving nothing to wait for. Otherwise the command blocks
			// until the copy completes.
			if (message != null) {
				message.awaitCompletion();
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
		} catch (final StorageQuotaException e) {
			throw new CommandErrorException(e);
		} catch (final ErrorMessage e) {
			throw new CommandErrorException(e);
		} catch (final ServiceException e) {
			throw new CommandErrorException(e);
		}
	}
}
