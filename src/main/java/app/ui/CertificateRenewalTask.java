/*
 * Runs on the shared task executor, reads the stored user certificate through the service and
 * decides when the next run is due. Each run ends by scheduling the next one unless the thread was
 * interrupted. The delay starts at one minute, so a caught error or a missing user element is
 * retried soon. A freshly registered certificate waits seven days.
 */
package app.ui;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.Certificate;

/**
 * Registers a new user certificate if there is none or if more than 75% of the current one's
 * lifetime is gone, then schedules itself again.
 */
class CertificateRenewalTask implements Runnable {
	final UserCertificateService service;

	CertificateRenewalTask(UserCertificateService service) {
		this.service = service;
	}

	@Override
	public void run() {
		long delay = 60 * 1000L;

		try {
			ByteBlob2 certificate = service.getUserElement().getUserData().getUserCertificate();
			if (certificate == null) {
				service.createUserCertificate();
				delay = 7 * 24 * 60 * 60 * 1000L;
			} else {
				ASN1InputStream reader = new ASN1InputStream(certificate.getData());
				long time = 0;

				try {
					Certificate validity = Certificate.getInstance((ASN1Sequence) reader.readObject());
					long notBefore = validity.getStartDate().getDate().getTime();
					// Marks the point where 75% of the validity window has passed, dividing before
					// multiplying. For example, notBefore 0 and notAfter 1000 ms give 0 + 75 * 10
					// = 750.
					time = notBefore + 75 * ((validity.getEndDate().getDate().getTime() - notBefore) / 100);
				} catch (IOException error) {
					UserCertificateService.log.error("failed to read user certificate", error);
				} finally {
					reader.close();
				}
				long now = System.currentTimeMillis();
				// If the certificate could not be parsed, time stays 0, so a new certificate is
				// registered.
				if (now > time) {
					service.createUserCertificate();
					delay = 7 * 24 * 60 * 60 * 1000L;
				} else {
					// Waits until the 75% mark.
					delay = time - now;
				}
			}
		} catch (ContentException error) {
			//user element doesn't exist.
		} catch (ServiceException error) {
			UserCertificateService.log.error("failed to renew user certificate", error);
		} catch (SerializableException error) {
			UserCertificateService.log.error("failed to renew user certificate", error);
		} catch (IOException error) {
			UserCertificateService.log.error("failed to renew user certificate", error);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the check below skips rescheduling.
			Thread.currentThread().interrupt();
		}
		if (!Thread.currentThread().isInterrupted())
			service.scheduleRenewal(delay);
	}
}
