package app.ui;

import java.io.IOException;
import java.util.StringTokenizer;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.ImageData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Paste action for the file browser: pastes into a focused text widget if there is one, otherwise
 * pastes clipboard content into the selected folder or remote node.
 */
public class PasteAction extends MenuSubmenuModel {

	private static final Logger log = LoggerFactory.getLogger(PasteAction.class);

	public MenuSubmenuModel createPasteAction(BrowserContext context, ViewContext viewContext) {
		return super.configure(context, ActionIdentifiers.PASTE, viewContext);
	}

	@Override
	public ImageSource getChildren() {
		return new ResourceIcon("actions/paste.gif");
	}

	@Override
	protected void performAction(FileSelection selection, int mods) throws InterruptedException, NoMatchFoundException, ContentException, TaskAbortException, UserException {
		// A focused text field takes priority, so paste never reaches the file view while the user
		// is editing text.
		if (FocusedTextActions.isTextFocused(getDisplay()))
			FocusedTextActions.pasteFocused(getDisplay());
		else
			pasteFromClipboard(selection);
	}

	/**
	 * Clipboard formats are tried in a fixed order: the application's own copied or cut items,
	 * then item data, then files, text and image. The first format present wins.
	 */
	private void pasteFromClipboard(FileSelection selection) throws InterruptedException, NoMatchFoundException, ContentException, TaskAbortException, UserException {
		// Determine the paste target based on current selection.
		DropPosition<?> target = getPasteTarget(selection);

		// The clipboard holds native resources and is disposed in the finally block, even when a
		// transfer throws.
		Clipboard clipboard = new Clipboard(getDisplay());
		try {
			// First try for items copied or cut within the application.
			DriveFileTransfer itemTransfer = DriveFileTransfer.getInstance();
			FileNode3[] copiedItems = (FileNode3[]) clipboard.getContents(itemTransfer);
			if (copiedItems == null) {
				// Next, try for item data.
				AbstractLink[] clipboardLinks = (AbstractLink[]) clipboard.getContents(DriveLinkTransfer.getInstance());
				if (clipboardLinks == null) {
					// Other clipboard contents (files, text, image).
					pasteClipboardContent(target, clipboard);
				} else {
					// The items are linked only if the target container can link every one of
					// them; otherwise all of them are copied.
					target.transferEntries(clipboardLinks, allLinkable(target.getLocalItem().getContainer(), clipboardLinks) ? DropType.LINK : DropType.COPY);
				}
			} else if (itemTransfer.isMoving()) {
				// Move items; only allowed within the same storage.
				if (!target.getItem().getStorage().equals(copiedItems[0].getStorage()))
					throw new UserException(Messages.getString("Error.EditPasteAction.1"));

				// The storage check above uses only the first item, so it assumes all cut items
				// share one storage.
				target.transferItems(copiedItems, DropType.MOVE);
			} else {
				// Copy items.
				target.transferItems(copiedItems, DropType.COPY);
			}

		} finally {
			clipboard.dispose();
		}
	}

	/**
	 * Returns null when the selection is not a usable target. Callers treat null as "paste not
	 * possible".
	 */
	private static DropPosition<?> getPasteTarget(FileSelection selection) {
		if (selection.isSingleFolder()) {
			// Use selected folder as paste target.
			DropPosition<?> target = selection.getSingleFile();

			// If the local item cannot be read, the folder is rejected as a target instead of
			// passing the error on.
			try {
				// Only plain folders (no groups) can be paste targets.
				if (target.getLocalItem() instanceof FolderItem2 && !(target.getLocalItem() instanceof GroupModel)) {
					return target;
				}
			} catch (ContentException e) {
				// Treated as not appropriate.
			}

			// Not appropriate for paste target.
			return null;
		} else {
			// Otherwise the selected file is the target if it is a remote node.
			DropPosition<?> target = selection.getSingleFile();

			if (target != null && target.getItem() instanceof RemoteNode)
				return target;

			// Other selections are not allowed as paste targets.
			return null;
		}
	}

	/**
	 * Files go first to insertFiles. If the target rejects them with RemoteIOException,
	 * they are copied by path instead.
	 */
	private void pasteClipboardContent(DropPosition<?> target, Clipboard clipboard) throws InterruptedException, NoMatchFoundException, ContentException, TaskAbortException, UserException {
		// Files from the file system.
		String[] filenames = (String[]) clipboard.getContents(FileTransfer.getInstance());
		if (filenames == null) {
			// Fall-through to other data types...
			String contents = (String) clipboard.getContents(TextTransfer.getInstance());
			if (contents == null) {
				ImageData image = (ImageData) clipboard.getContents(ImageTransfer.getInstance());
				if (image != null)
					target.receiveImage(image);
			} else {
				// Text that parses as internal locations is transferred as items. If any path
				// fails to resolve, the whole text is pasted as plain text.
				AbstractLink[] links = resolveClipboardPaths(splitPaths(contents));
				if (links == null || links.length == 0)
					target.receiveText(contents);
				else
					target.transferEntries(links, allLinkable(target.getLocalItem().getContainer(), links) ? DropType.LINK : DropType.COPY);
			}
		} else {
			// Paste files.
			try {
				target.insertFiles(filenames);
			} catch (RemoteIOException unsupported) {
				// Fall back to copying the files.
				try {
					target.transferPaths(filenames, DropType.COPY);
				} catch (InvalidFileNameException i) {
					log.error("Pasting files from fsi to vaultbox failed.", i);
					throw new UserException(Messages.getString("Error.FSIPasteFilesFailed.internalError"), i);
				} catch (FileTransferException x) {
					log.error("Pasting files from fsi to vaultbox failed.", x);
					throw new UserException(Messages.getString("Error.FSIPasteFilesFailed.internalError"), x);
				} catch (InterruptedException ix) {
					// The interrupt flag is restored and the paste ends quietly, with no error
					// shown.
					Thread.currentThread().interrupt();
				} catch (IOException io) {
					throw new UserException(Messages.getString("Error.FSIPasteFilesFailed"), io);
				}
			}
		}
	}

