package app.ui;

public class AdsPropertiesPage extends ConfigGroup {
    public AdsPropertiesPage(ScanSettings scanSettings) {
        super(Messages2.getString("AdsPropertiesFacade.0"));
        // Both toggles share one ScanSettings instance, and the order here sets their display
        // order.
        addField(new FileFilterToggleProperty(this, Messages2.getString("FilterProperty.FileFilter"), 2048, scanSettings));
        addField(new DialogToggleProperty(this, Messages2.getString("ShowDialogPropertiesFacade.4"), 2048, scanSettings));
    }
}
