/*
 * Settings group with one toggle for the family filter, given a name and a tooltip.
 */
package app.ui;

public class FamilyPropertiesPage extends ConfigGroup {
    public FamilyPropertiesPage(StorageNode storageNode, ScanSettings scanSettings) {
        super(Messages.getString("FamilyProperties.title"));
        // The flags depend on the node: 2048 when it is not restricted, 8 when it is.
        int flags = !storageNode.isRestricted() ? 2048 : 8;
        addField(new FamilyToggleProperty(
                this,
                Messages.getString("AdsPropertiesFacade.3"),
                Messages.getString("FamilyProperties.Tooltip"),
                flags,
                scanSettings));
    }
}
