/*
 * Carries one optional ShareContainer as a binary record. toBytes writes a presence byte and then
 * the container, and the buffer constructor reads them back in that order. process hands the
 * container to a Finisher's finish.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ApprovalMessage extends BinaryRecord {
     private ShareContainer approval;

     public ApprovalMessage(ShareContainer approval) {
          this.approval = approval;
     }

     @Override
     public void process(Object target) {
          ((Finisher)target).finish(this.approval);
     }

     @Override
     public byte getType() {
          return 61;
     }

     public ApprovalMessage(ByteBuffer buffer) {
          super(buffer);
          assert buffer != null;

          // A zero presence byte means no approval was written; any other value means a serialized
          // container follows.
          if (buffer.get() == 0) {
               this.approval = null;
          } else {
               this.approval = (ShareContainer)AbstractRecord2.deserialize(buffer);
          }

     }

     @Override
     public void toBytes(ByteBuffer buffer) {
          super.toBytes(buffer);
          assert buffer != null;

          if (this.approval == null) {
               buffer.put((byte)0);
          } else {
               buffer.put((byte)1);
               this.approval.toBytes(buffer);
          }

     }

     @Override
     public String toString() {
          String text = super.toString();
          text = text + "\t\tapproval0: " + this.approval + "\n";
          return text;
     }
}
