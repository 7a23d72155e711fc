/*
 * Base for routed messages that take the identity key type as priority, are always sequenced, and
 * add nothing to serialization.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class BaseElement extends AbstractRoutedMessage {

    @Override
    public byte getPriority() {
        return KeyTypes.identityType;
    }

    @Override
    public void toBytes(ByteBuffer target) {
        super.toBytes(target);
    }

    @Override
    public boolean isSequenced() {
        return true;
    }
}
