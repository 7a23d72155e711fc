package app.ui;

public class PrivacyPropertiesPage extends ConfigGroup {
    public PrivacyPropertiesPage(FlagPacket flagPacket) {
        super(Messages2.getString("PrivacyPro.title2"));
        // A single privacy toggle backed by the packet's flag.
        addField(new PrivacyToggleProperty(this, Messages2.getString("CommunicationPropertiesFacade.1"), 2048, flagPacket));
    }
}
