/*
 * Builds the customisation settings group. The constructor adds five Boolean fields in display
 * order: the mode flag, quick access, recent files and recent groups from ScanSettings, then the
 * default download path from ViewerSettings. Each field takes this group as owner, a Messages
 * label and style 2048, and the last three also take a tooltip. Each field reads and writes the
 * settings object it is given.
 */
package app.ui;

public class ShowDialogPropertiesFacade extends ConfigGroup {
   public ShowDialogPropertiesFacade(final ScanSettings scanSettings, ViewerSettings viewerSettings) {
      super(Messages.getString("ShowDialogPropertiesFacade.subtitle.customisation"));
      Property addressProperty = new AddressProperty(this, Messages.getString("ShowDialogPropertiesFacade.address"), 2048, scanSettings);
      this.addField(addressProperty);
      Property quickAccessProperty = new QuickAccessProperty(this, Messages.getString("ShowDialogPropertiesFacade.QuickAccess"), 2048, scanSettings);
      this.addField(quickAccessProperty);
      Property recentFilesProperty = new RecentMyFilesProperty(this, Messages.getString("ShowDialogPropertiesFacade.ShowRecentlyViewed.MyFiles"), Messages.getString("ShowDialogPropertiesFacade.ShowRecentlyMyFiles.AddOrRemove"), 2048, scanSettings);
      this.addField(recentFilesProperty);
      Property recentGroupsProperty = new RecentMyGroupsProperty(this, Messages.getString("ShowDialogPropertiesFacade.ShowRecentlyViewed.MyGroups"), Messages.getString("ShowDialogPropertiesFacade.ShowRecentlyMyGroup.AddOrRemove"), 2048, scanSettings);
      this.addField(recentGroupsProperty);
      Property downloadFolderProperty = new DownloadFolderProperty(this, Messages.getString("ShowDialogPropertiesFacade.ChooseDownloadFolder"), Messages.getString("ShowDialogPropertiesFacade.ChooseDownloadFolder.AddOrRemove"), 2048, viewerSettings);
      this.addField(downloadFolderProperty);
   }
}
