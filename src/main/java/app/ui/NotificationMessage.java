/*
 * Base for routed messages that report the notification priority and add no fields of their own to
 * the serialized form.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class NotificationMessage extends AbstractRoutedMessage {

    @Override
    public byte getPriority() {
        return MessageTypes.NOTIFICATION_TYPE;
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
    }
}
