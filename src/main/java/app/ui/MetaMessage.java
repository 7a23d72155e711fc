/*
 * Base for routed messages that are sequenced and that use the META type code as their priority
 * byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class MetaMessage extends AbstractRoutedMessage {
     @Override
     public byte getPriority() {
          return MessageTypes.META_TYPE_CODE;
     }

     @Override
     public void toBytes(ByteBuffer buffer) {
          super.toBytes(buffer);
     }

     @Override
     public boolean isSequenced() {
          return true;
     }
}
