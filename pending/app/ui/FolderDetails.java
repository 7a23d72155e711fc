package app.ui;

public class FolderDetails extends FileDetails {

	protected RoofFolder getFolder() {
		return (RoofFolder) getFile();
	}

	@Override
	public String getPrimaryLabel() {
		return Translator.getString("DetailsFacade.1");
	}

	@Override
	public String getPrimaryValue(GroupTreeController context) {
		// The primary value shows the number of child items in the folder instead of a size.
		return Translator.getString("DetailsView.NofItems", getFolder().countChildren());
	}
}
