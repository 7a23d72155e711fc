/*
 * Renames an item in place. The path is resolved, and the item's parent is asked to transferTo it
 * under the new name with CommandMode.EXECUTE. Building the FileName can throw
 * InvalidFileNameException, which, like every other failure, becomes a command error.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

final class RenameCommand extends Command2 {

	final CommandRegistry registry;

	RenameCommand(CommandRegistry registry) {
		super("rename", "rename itemPath newName");
		this.registry = registry;
	}

	@Override
	public ApiMessage runCommand(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException, InterruptedException {
		final String nodePath = command.getString(0);
		final String newName = command.getString(1);
		try {
			final Session2 root = registry.client.getContext()
					.getSession();
			final AbstractFileItem2 node = root.fetch(new Path(nodePath),
					false);
			// The new name is a single FileName and not a Path, so the item stays under the same
			// parent.
			node.getParentItem().transferTo(node,
				new FileName(newName), CommandMode.EXECUTE);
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
		} catch (final StorageQuotaException e) {
			throw new CommandErrorException(e);
		}
	}
}
