/*
 * Choice property over the given list that shows the account's country code. readEnum falls back
 * to CountryCode.DEFAULT when the account can't be read, so a read failure still yields a value.
 */
package app.ui;

import java.util.List;

class EnumProperty extends ListChoiceSetting {
    final AccountPreferencesPage owner;

    EnumProperty(AccountPreferencesPage accountPreferencesPage, String name, int flags, List list) {
        super(name, flags, list);
        this.owner = accountPreferencesPage;
    }

    protected void writeEnum(CountryCode code) {
    }

    protected CountryCode readEnum() {
        try {
            return owner.getAccount().getCountryCode();
        } catch (ContentException e) {
            return CountryCode.DEFAULT;
        }
    }

    @Override
    protected void writeValue(Object obj) {
        writeEnum((CountryCode) obj);
    }

    @Override
    protected Object readValue() {
        return readEnum();
    }
}
