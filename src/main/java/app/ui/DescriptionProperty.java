/*
 * String property bound to the node's description: readFrom returns it, with null shown as "" by
 * the base, and writeTo stores the edited text through setDescription.
 */
package app.ui;

class DescriptionProperty extends AbstractStringProperty {
    final AccountPreferencesPage owner;

    DescriptionProperty(AccountPreferencesPage accountPreferencesPage, String name, int flags) {
        super(accountPreferencesPage, name, flags);
        this.owner = accountPreferencesPage;
    }

    protected String readFrom(StorageNode StorageNode) {
        return StorageNode.getDescription();
    }

    protected void writeTo(String value, StorageNode StorageNode) {
        StorageNode.setDescription(value);
    }
}
