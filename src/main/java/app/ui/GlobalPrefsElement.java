/*
 * Carries one Account preferences object as a message. It is written as a presence byte followed
 * by the record and read back in the same order. On processing, the preferences are handed to a
 * ProgressCallbackListener through setPreferences.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GlobalPrefsElement extends AbstractMessage2 {

    private Account preferences;

    public GlobalPrefsElement(Account prefs) {
        preferences = prefs;

    }

    /**
     * The processor must implement ProgressCallbackListener, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void process(Object proc) {
        ((ProgressCallbackListener) proc).setPreferences(preferences);

    }

    @Override
    public byte getType() {
        return 73;
    }

    public GlobalPrefsElement(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        // A zero byte means no preferences. Any other value means a serialized Account follows.
        if (buffer.get() == 0) {
            preferences = null;
        } else {
            preferences = (Account) AbstractRecord2.deserialize(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (preferences == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            preferences.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        String result = super.toString();
        String nl = "\n";
        result += "\t\tglobaluserpreferences0: " + preferences + nl;
        return result;
    }

}
