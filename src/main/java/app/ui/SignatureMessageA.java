/*
 * Request that sends one ElementKey between two access markers taken from an AccessProvider. The
 * answer is decoded as a StringElement, and its label arrives back through setLabel. Error answers
 * with type 2401 get their own class, and everything else goes to the superclass. Unlike the
 * preferences request, it reports no fixed partition.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureMessageA extends BaseElement implements LabelHandler {

    private ElementKey elementKey;

    private AccessProvider signatureEnd;
    private AccessProvider signatureStart;
    private StringElement stringElement;


    public SignatureMessageA(ElementKey elementKey, AccessProvider pecksniff) {
        this.elementKey = elementKey;
        // pecksniff must be non-null. Start and end markers are the same snapshot object.
        signatureStart = pecksniff.snapshot();
        signatureEnd = signatureStart;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new StringElement(buffer);
    }

    @Override
    public SerializableException readDestination(ByteBuffer buffer) {
        // Peeks at the type with an absolute read, so the position stays at the record start for
        // the constructor that is chosen.
        short type = buffer.getShort(buffer.position());
        if (2401 == type) {
            return new FailureMessage(buffer);
        } 
        return super.readDestination(buffer);
    }

    @Override
    public byte getType() {
        return 90;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    /**
     * StringElement.process calls this when given this message as processor. Each call replaces
     * any earlier element.
     */
    @Override
    public void setLabel(String n) {
        stringElement = new StringElement(n);
    }

   

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }


    @Override
    public void toBytes(ByteBuffer buffer) {
        // Writes start marker, key, then end marker, each preceded by a 0 or 1 presence byte. A
        // reader must follow the same order.
        super.toBytes(buffer);
        assert buffer != null;
        if (signatureStart == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureStart.toBytes(buffer);
        }
        if (elementKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            elementKey.toBytes(buffer);
        }
        if (signatureEnd == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureEnd.toBytes(buffer);
        }
       
    }

    @Override
    public String toString() {
        String result = super.toString();
        String nl = "\n";
        result += "\t\taaaSignatureStartMarker: " + signatureStart + nl;
        result += "\t\telementkey1: " + elementKey + nl;
        result += "\t\tzzzSignatureEndMarker: " + signatureEnd + nl;
        return result;
    }

}
