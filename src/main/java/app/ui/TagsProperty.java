/*
 * String property for the node's tags. readFrom joins them with TagUtils.joinTags and shows ""
 * when they can't be read. writeTo parses the edited text with TagUtils.parseTags and stores the
 * result.
 */
package app.ui;

class TagsProperty extends AbstractStringProperty {
    final AccountPreferencesPage owner;

    TagsProperty(AccountPreferencesPage accountPreferencesPage, String name, int flags) {
        super(accountPreferencesPage, name, flags);
        this.owner = accountPreferencesPage;
    }

    protected String readFrom(StorageNode StorageNode) {
        try {
            return TagUtils.joinTags(StorageNode.getTags());
        } catch (ContentException e) {
            return "";
        }
    }

    protected void writeTo(String str, StorageNode StorageNode) throws UserException {
        StorageNode.setTags(TagUtils.parseTags(str));
    }
}
