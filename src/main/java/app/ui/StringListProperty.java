/*
 * Choice property over the given list showing the account's category name. If the account can't be
 * read, it shows MarkerTable's marker for byte 0 instead, so a read failure still yields a value.
 */
package app.ui;

import java.util.List;

class StringListProperty extends ListChoiceSetting {
    final AccountPreferencesPage owner;

    StringListProperty(AccountPreferencesPage accountPreferencesPage, String name, int flags, List list) {
        super(name, flags, list);
        this.owner = accountPreferencesPage;
    }

    protected void writeValue(String value) {
    }

    protected String readValue15() {
        try {
            return owner.getAccount().getCategoryName();
        } catch (ContentException e) {
            return MarkerTable.markerFor((byte) 0);
        }
    }

    @Override
    protected void writeValue(Object obj) {
        writeValue((String) obj);
    }

    @Override
    protected Object readValue() {
        return readValue15();
    }
}
