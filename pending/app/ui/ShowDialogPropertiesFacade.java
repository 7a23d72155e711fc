package app.ui;

/**
 * Settings group for dialog customisation; fields appear in the order they are added.
 */
public class ShowDialogPropertiesFacade extends ConfigGroup {
   public ShowDialogPropertiesFacade(final ScanSettings scanSettings, ViewerSettings viewerSettings) {
      super(Translator.getString("ShowDialogPropertiesFacade.subtitle.customisation"));
      // All fields use style 2048; each property writes straight through to its settings object.
      Property addressProperty = new AddressProperty(this, Translator.getString("ShowDialogPropertiesFacade.address"), 2048, scanSettings);
      this.addField(addressProperty);
      Property quickAccessProperty = new QuickAccessProperty(this, Translator.getString("ShowDialogPropertiesFacade.QuickAccess"), 2048, scanSettings);
      this.addField(quickAccessProperty);
      Property recentFilesProperty = new RecentMyFilesProperty(this, Translator.getString("ShowDialogPropertiesFacade.ShowRecentlyViewed.MyFiles"), Translator.getString("ShowDialogPropertiesFacade.ShowRecentlyMyFiles.AddOrRemove"), 2048, scanSettings);
      this.addField(recentFilesProperty);
      Property recentGroupsProperty = new RecentMyGroupsProperty(this, Translator.getString("ShowDialogPropertiesFacade.ShowRecentlyViewed.MyGroups"), Translator.getString("ShowDialogPropertiesFacade.ShowRecentlyMyGroup.AddOrRemove"), 2048, scanSettings);
      this.addField(recentGroupsProperty);
      // Only this field is stored in viewer settings; the others use scan settings.
      Property downloadFolderProperty = new DownloadFolderProperty(this, Translator.getString("ShowDialogPropertiesFacade.ChooseDownloadFolder"), Translator.getString("ShowDialogPropertiesFacade.ChooseDownloadFolder.AddOrRemove"), 2048, viewerSettings);
      this.addField(downloadFolderProperty);
   }
}
