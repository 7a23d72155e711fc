/*
 * Orders the child names of one folder in the preview tree. The raw Comparator casts both
 * arguments to FileName, and names are compared with the owner's natural-order string comparator.
 */
package app.ui;

import java.util.Comparator;

class ChildComparator implements Comparator {

	final Path parentNode;
	final FilterPreviewFacade owner;
	
	ChildComparator(FilterPreviewFacade filterTreeComposite, Path parentNode) {
		owner = filterTreeComposite;
		this.parentNode = parentNode;
	}
	
    public int compareEntries(FileName o1, FileName o2) {
        // Folders go before files only while the static flag is false. isFolderNode needs both
        // child paths to already be in the owner's status tree.
        if (!FilterPreviewFacade.foldersFirst) {
            boolean folder1 = owner.isFolderNode(new Path(parentNode, o1));
            boolean folder2 = owner.isFolderNode(new Path(parentNode, o2));
            if (folder1 && !folder2) return -1;
            if (!folder1 && folder2) return 1;
        }
        return owner.nameComparator.compare(o1.toString(), o2.toString());
    }

	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((FileName) o1, (FileName) o2);
	}
}
