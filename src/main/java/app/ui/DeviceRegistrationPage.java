/*
 * Drives device registration off the UI thread. initialize schedules RegistrationTask on a
 * scheduler thread and starts a five-minute abort timer whose AbortTask calls
 * onRegistrationTimeout. RegistrationTask calls the check and step methods here in turn, and every
 * user dialog goes through the WizardHandler. The timer is cancelled while a dialog is open and
 * restarted when the user answers OK or retry. A run ends through finishRegistration,
 * abortRegistration or returnToStart, which post OpenPage9Task, OpenPage7Task or OpenPage1Task to
 * the UI thread and shut down the threads; the volatile running flag shared by these threads makes
 * many steps return at once after the run is over.
 */
package app.ui;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_network.ConnectionStatus;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.roof.welcomexp.exceptions.WelcomeAlreadyDoneException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceRegistrationPage extends PaneModel {
	static final Logger log = LoggerFactory.getLogger(DeviceRegistrationPage.class);
	public static int minPasswordLength = 6;
	/**
	 * Written from several threads: by initialize, by returnToStart and by the page-open tasks on
	 * the UI thread. It is true from initialize until the run ends.
	 */
	volatile boolean running = false;

	/**
	 * Runs RegistrationTask once, 1000 ms after initialize.
	 */
	private SchedulerThread registerThread;
	/**
	 * Holds the pending timeout; each startAbortTimer replaces it with a new thread, and
	 * cancelling only shuts it down without clearing the reference.
	 */
	private SchedulerThread abortThread;
	/**
	 * Shows the dialogs; it must be set through setHandler before the task reaches its first
	 * dialog, or that call fails with a NullPointerException.
	 */
	private WizardHandler handler;

	public DeviceRegistrationPage(DeviceDiscoveryWizard context) {
		super(context);
		initialize();
	}

	/**
	 * Asks the user for device credentials, which DeviceCredentialsFacade stores as the wizard's
	 * device name and message, then authenticates with them and applies them to the device. A
	 * cancelled dialog or a rejected login returns the wizard to the start without throwing.
	 * Device errors become a UserException that RegistrationTask reports before aborting.
	 */
	final void registerDevice() throws UserException {
		if (askCredentials() != IDialogConstants.OK_ID) {
			returnToStart();
			return;
		}
		NasDevice device = getWizard().getDevice();
		try {
			boolean authenticationOk = device.authenticate(getWizard().getDeviceName(), getWizard().getMessage());

			if (!authenticationOk) {
				UserException e = new UserException(Messages.getString("DeviceDiscoveryWizardPageRegisterFacade.error.wrongcredentials"), false);
				getWizard().reportError(e);
				returnToStart();
				return;
			}

			device.applySettings(null, null, getWizard().getDeviceName(), getWizard().getMessage(), null, false);
		} catch (ContentException e) {
			log.warn("could not change info. device " + device, e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
		} catch (RoofException e) {
			log.warn("could not change info. device " + device, e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
		} catch (TimeoutException e) {
			log.warn("could not change info. device " + device, e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
		}
	}

	/**
	 * Cancels the timeout so that a user slow to answer is not aborted. The timer restarts only on
	 * OK, so a cancelled dialog leaves it stopped while the caller returns to the start.
	 */
	private int askCredentials() {
		cancelAbortTimer();
		DeviceCredentialsFacade credentials = new DeviceCredentialsFacade(getWizard());
		final int ret = handler.handleCredentials(credentials);
		if (ret == IDialogConstants.OK_ID) {
			startAbortTimer();
		}
		return ret;
	}

	private int askAccountDetails() {
		cancelAbortTimer();
		// When the wizard's device name equals getOwnName, passwordOnly is true and only the
		// password is stored back on OK. Otherwise the username the dialog returns also replaces
		// the device name. A null device name counts as not password-only.
		boolean passwordOnly = ( getWizard().getDeviceName() != null ) && (getWizard().getDeviceName().equals(UsersConfigurationPageFacade.getOwnName()) );
		DevicePasswordFacade password = new DevicePasswordFacade(getWizard().getDevice().getLabel(),getWizard().getDeviceName(), !passwordOnly);
		final int ret = handler.handleNewAccount(password);
		if (ret == IDialogConstants.OK_ID) {
			startAbortTimer();
			getWizard().setMessage(password.getPassword());
			if (!passwordOnly)
				getWizard().setDeviceName(password.getUsername());
		}
		return ret;
	}

	@Override
	public String getHeader() {
		return Messages.getString("DeviceDiscovery.wizard.pageRegister.header");
	}

	/**
	 * Called by AbortTask on the abort thread when five minutes pass without cancellation. It is
	 * ignored once the run has ended, so a late timer reports no error after returnToStart.
	 */
	final void onRegistrationTimeout() {
		if (!running)
			return;

		UserException error = new UserException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.timeout"), false);
		getWizard().reportError(error);
		abortRegistration();
	}

	/**
	 * True only for a device that needs authentication and is not configured yet; RegistrationTask
	 * then takes the credentials route instead of sendWelcomeRegistration.
	 */
	final boolean shouldRegisterDevice() {
		NasDevice device = getWizard().getDevice();
		return device.isAuthenticationRequired() && !device.isConfigured();
	}

	/**
	 * Saves the wizard's device name and message as the device's credentials through
	 * NasUserManager. It does nothing after the run has ended, and wraps each device or service
	 * failure in the same UserException.
	 */
	final void registerDeviceAccount() throws UserException, InterruptedException {
		if (!running)
			return;

		final String username = getWizard().getDeviceName();
		final String password = getWizard().getMessage();
		final NasDevice device = getWizard().getDevice();
		try {
			// A new account has no element for its devices yet; the credentials are saved in it.
			getWizard().getSession().certificateService.getOrCreateUserElement();
			NasUserManager registrationInterface = device.getInterface(NasUserManager.class);
			registrationInterface.changeCredentials(username, password);
		} catch (ContentException e) {
			log.warn("could not register device " + device, e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
		} catch (ServiceException e) {
			log.warn("could not register device " + device, e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
		} catch (SerializableException e) {
			log.warn("could not register device " + device, e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
		} catch (RoofException e) {
			log.warn("could not register device " + device, e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
		}
	}

	/**
	 * Shows connection help with the timeout paused. A result of 1 means retry: the timer restarts
	 * and true is returned. 0 or any other value returns false with the timer left cancelled, and
	 * RegistrationTask then returns to the start.
	 */
	final boolean askConnectionHelp() {
		if (!running)
			return false;

		cancelAbortTimer();
		final ConnectionHelpPage helpPage = new ConnectionHelpPage(getWizard().getDevice());
		final int retval = handler.handleConnectionHelp(helpPage);
		switch (retval) {
		case 0:
			return false;
		case 1:
			startAbortTimer();
			return true;
		default:
			return false;
		}
	}

	private void startAbortTimer() {
		cancelAbortTimer();
		abortThread = new SchedulerThread("Register Device Abort Thread");
		// 5 * 60 * 1000 = 300000 ms, which is five minutes; the earlier timer is cancelled first,
		// so at most one timeout is pending.
		abortThread.schedule(5 * 60L * 1000L, new AbortTask(this));
	}

	private void cancelAbortTimer() {
		if (abortThread != null) {
			abortThread.shutdown();
		}
	}

	final void abortRegistration() {
		if (!running)
			return;

		// Navigation runs later on the UI thread; running stays true until OpenPage7Task clears it
		// there.
		FacadeApplication.asyncExec(new OpenPage7Task(this));
		if (registerThread != null)
			registerThread.shutdown();
		if (abortThread != null)
			abortThread.shutdown();
	}

	/**
	 * Posts the finish page and stops the timer; like abortRegistration, it leaves running set
	 * until OpenPage9Task clears it.
	 */
	final void finishRegistration() {
		if (!running)
			return;

		FacadeApplication.asyncExec(new OpenPage9Task(this));
		cancelAbortTimer();
		if (registerThread != null)
			registerThread.shutdown();
	}

	final void returnToStart() {
		// Cleared at once, unlike the other endings, so every guarded step and the timeout become
		// no-ops from here on.
		running = false;

		FacadeApplication.asyncExec(new OpenPage1Task(this));
		if (abortThread != null)
			abortThread.shutdown();
		if (registerThread != null)
			registerThread.shutdown();
	}

	/**
	 * Associates the wizard's device name with the device, using the stored password or, if none
	 * is stored yet, one asked from the user. The user's own email is sent, or an empty string
	 * when it is null. A cancelled password dialog returns the wizard to the start and this method
	 * returns normally.
	 */
	final void sendWelcomeRegistration() throws UserException {
		NasDevice device = getWizard().getDevice();

		if (getWizard().getDeviceName() == null) {
			// Thrown as IllegalStateException, not UserException, so RegistrationTask's handlers
			// do not catch it.
			throw new IllegalStateException("username must be set.");
		}

		final String password;

		if (getWizard().getMessage() == null) {
			int retval = askAccountDetails();
			if (retval != IDialogConstants.OK_ID) {
				returnToStart();
				return;
			} else {
				password = getWizard().getMessage();
			}
		} else {
			password = getWizard().getMessage();
		}

		try {
			final String email = UsersConfigurationPageFacade.getOwnEmail();
			NasUserManager credentials = device.getInterface(NasUserManager.class);
			credentials.associateAccount(getWizard().getDeviceName(), password, getWizard().getCustomLabel(), email == null ? "" : email);
		} catch (InterfaceUnavailableException e) {
			log.warn("could not get welcomeXpInterface for device " + device, e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
		} catch (RoofException e) {
			log.warn("could not register device " + device, e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
		} catch (TimeoutException e) {
			log.warn("could not register device " + device, e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
		}
	}

	/**
	 * Fetches the NasUserManager interface and disconnects it, turning an unavailable interface, a
	 * device error or a timeout into a connection UserException; it does nothing after the run has
	 * ended.
	 */
	final void checkRegistrationInterface() throws UserException {
		if (!running)
			return;

		try {
			getWizard().getDevice().getInterface(NasUserManager.class).disconnect();
		} catch (InterfaceUnavailableException e) {
			log.warn("could not get registration interface (device: " + getWizard().getDevice() + ").", e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true);
		} catch (RoofException e) {
			log.warn("could not use registration interface (device: " + getWizard().getDevice() + ").", e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true);
		} catch (TimeoutException e) {
			log.warn("could not use registration interface (device: " + getWizard().getDevice() + ").", e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true);
		}
	}

	/**
	 * Queries the device's registration interface; this method has no running guard.
	 */
	final boolean isRegistrationDone() throws UserException {
		NasDevice device = getWizard().getDevice();
		try {
			return device.getInterface(INasRegistrationInterface.class).is_registration_done();
		} catch (RoofException e) {
			log.warn("could not get registration interface (device: " + getWizard().getDevice() + ").", e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true);
		}
	}

	final boolean isNetworkConnected() throws UserException {
		NasDevice device = getWizard().getDevice();
		try {
			INasNetworkInterface networkInterface = device.getInterface(INasNetworkInterface.class);
			final ConnectionStatus connection = networkInterface.remote_status();
			// A null status counts as disconnected, as does KO; any other status counts as
			// connected.
			if (connection == null || connection == ConnectionStatus.KO) {
				return false;
			} else {
				return true;
			}
		} catch (InterfaceUnavailableException e) {
			log.warn("could not get network interface (device: " + getWizard().getDevice() + ").", e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true);
		} catch (RoofException e) {
			log.warn("could not get network interface (device: " + getWizard().getDevice() + ").", e);
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true);
		}
	}

	/**
	 * Also runs from the constructor; the running guard keeps a second call from starting another
	 * registration thread and timer while a run is active.
	 */
	@Override
	public void initialize() {
		
		// do not start registration if already running
		if(!running){
			running = true;
			registerThread = new SchedulerThread("Register Device Thread");
			registerThread.schedule(1000L, new RegistrationTask(this));
			startAbortTimer();
		}
		
	}

	/**
	 * SneakyThrows lets the UserException from the RoofException branch escape even though the
	 * method declares no checked exceptions.
	 */
	@SneakyThrows
	final boolean isWelcomeNeeded() {
		try {
			final IWelcomeXpInterface welcomeXpInterface = getWizard().getDevice().getInterface(IWelcomeXpInterface.class);
			// Waits at most 2000 ms for the status; -1 means the welcome is already done.
			int status = ((Integer) welcomeXpInterface.welcome_status_async().checkedGet(2000L, TimeUnit.MILLISECONDS)).intValue();
			return status == -1;
		} catch (TimeoutException e) {
			// take the conservative decision
			return true;
		} catch (WelcomeAlreadyDoneException e) {
			// take the conservative decision
			return true;
		} catch (RoofException e) {
			throw new UserException(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.error.registerDevice"), e, true);
		}
	}

	public void setHandler(WizardHandler handler) {
		this.handler = handler;
	}

	@Override
	public boolean isSkippable() {
		return false;
	}

}
