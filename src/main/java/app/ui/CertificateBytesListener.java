package app.ui;

/**
 * Receives the encoded bytes of a certificate.
 */
public interface CertificateBytesListener extends ByteSink {
	void onCertificateBytes(byte[] bytes);
}
