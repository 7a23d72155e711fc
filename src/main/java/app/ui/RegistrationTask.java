package app.ui;

/**
 * Order matters: credentials or welcome first, then connectivity retries until the device is
 * reachable, then account registration. Any user error aborts the flow.
 */
class RegistrationTask implements Runnable {
	final DeviceRegistrationPage owner;

	RegistrationTask(DeviceRegistrationPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// A new device whose welcome is already done finishes at once without registering an account.
			if (owner.isWelcomeNeeded() && owner.getWizard().isNewDevice()) {
				owner.getWizard().setFinished(true);
				owner.finishRegistration();
				return;
			}

			// step 1: register device
			if (owner.shouldRegisterDevice()) {
				owner.registerDevice();
			} else {
				owner.sendWelcomeRegistration();
			}

			// retry until the device is connected or the user gives up
			if (!owner.isRegistrationDone()) {
				boolean retry;
				do {
					final boolean connected = owner.isNetworkConnected();
					if (!connected) {
						retry = owner.askConnectionHelp();
						if (!retry) {
							owner.returnToStart();
							return;
						}
					} else {
						retry = false;
						owner.checkRegistrationInterface();
					}
				} while (retry);
			}

			// step 2: do registration
			owner.registerDeviceAccount();
			owner.finishRegistration();

		} catch (UserException e) {
			owner.getWizard().reportError(e);
			owner.abortRegistration();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