	/**
	 * Returns true for an empty array. One item that cannot be linked makes the result false.
	 */
	private static boolean allLinkable(Container group, AbstractLink[] candidates) throws ContentException {
		for (AbstractLink candidate : candidates)
			if (!group.isAccessibleFrom(candidate.resolve()))
				return false;

		return true;
	}

	@Override
	protected boolean checkEnabled() throws ContentException {
		TimeMachineFilter filter = getParentContext().getViewManager().getSelectionModel();

		// In a text field, paste depends on whether the field is editable ...
		if (FocusedTextActions.isTextFocused(getDisplay()))
			return FocusedTextActions.isFocusEditable(getDisplay());

		// ... otherwise not while the filter has further entries.
		if (filter.hasFurther())
			return false;

		// Enabled only for a top-level target that has some permission and matching clipboard
		// content.
		DropPosition<?> target = getPasteTarget(getSelection());

		// We need a target ...
		if (target == null)
			return false;

		// ... at top level.
		if (!target.isTopLevel())
			return false;

		// Check target permissions.
		Role2 targetRole = target.getPermissions();

		if (targetRole == Role2.NONE)
			return false;

		// Look at clipboard content.
		Clipboard clipboard = new Clipboard(getDisplay());
		try {
			// An empty clipboard always disables paste.
			if (clipboard.getAvailableTypes().length <= 0)
				return false;

			// First check for the application's own items and item data.
			boolean hasItems = DriveLinkTransfer.hasAvailableLinks(clipboard);

			boolean hasCopiedOrCutItems = DriveFileTransfer.hasAvailableFiles(clipboard) || hasItems;
			// Item data cannot be pasted into a group tree whose view spec is a FilesFolder.
			if (hasCopiedOrCutItems && hasItems && target.getContext() instanceof GroupTreeController && ((GroupTreeController) target.getContext()).getViewSpec() instanceof FilesFolder) {
				return false;
			}

			// Item data can only be pasted into local targets.
			if (hasItems && !target.isLocal()) {
				return false;
			}

			if (hasCopiedOrCutItems) {
				return targetRole.allows(Permission.ADD_FILES);
			}

			// Otherwise check for text, file or image content.
			return isPasteAllowed(targetRole, clipboard);
		} finally {
			clipboard.dispose();
		}
	}

	/**
	 * Needs the ADD_FILES permission and at least one text, file or image format on the clipboard.
	 */
	private boolean isPasteAllowed(Role2 targetRole, Clipboard clipboard) {
		// Targets that do not support insertions are not valid target anyway.
		if (targetRole.allows(Permission.ADD_FILES )) {
			// Any text, file or image content?
			for (TransferData transferData: clipboard.getAvailableTypes()) {
				if (TextTransfer.getInstance().isSupportedType(transferData))
					return true;
				else if (FileTransfer.getInstance().isSupportedType(transferData))
					return true;
				else if (ImageTransfer.getInstance().isSupportedType(transferData))
					return true;
			}
		}

		return false;
	}

	/**
	 * Returns parsed clipboard paths.
	 * @return parsed paths, or null if one of them cannot be resolved.
	 */
	private AbstractLink[] resolveClipboardPaths(String[] rawPaths) throws InterruptedException {
		// Returns null if any single path is not internal or cannot be looked up, so callers never
		// receive a partial result.
		if (rawPaths == null)
			return null;

		AbstractLink[] paths = new AbstractLink[rawPaths.length];

		// Lookup paths.
		for (int i = 0; i < paths.length; ++i) {
			try {
				if (LocationResolver.isInternalLocation(rawPaths[i])) {
					try {
						paths[i] = new WrappedItem(getSession().fetch(
							new Path(new LocationResolver(getViewer(), rawPaths[i]).getPath())
							, false));
					} catch (NoMatchFoundException e) {
						return null;
					} catch (ContentException e) {
						return null;
					} catch (UrlException e) {
						return null;
					}
				} else {
					return null;
				}
			} catch (InvalidFileNameException e) {
				return null;
			}
		}

		return paths;
	}

	private static String[] splitPaths(String rawPaths) {
		if (rawPaths == null)
			return null;

		// Commas, semicolons and newlines all separate paths, and empty tokens are dropped. For
		// example, "a, b;\nc" gives ["a", "b", "c"].
		StringTokenizer tokenizer = new StringTokenizer(rawPaths, ",;\n");

		String[] pathTokens = new String[tokenizer.countTokens()];

		// Split paths.
		for (int i = 0; i < pathTokens.length; ++i)
			pathTokens[i] = tokenizer.nextToken().trim();

		return pathTokens;
	}

	@Override
	public MenuAction bindContext(BrowserContext con, ViewContext contextView) {
		return createPasteAction(con, contextView);
	}
}
