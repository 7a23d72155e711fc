/*
 * A reply that carries a Container2 record and, when processed, passes it to an EventListener2.
 * The record is written behind a presence byte and read back through AbstractRecord2.deserialize.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ReferralInfoMessage extends AbstractMessage2 {

    private Container2 referralInfo;

    public ReferralInfoMessage(Container2 referralInfo) {
        this.referralInfo = referralInfo;
    }

    /**
     * Throws ClassCastException if the target is not an EventListener2.
     */
    @Override
    public void process(Object target) {
        ((EventListener2)target).onEvent(referralInfo);
    }

    @Override
    public byte getType() {
        return 107;
    }

    public ReferralInfoMessage(ByteBuffer source) {
        super(source);
        assert source != null;
        if (source.get() == 0) {
            this.referralInfo = null;
        } else {
            // The deserialized record must be a Container2, or the cast fails.
            this.referralInfo = (Container2) AbstractRecord2.deserialize(source);
        }
    }

    @Override
    public void toBytes(ByteBuffer target) {
        super.toBytes(target);
        assert target != null;
        if (referralInfo == null) {
            target.put((byte) 0);
        } else {
            target.put((byte) 1);
            referralInfo.toBytes(target);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result += "\t\t" + "referralinfo" + 0 + ": " + referralInfo + "\n";
        return result;
    }
}
