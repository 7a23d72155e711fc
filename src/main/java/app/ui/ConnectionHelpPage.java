/*
 * Dialog content offering help when the device cannot connect, with a retry button and a skip
 * button in its footer; DeviceRegistrationPage shows it through WizardHandler and treats a result
 * of 1 as retry. openDashboard tries the device's web login. When that fails, it logs the error,
 * passes a UserException to the optional listener, then opens the device's local web page instead.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;

import java.util.concurrent.TimeoutException;

import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionHelpPage extends DialogBase {
	private final static Logger log = LoggerFactory.getLogger(ConnectionHelpPage.class);

	private final NasDevice device;

	/**
	 * Optional; while it is null, errors from openDashboard are only logged.
	 */
	private MembersListener listener;

	public ConnectionHelpPage(NasDevice device) {
		super(new Footer(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.retry"),
				Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.skip")));
		this.device = device;
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.header"));
	}

	@Override
	public String getTitle() {
		return Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.title");
	}

	/**
	 * A successful web login returns at once, so the local page opens only after one of the four
	 * caught failures, and each failure is handled the same way.
	 */
	public void openDashboard(Display display) throws InterruptedException {
		try {
			NasWebLoginAction.openWebLogin(display, device);
			return;
		} catch (RoofException e) {
			log.warn("could not open dashboard. device " + device, e);
			notifyError(new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true));
		} catch (SerializableException e) {
			log.warn("could not open dashboard. device " + device, e);
			notifyError(new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true));
		} catch (ContentException e) {
			log.warn("could not open dashboard. device " + device, e);
			notifyError(new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true));
		} catch (TimeoutException e) {
			log.warn("could not open dashboard. device " + device, e);
			notifyError(new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true));
		}

		// fall back to the local web page when the web login failed
		NasWebLoginAction.openLocalWeb(display, device);
	}

	private void notifyError(UserException error) {
		if (listener != null) {
			listener.onError(error);
		}
	}

	public void setListener(MembersListener listener) {
		this.listener = listener;
	}
}
