/*
 * Wraps an optional TokenStatus as a payload and delivers it to a CertificateStatusReceiver when
 * processed. The buffer constructor and toBytes share one layout after the superclass fields: a
 * presence byte, then the status only when that byte is non-zero.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CertificateStatusMessage extends AbstractPayload {

    public CertificateStatusMessage(TokenStatus certificatestatus) {
        certificateStatus = certificatestatus;
    }

    /**
     * The target must implement CertificateStatusReceiver, or the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((CertificateStatusReceiver) target).receiveCertificateStatus(certificateStatus);
    }

    @Override
    public byte getType() {
        return 7;
    }

    public CertificateStatusMessage(ByteBuffer bytebuffer) {
        super(bytebuffer);
        assert bytebuffer != null;
        // Mirrors toBytes: zero means no status, and any other byte lets TokenStatus.read consume
        // the status that follows.
        if (bytebuffer.get() == 0)
            certificateStatus = null;
        else
            certificateStatus = TokenStatus.read(bytebuffer);
    }

    @Override
    public void toBytes(ByteBuffer bytebuffer) {
        super.toBytes(bytebuffer);
        assert bytebuffer != null;
        if (certificateStatus == null) {
            bytebuffer.put((byte) 0);
        } else {
            bytebuffer.put((byte) 1);
            certificateStatus.toBytes(bytebuffer);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        return s + "\t\tecertificatestatus0: " + certificateStatus + "\n";
    }

    private TokenStatus certificateStatus;
}
