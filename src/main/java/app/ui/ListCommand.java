/*
 * Lists a folder. The path is resolved and cast to FolderItem2, and the children from
 * getChildrenWithin are resolved and loaded one at a time. Each name is printed and collected into
 * the returned string array.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;

final class ListCommand extends Command2 {

	final CommandRegistry registry;

	ListCommand(CommandRegistry registry) {
		super("list", "list path");
		this.registry = registry;
	}

	@Override
	protected ApiMessage runCommand(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException, InterruptedException {
		try {
			final Path position = new Path(command.getString(0));
			final FolderItem2 folder = (FolderItem2) registry.client.getContext()
					.getSession()
					.fetch(position, false);
			// As in createFolder, getItemAt(0) is called before the children are read, and its
			// result is ignored.
			folder.getItemAt(0);
			monitor.println("Listing items in " + folder.getPath());
			final Iterator<AbstractLink> list = folder.getChildrenWithin(false, false, 5000).iterator();
			ArrayList<String> result = new ArrayList<String>();
			while (list.hasNext()) {
				try {
					// Each link is resolved and loaded on its own, so a ContentException drops
					// only that entry and not the whole listing.
					final AbstractFileItem2 entry = list.next().resolve();
					entry.load();
					monitor.println(entry.getNameInfo());
					result.add(entry.getNameInfo().toString());
				} catch (ContentException e) {
					// Items that cannot be read are skipped.
				}
			}
			return new ApiMessage(result.toArray(new String[0]));
		} catch (final NoMatchFoundException e) {
			throw new CommandErrorException(e);
		} catch (final ServiceException2 e) {
			// Only this failure type also prints a stack trace before being wrapped.
			e.printStackTrace();
			throw new CommandErrorException(e);
		} catch (InvalidFileNameException e) {
			throw new CommandErrorException(e);
		}
	}
	
	@Override
	public String getHelp() {
		return "Lists the names of the items present in the given path. "
				+ "Note: does not work within trash.";
	}
}
