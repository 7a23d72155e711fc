/*
 * File details for folders: the bound file is treated as a RoofFolder, and the primary value
 * becomes a child count formatted through the DetailsView.NofItems message.
 */
package app.ui;

public class FolderDetails extends FileDetails {

	protected RoofFolder getFolder() {
		return (RoofFolder) getFile();
	}

	@Override
	public String getPrimaryLabel() {
		return Messages.getString("DetailsFacade.1");
	}

	@Override
	public String getPrimaryValue(GroupTreeController context) {
		return Messages.getString("DetailsView.NofItems", getFolder().countChildren());
	}
}
