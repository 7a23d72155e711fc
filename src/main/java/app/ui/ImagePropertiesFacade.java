/*
 * Builds the image settings group. The constructor adds three Boolean fields in this order:
 * resizable images from ViewerSettings, folder thumbnails from ScanSettings, and the advanced
 * thumbnailer from the global config. Each field takes this group as owner and style 2048.
 */
package app.ui;

public class ImagePropertiesFacade extends ConfigGroup {
   public ImagePropertiesFacade(ScanSettings scanSettings, ViewerSettings viewerSettings) {
      super(Messages.getString("ShowDialogPropertiesFacade.subtitle.image"));
      Property imageSettingProperty = new ImageSettingProperty(this, Messages.getString("ShowDialogPropertiesFacade.1"), 2048, viewerSettings);
      this.addField(imageSettingProperty);
      Property folderThumbsProperty = new FolderThumbsProperty(this, Messages.getString("ShowDialogPropertiesFacade.ShowFolderThumbs"), Messages.getString("ShowDialogPropertiesFacade.FolderThumbTooltip"), 2048, scanSettings);
      this.addField(folderThumbsProperty);
      Property thumbnailerProperty = new AdvancedThumbnailerProperty(this, Messages.getString("ShowDialogPropertiesFacade.AdvancedThumbnailer"), Messages.getString("ShowDialogPropertiesFacade.AdvancedThumbnailer.tooltip"), 2048);
      this.addField(thumbnailerProperty);
   }
}
