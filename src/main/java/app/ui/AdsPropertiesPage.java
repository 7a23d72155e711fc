/*
 * Settings group with two toggles, one for the file filter and one for the show-dialog option,
 * both reading and writing the ScanSettings given to the constructor.
 */
package app.ui;

public class AdsPropertiesPage extends ConfigGroup {
    public AdsPropertiesPage(ScanSettings scanSettings) {
        super(Messages.getString("AdsPropertiesFacade.0"));
        addField(new FileFilterToggleProperty(this, Messages.getString("FilterProperty.FileFilter"), 2048, scanSettings));
        addField(new DialogToggleProperty(this, Messages.getString("ShowDialogPropertiesFacade.4"), 2048, scanSettings));
    }
}
