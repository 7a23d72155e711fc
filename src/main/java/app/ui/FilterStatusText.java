/*
 * Builds the one-line status text for a preview tree node. fillStatus reads the owner's status for
 * a path, and for files and excluded folders also the file system under the owner's rootPath, and
 * stores the pieces in fields. updateLabel then joins those fields into the label, so fillStatus
 * must run first.
 */
package app.ui;

import java.io.File;

import org.eclipse.swt.widgets.Label;

class FilterStatusText {
	
	private String sizeStatus;
	private String reasonPrefix;
	private String dateLabel;
	private String reason;
	private String sizeText;
	private String pathText;
	private String dateText;
	private String excludedStatus;
	final FilterPreviewFacade owner;

	FilterStatusText(FilterPreviewFacade owner) {
		this.owner = owner;
	}

	public void fillStatus(Path syncpath) {
		
		pathText = syncpath.getLastSegment().getTruncatedName(); 
		if (owner.isFolderNode(syncpath)) {
            dateLabel = null;
            sizeStatus = Messages.getString("FilterPreviewDialog.Status.Size.Contains"); //$NON-NLS-1$
            if (owner.isIncludedNode(syncpath)) {
            	excludedStatus = null;
            	// For a grayed folder, counts all children in the status tree and those not
            	// included; both counts go into the message.
            	if (owner.isGrayedFolder(syncpath)) {                    
                    int excludeCount = 0;
                    int allCount = 0;
                    for (FileName node : owner.statusTree.listChildren(syncpath)) {
                        allCount++;
                        if (!owner.isIncludedNode(new Path(syncpath, node))) excludeCount++;
                    }
					sizeText = Messages.getString("FilterPreviewDialog.Status.Size.Contains.Items", allCount, excludeCount); //$NON-NLS-1$
                } else {
					sizeText = Messages.getString("FilterPreviewDialog.Status.Size.Contains.Items.Allin", owner.statusTree.listChildren(syncpath).size()); //$NON-NLS-1$					
				}
            } else {
            	excludedStatus = Messages.getString("FilterPreviewDialog.Status.SyncStatus.Excluded"); //$NON-NLS-1$
            	// For an excluded folder the count comes from listing the directory on disk rather
            	// than from the status tree. When listFiles returns null, sizeText keeps its
            	// earlier value.
            	File[] files = new File(owner.rootPath, syncpath.joinWith(File.separatorChar)).listFiles();
            	if (files != null) {
					sizeText = Messages.getString("FilterPreviewDialog.Status.Size.Contains.Items.Allin", files.length); //$NON-NLS-1$
				}
            }
        } else {
            sizeStatus = Messages.getString("FilterPreviewDialog.Status.Size.Size"); //$NON-NLS-1$
            excludedStatus = 
            		owner.isIncludedNode(syncpath) ? null : Messages.getString("FilterPreviewDialog.Status.SyncStatus.Excluded"); //$NON-NLS-1$            
            File file = new File(owner.rootPath, syncpath.joinWith(File.separatorChar));
            dateLabel = Messages.getString("FilterPreviewDialog.Status.Date"); //$NON-NLS-1$                        
            // File.lastModified and File.length return 0 for a path that does not exist.
            dateText = Formatter.formatTimestamp(file.lastModified());
            sizeText = Formatter.formatSize(file.length());
        }
		
        reasonPrefix = Messages.getString("FilterPreviewDialog.Status.StatusReason")+" "; //$NON-NLS-1$ //$NON-NLS-2$
        // Manually excluded nodes show the rule name with no prefix.
        if (owner.isManuallyExcluded(syncpath)) {
        	reasonPrefix = "";
        }
        reason = owner.getNode(syncpath).second;
	}

	public void updateLabel(Label statusLabel) {
		String text = pathText;
        
        // The reason part appears only for nodes that are not included, and the date part only for
        // files. Example: file a.txt excluded by rule R gives "a.txt, <prefix> R, <size label>
        // <size>, <date label> <date>".
        if (excludedStatus != null) {
			text += ", "+reasonPrefix + reason; //$NON-NLS-1$
		}        
        text += ", "+sizeStatus+" "+sizeText; //$NON-NLS-1$ //$NON-NLS-2$
        if (dateLabel != null) {
        	text += ", "+dateLabel+" "+dateText; //$NON-NLS-1$ //$NON-NLS-2$
		}
        
		statusLabel.setText(text);
	}

}
