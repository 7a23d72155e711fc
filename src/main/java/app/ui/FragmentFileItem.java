/*
 * List row for a file in the error detail window, showing image, name and size. Items whose local
 * copy is in the bin get an in-trash name and the toolbar's muted color.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;

public class FragmentFileItem extends DownloadItem {

	final ErrorDetail window;
	
	public FragmentFileItem(ErrorDetail window, ItemKey session, ViewHost host,
			KeyPair source) {
		super(session, host, source);
		this.window = window;
	}

	@Override
	public Object[] getColumns() {
		return new Object[] { getImage(), getName(), getSizeText() };
	}

	@Override
	public String getName() {
		if (isInTrash()) {
			return Messages.getString("FragmentFilesWindow.InTrash", super.getName());
		}
		return super.getName();
	}

	@Override
	protected byte getPercent() {
		return 0;
	}

	@Override
	protected long getSize() {
		try {
			// Only FileNode2 items report a size; any other item, or a failed size lookup, shows
			// as zero.
			return item instanceof FileNode2? item.getSize(): 0;
		} catch (ContentException ex) {
			return 0;
		}
	}
	
	public Color getTextColor() {
		// Assumes the window controller's listener is a ShellView; any other listener type makes
		// this cast throw.
		ShellView v = (ShellView) window.getController().getListener();
		ColorCache toolbar = v.getToolbar();
		if (isInTrash()) {
			return toolbar.getMutedColor();
		}
		return toolbar.getForegroundColor();
	}

	private boolean isInTrash() {
		try {
			return getHolder().getLocalItem().isInBin();
		} catch (ContentException ex) {
			return false;
		}
	}	
	
	public boolean isPublic() {
		return getHolder().isPublic();
	}
	
	public boolean isRestricted() throws ContentException {
		AbstractFileItem2 node = getHolder().getLocalItem();
		TreeNode folder = node.getContainer().getTreeNode();
		// Restricted means the local item is in the bin, or its container's tree node is a
		// SharedFolder that reports itself restricted.
		return node.isInBin() || (folder instanceof SharedFolder && ((SharedFolder) folder).isRestricted());
	}		
}
