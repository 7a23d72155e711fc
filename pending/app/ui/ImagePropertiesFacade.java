package app.ui;

/**
 * Settings group for image options, mixing viewer, scan and global thumbnail settings.
 */
public class ImagePropertiesFacade extends ConfigGroup {
   public ImagePropertiesFacade(ScanSettings scanSettings, ViewerSettings viewerSettings) {
      super(Translator.getString("ShowDialogPropertiesFacade.subtitle.image"));
      Property imageSettingProperty = new ImageSettingProperty(this, Translator.getString("ShowDialogPropertiesFacade.1"), 2048, viewerSettings);
      this.addField(imageSettingProperty);
      Property folderThumbsProperty = new FolderThumbsProperty(this, Translator.getString("ShowDialogPropertiesFacade.ShowFolderThumbs"), Translator.getString("ShowDialogPropertiesFacade.FolderThumbTooltip"), 2048, scanSettings);
      this.addField(folderThumbsProperty);
      // This property keeps no settings reference; it reads the global settings holder on every
      // access.
      Property thumbnailerProperty = new AdvancedThumbnailerProperty(this, Translator.getString("ShowDialogPropertiesFacade.AdvancedThumbnailer"), Translator.getString("ShowDialogPropertiesFacade.AdvancedThumbnailer.tooltip"), 2048);
      this.addField(thumbnailerProperty);
   }
}
