/*
 * Creates a folder. The parent path is resolved and cast to FolderItem2, and its children are
 * touched through getItemAt(0). loadChildByPath is then called with the new name as a FileName.
 * Failures become CommandErrorException, and an abort gets code 128.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

final class CreateFolderCommand extends Command2 {

	final CommandRegistry registry;

	CreateFolderCommand(CommandRegistry registry) {
		super("createFolder");
		this.registry = registry;
	}

	@Override
	protected ApiMessage runCommand(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException, InterruptedException {
		final String parentPath = command.getString(0);
		final String newFolderName = command.getString(1);
		try {
			final FolderItem2 parent = (FolderItem2) registry.client
					.getContext().getSession()
					.fetch(new Path(parentPath), false);
			// Called only for its effect before the child is created; the returned item is
			// ignored.
			parent.getItemAt(0);
			// The name becomes a FileName first, so an invalid name fails with
			// InvalidFileNameException.
			parent.loadChildByPath(new FileName(newFolderName));
			return new ApiMessage();
		} catch (final InvalidFileNameException e) {
			throw new CommandErrorException(e);
		} catch (final ContentException e) {
			throw new CommandErrorException(e);
		} catch (final NoMatchFoundException e) {
			throw new CommandErrorException(e);
		} catch (final AbortException e) {
			throw new CommandErrorException(128,
					e);
		} catch (final ServiceException e) {
			throw new CommandErrorException(e);
		} catch (final NotLoggedInException e) {
			throw new CommandErrorException(e);
		}
	}

	@Override
	public String getUsage() {
		return "createFolder parentPath newFolderName";
	}

	@Override
	public String getHelp() {
		return "Creates a new folder.";
	}

}
