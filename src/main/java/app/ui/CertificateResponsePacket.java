/*
 * Envelope of type 6 whose own wire form holds only an optional certificate id, written as a
 * presence byte followed by the id. As a CertificateStatusReceiver it wraps a received TokenStatus
 * in a CertificateStatusMessage stored in payload. This class's constructor and toBytes do not
 * read or write payload. It is not partitioned: hasFixedPartition returns false and the key is
 * NO_PARTITION.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CertificateResponsePacket extends AbstractEnvelope implements
                                                               CertificateStatusReceiver {
    private LongId certificateId;    
    private CertificateStatusMessage payload;

    @Override
    public byte getType() {
        return 6;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void receiveCertificateStatus(final TokenStatus status) {
        // Each status received replaces the previous payload.
        payload = new CertificateStatusMessage(status);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public CertificateResponsePacket(final ByteBuffer bb) {
        super(bb);
        assert bb != null;
        if (bb.get() == 0)
            certificateId = null;
        else
            certificateId = LongId.read(bb);
    }

    @Override
    public void toBytes(final ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;
        // Mirrors the constructor: byte 0 for a null id, otherwise byte 1 and then the id's own
        // bytes.
        if (certificateId == null)
            bb.put((byte) 0);
        else {
            bb.put((byte) 1);
            certificateId.toBytes(bb);
        }
    }

    @Override
    public String toString() {
        String ret = super.toString();
        ret += "\t\tcertificateid1: " + certificateId + "\n";
        return ret;
    }
}
