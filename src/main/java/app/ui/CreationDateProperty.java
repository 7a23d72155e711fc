/*
 * Read-only string property showing the node's creation date as formatted by
 * Formatter.formatTimestamp. It keeps the inherited writeTo, which does nothing, so edits are not
 * stored.
 */
package app.ui;

class CreationDateProperty extends AbstractStringProperty {
    final AccountPreferencesPage owner;

    CreationDateProperty(AccountPreferencesPage accountPreferencesPage, String name, int flags) {
        super(accountPreferencesPage, name, flags);
        this.owner = accountPreferencesPage;
    }

    protected String readFrom(StorageNode StorageNode) {
        return Formatter.formatTimestamp(StorageNode.getCreationDate());
    }
}
