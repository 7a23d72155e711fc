/*
 * Builds a routed, sequenced message from a commit footprint, member info, two affect lists, an
 * access proof and a signature, and serializes each of these as an optional field. Reading goes
 * through read, which rebuilds the message by its constructor, so the start and end markers are
 * both set from one cloned signature. readDestination picks the class to read from the type short
 * at the buffer's head. createLegacyMessage reads an ApprovalMessage, whose process call comes
 * back here through finish. The partitioning key comes from the commit footprint.
 */
package app.ui;

import java.nio.ByteBuffer;

import static app.ui.MetaReply.readOptional;

public class SignedDataMessage extends MetaMessage implements Finisher {
     private Footprint commitFootprint;
     private GroupKeyRecord memberInfo;
     private OptionListMessage friendAffect;
     private ItemListMessage actionAffect;
     private AbstractRefRecord accessProof;
     private AccessProvider startMarker;
     private AccessProvider endMarker;
     private ApprovalMessage approval;

     /**
      * The signature must be non-null, since cloneSignature is called on it; both markers then
      * refer to the same clone.
      */
     public SignedDataMessage(Footprint commitFootprint, GroupKeyRecord memberInfo, OptionListMessage friendAffect, ItemListMessage actionAffect, AbstractRefRecord accessProof, AccessProvider signature) {
          this.commitFootprint = commitFootprint;
          this.memberInfo = memberInfo;
          this.friendAffect = friendAffect;
          this.actionAffect = actionAffect;
          this.accessProof = accessProof;
          this.startMarker = signature.cloneSignature();
          this.endMarker = this.startMarker;
     }

     @Override
     public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
          return new ApprovalMessage(buffer);
     }

     @Override
     public SerializableException readDestination(ByteBuffer buffer) {
          // getShort with an index peeks without moving the position, so the chosen constructor
          // reads the type itself; for example, 2401 builds a FailureMessage and an unlisted value
          // goes to the superclass.
          short type = buffer.getShort(buffer.position());
          if (1812 == type) {
               return new ElementRangeMessage(buffer);
          } else if (1813 == type) {
               return new ElementsMessage(buffer);
          } else if (2401 == type) {
               return new FailureMessage(buffer);
          } else if (2403 == type) {
               return new HeaderPacket(buffer);
          } else if (5806 == type) {
               return new StorageQuotaException(buffer);
          } else {
               return 1818 == type ? new RelationEvent(buffer) : super.readDestination(buffer);
          }
     }

     @Override
     public byte getType() {
          return 60;
     }

     @Override
     public final boolean hasFixedPartition() {
          return true;
     }

     @Override
     public void finish(ShareContainer container) {
          // Wraps the container from an ApprovalMessage's process call in a new ApprovalMessage;
          // the approval field is not part of toBytes.
          this.approval = new ApprovalMessage(container);
     }

     @Override
     public PartitioningKey getPartitioningKey() {
          return new PartitioningKey(this.commitFootprint);
     }

     @Override
     public void toBytes(ByteBuffer buffer) {
          super.toBytes(buffer);
          assert buffer != null;

          // Field order is start marker, access proof, action affect, footprint, friend affect,
          // member info, end marker, each behind a presence byte of 0 or 1; read must follow this
          // order.
          if (this.startMarker == null) {
               buffer.put((byte)0);
          } else {
               buffer.put((byte)1);
               this.startMarker.toBytes(buffer);
          }

          if (this.accessProof == null) {
               buffer.put((byte)0);
          } else {
               buffer.put((byte)1);
               this.accessProof.toBytes(buffer);
          }

          if (this.actionAffect == null) {
               buffer.put((byte)0);
          } else {
               buffer.put((byte)1);
               this.actionAffect.toBytes(buffer);
          }

          if (this.commitFootprint == null) {
               buffer.put((byte)0);
          } else {
               buffer.put((byte)1);
               this.commitFootprint.toBytes(buffer);
          }

          if (this.friendAffect == null) {
               buffer.put((byte)0);
          } else {
               buffer.put((byte)1);
               this.friendAffect.toBytes(buffer);
          }

          if (this.memberInfo == null) {
               buffer.put((byte)0);
          } else {
               buffer.put((byte)1);
               this.memberInfo.toBytes(buffer);
          }

          if (this.endMarker == null) {
               buffer.put((byte)0);
          } else {
               buffer.put((byte)1);
               this.endMarker.toBytes(buffer);
          }

     }

     /**
      * Reads what toBytes wrote, the type byte first; the message keeps the end marker, the one
      * that carries the signature.
      */
     public static SignedDataMessage read(ByteBuffer buffer) {
          buffer.get();
          // The start marker is read only to move past its bytes and is then dropped.
          readOptional(buffer, AccessProvider::read);
          AbstractRefRecord accessProof = readOptional(buffer, AbstractRecord2::deserialize);
          ItemListMessage actionAffect = readOptional(buffer, AbstractRecord2::deserialize);
          Footprint commitFootprint = readOptional(buffer, Footprint::read);
          OptionListMessage friendAffect = readOptional(buffer, AbstractRecord2::deserialize);
          GroupKeyRecord memberInfo = readOptional(buffer, GroupKeyRecord::fromBuffer);
          AccessProvider signature = readOptional(buffer, AccessProvider::read);
          return new SignedDataMessage(commitFootprint, memberInfo, friendAffect, actionAffect, accessProof, signature);
     }

     public Footprint getFootprint() {
          return this.commitFootprint;
     }

     /**
      * The friend affect list is what is returned as lock hints.
      */
     public OptionListMessage getLockHints() {
          return this.friendAffect;
     }

     @Override
     public String toString() {
          String text = super.toString();
          // Fields are listed in the same order toBytes writes them.
          text = text + "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
          text = text + "\t\taccessproof5: " + this.accessProof + "\n";
          text = text + "\t\tactionaffect4: " + this.actionAffect + "\n";
          text = text + "\t\tcommitfootprint1: " + this.commitFootprint + "\n";
          text = text + "\t\tfriendaffect3: " + this.friendAffect + "\n";
          text = text + "\t\tmemberinfo2: " + this.memberInfo + "\n";
          text = text + "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
          return text;
     }
}
