/*
 * Ordered stages of a suspicion case, each with a numeric code that is serialized as a four-byte
 * int. read and fromCode map a code back by a linear search over the values and return null for an
 * unknown code.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum SuspicionState {

    INITIAL_SUSPICTION(100),
    NOTIFY_CONSUMER_ABOUT_EVENT(200),
    CONSUMER_NOTIFIED(300),
    BLOCK_CONSUMER_ACCOUT(400),
    CONSUMER_ACCOUT_BLOCKED(500),

    /**
     * Codes of 600 and above are the terminal conditions, which are grouped in terminalStates.
     */
    TERMINAL_CONDITION(600),
    TERMINAL_USER_WAS_DELETED(601);

    private static SuspicionState[] terminalStates= new SuspicionState[] {TERMINAL_CONDITION, TERMINAL_USER_WAS_DELETED};
    private static SuspicionState[] notifyStates= new SuspicionState[] {NOTIFY_CONSUMER_ABOUT_EVENT};

    private final int code;


    private SuspicionState(int code) {
        this.code = code;
    }

    public static SuspicionState fromCode(int code) {
        for (SuspicionState c : SuspicionState.values()) {
            // Returns the first state with a matching code; codes are distinct, so at most one
            // matches.
            if (c.getCode() == code) {
                return c;
            }
        }
        return null;
    }

    public int getCode() {
        return this.code;
    }

    public void toBytes(final ByteBuffer buf) {
        buf.putInt(getCode());
    }

    public static SuspicionState read(final ByteBuffer buf) {
        return fromCode(buf.getInt());
    }

}
