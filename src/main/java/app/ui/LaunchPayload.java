/*
 * Binary record whose process step calls start on its target. The target must be a Launchable, or
 * the cast throws ClassCastException. Its bytes and text come from BinaryRecord, and LaunchRecord
 * builds one for legacy bodies.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LaunchPayload extends BinaryRecord {

    public LaunchPayload() {
    }

    @Override
    public void process(Object target) {
        ((Launchable)target).start();
    }

    @Override
    public byte getType() {
        return 31;
    }

    public LaunchPayload(ByteBuffer buffer) {
        super(buffer);

        assert buffer != null;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);

        assert buffer != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
