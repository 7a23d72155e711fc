package app.ui;

/**
 * Receives the status of a certificate.
 */
public interface CertificateStatusReceiver extends ByteSink {
	void receiveCertificateStatus(TokenStatus status);
}
