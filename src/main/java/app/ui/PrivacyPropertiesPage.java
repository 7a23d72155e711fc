/*
 * Settings group with one toggle bound to the given FlagPacket.
 */
package app.ui;

public class PrivacyPropertiesPage extends ConfigGroup {
    public PrivacyPropertiesPage(FlagPacket flagPacket) {
        super(Messages.getString("PrivacyPro.title2"));
        addField(new PrivacyToggleProperty(this, Messages.getString("CommunicationPropertiesFacade.1"), 2048, flagPacket));
    }
}
