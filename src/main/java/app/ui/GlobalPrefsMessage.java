/*
 * Request that sends global Account preferences, framed by access markers taken from an
 * AccessProvider. Answers are decoded either as a GlobalPrefsElement or, by peeking at the type,
 * as one of two error types. Received preferences arrive through setPreferences.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GlobalPrefsMessage extends BaseElement implements ProgressCallbackListener {

    private Account preferences;

    /**
     * Start and end markers are the same snapshot, taken once in the constructor.
     */
    private AccessProvider signatureEnd;
    private AccessProvider signatureStart;
    private GlobalPrefsElement prefsElement;


    public GlobalPrefsMessage(Account prefs, AccessProvider accessProvider) {
    	this.preferences = prefs;
        // accessProvider must be non-null, since snapshot is called on it immediately.
        signatureStart = accessProvider.snapshot();
        signatureEnd = signatureStart;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new GlobalPrefsElement(buffer);
    }

    @Override
    public SerializableException readDestination(ByteBuffer buffer) {
        // Uses an absolute read, so the position stays at the record start for the chosen
        // constructor. Type 2401 and type 1821 select specific classes, and every other type goes
        // to the superclass.
        short type = buffer.getShort(buffer.position());
        if (2401 == type) {
            return new FailureMessage(buffer);
        } else if (1821 == type) {
            return new InvalidEmailException(buffer);
        }
        return super.readDestination(buffer);
    }

    @Override
    public byte getType() {
        return 72;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    /**
     * The received preferences replace the serialized preferences field and are also kept in a
     * separate element.
     */
    @Override
    public void setPreferences(Account prefs) {
        // Overwrites the preferences that toBytes sends and also wraps them in a new
        // GlobalPrefsElement.
        this.preferences = prefs;
        prefsElement = new GlobalPrefsElement(prefs);

    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        // Writes start marker, preferences, then end marker, each preceded by a 0 or 1 presence
        // byte. A reader must follow the same order.
        super.toBytes(buffer);
        assert buffer != null;
        if (signatureStart == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureStart.toBytes(buffer);
        }
        if (preferences == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            preferences.toBytes(buffer);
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
        result += "\t\tglobaluserpreferences1: " + preferences + nl;
        result += "\t\tzzzSignatureEndMarker: " + signatureEnd + nl;
        return result;
    }

}
