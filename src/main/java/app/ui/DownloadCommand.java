/*
 * Downloads one remote item to a local path. It resolves and loads the item, then runs an
 * ExportThread on the calling thread with console progress. A per-item failure reported during the
 * export becomes a command error afterwards.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.File;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

final class DownloadCommand extends Command2 {

	final CommandRegistry registry;

	DownloadCommand(CommandRegistry registry) {
		super("download",
				"downlad sourcePath destination, e.g. downlad SampleUser/Images/Fun/bird.jpg /your/folder/bird2.jpg");
		this.registry = registry;
	}

	@Override
	protected ApiMessage runCommand(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException, InterruptedException {
		try {
			final Path source = new Path(command.getString(0));
			final File destination = new File(command.getString(1));
			final AbstractFileItem2 sourceNode = registry.client
					.getContext().getSession()
					.fetch(source, false);
			sourceNode
					.load();
			final List<AbstractLink> items = Collections
					.singletonList((AbstractLink) new WrappedItem(sourceNode));
			// Uses a one-element array so the anonymous subclass can record a failure. A later
			// failure overwrites an earlier one.
			final Throwable[] failure = new Throwable[1];
			// run is invoked directly rather than started, so the export executes on this thread
			// and has finished before failure[0] is checked.
			new ExportThread(new ConsoleProgress(monitor), items, destination,
					Long.MAX_VALUE) {
				@Override
				protected void onItemFailed(FileNode2 item, File exportedFile, Throwable t) {
					failure[0] = t;
				}
			}.run();
			// A recorded failure is raised only after run returns, wrapped in
			// CommandErrorException.
			if (failure[0] != null) {
				throw new CommandErrorException(failure[0]);
			}
			monitor.println("Downloaded " + source.getLastSegment());
			return new ApiMessage();
		} catch (final InvalidFileNameException e) {
			throw new CommandErrorException(e);
		} catch (final ContentException e) {
			throw new CommandErrorException(e);
		} catch (final NoMatchFoundException e) {
			throw new CommandErrorException(e);
		} catch (final NotLoggedInException e) {
			throw new CommandErrorException(e);
		}
	}
}
