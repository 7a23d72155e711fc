/*
 * Uploads one local file into a remote folder. It checks that the local path is a regular file,
 * resolves the destination path through the logged-in session and requires a folder there. It then
 * loads that folder and imports the file into it with console progress. The new item's key is
 * printed and returned in bracketed form. Checked failures are wrapped in CommandErrorException,
 * an abort gets code 128, and TaskAbortException is rethrown unchecked.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

final class AddFileCommand extends Command2 {

	final CommandRegistry registry;

	AddFileCommand(CommandRegistry registry) {
		super("addFile", "addFile source destinationPath, e.g. addFile test.mp3 YourLanladexName/Test");
		this.registry = registry;
	}

	@Override
	protected ApiMessage runCommand(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException, InterruptedException {
		final File source = new File(command.getString(0));
		final String destinationName = command.getString(1);
		try {
			// isFile is false both for a missing path and for a directory, so both end here with
			// code 1 before any remote call.
			if (!source.isFile()) {
				throw new CommandErrorException(1, source
						+ " is not a file.");
			}
			final AbstractFileItem2 destinationNode = registry.client.getContext()
					.getSession()
					.fetch(new Path(destinationName),
							false);
			// instanceof is false for null as well as for a file, so both are reported with code
			// 108.
			if (!(destinationNode instanceof FolderItem2)) {
				throw new CommandErrorException(
						108, destinationName
								+ " is not a folder.");
			}
			destinationNode
					.load();
			// The local file's own name is passed as the name of the new item.
			final ElementKey resultId = ((FolderItem2) destinationNode)
					.importFile(source, source.getName(),
							new ConsoleProgress(monitor), true);
			monitor.println("Uploaded file " + source.getName()
					+ ", got identifier " + resultId);
			return new ApiMessage(resultId.toBracketedString());
		} catch (final InvalidFileNameException e) {
			throw new CommandErrorException(e);
		} catch (final ContentException e) {
			throw new CommandErrorException(e);
		} catch (final NoMatchFoundException e) {
			throw new CommandErrorException(e);
		} catch (final AbortException e) {
			// An abort gets the distinct code 128, while the other checked failures keep whatever
			// CommandErrorException derives from the exception.
			throw new CommandErrorException(128,
					e);
		} catch (final ServiceException e) {
			throw new CommandErrorException(e);
		} catch (final NotLoggedInException e) {
			throw new CommandErrorException(e);
		} catch (final StorageQuotaException e) {
			throw new CommandErrorException(e);
		} catch (final UserException e) {
			throw new CommandErrorException(e);
		} catch (final IOException e) {
			throw new CommandErrorException(e);
		} catch (final TaskAbortException e) {
			// This exception is not turned into a command error and escapes as an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getHelp() {
		return "Uploads a single file to the given destination folder.";
	}
}
