/*
 * Collects an item's attributes into an array of seven values. The first three are the negated
 * isTypeEighteen flag, a constant false and the modification date. Type-eighteen items add file
 * details; all other items add folder details. Readable lines are printed alongside.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;
import java.util.ArrayList;

final class GetAttributesCommand extends Command2 {

	final CommandRegistry registry;

	GetAttributesCommand(CommandRegistry registry) {
		super("getAttributes");
		this.registry = registry;
	}

	@Override
	protected ApiMessage runCommand(CommandArgs command, PrintStream monitor)
			throws CommandExecutionException, InterruptedException {
		ArrayList<Object> result = new ArrayList<Object>();
		final String nodePath = command.getString(0);
		try {
			final Session2 root = registry.client.getContext()
					.getSession();
			final AbstractFileItem2 node = root.fetch(new Path(nodePath),
					false);
			node.load();
			result.add(!node.getRawKey().isTypeEighteen());
			result.add(false);
			result.add(node.getModificationDate());
			monitor.println("Modified: "
					+ Formatter.formatFullDateTime(node.getModificationDate()));
			// Items with type eighteen are cast to FileNode2, and all others to FolderItem2. So
			// slot 0 is false exactly in this branch.
			if (node.getRawKey().isTypeEighteen()) {
				final FileNode2 file = (FileNode2) node;
				ManagedFile cache = file.getCache();
				long fileSize = cache.length();
				monitor.print("Size " + Formatter.formatSize(fileSize));
				result.add(fileSize);
				// The fifth value repeats the cache length only when download is allowed. For
				// example, a 2048-byte file that is not allowed gives 2048, 0.
				if (file.isDownloadAllowed()) {
					result.add(fileSize);
				} else {
					result.add(0L);
					monitor.print(" (not yet uploaded)");
				}
				monitor.println();
				result.add(cache.getDataSize());
				String checkHash = cache.getContent().getDescriptor().getHash()
						.toString();
				monitor.println("Content hash: " + checkHash);
				result.add(checkHash);
			} else {
				final FolderItem2 folder = (FolderItem2) node;
				// The wait with limit 5000 runs before countChildren, so the count is taken after
				// it.
				folder.waitForChildren(5000);
				long childrenCount = folder.countChildren();
				monitor.print("Number of children: " + childrenCount);
				result.add(childrenCount);
				// The count fills the three slots that hold sizes for a file, and an empty string
				// stands where the hash would be, so the array keeps seven values.
				result.add(childrenCount);
				result.add(childrenCount);
				result.add("");
			}
			return new ApiMessage(result.toArray());
		} catch (final InvalidFileNameException e) {
			throw new CommandErrorException(e);
		} catch (final NoMatchFoundException e) {
			throw new CommandErrorException(e);
		} catch (final ServiceException2 e) {
			throw new CommandErrorException(e);
		} catch (final ShareException e) {
			throw new CommandErrorException(e);
		}
	}
	
	@Override
	public String getHelp() {
		return "Returns the attibutes of an item.";
	}
}
