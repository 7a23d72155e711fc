/*
 * Wizard page that checks the connection after a delay and then opens the page chosen by that
 * check. initialize starts two scheduler threads: one runs runTest, the other runs shutdownTest
 * after a delay of 30000. Each of those two methods returns at once if the volatile running flag
 * is already cleared, and clears it before acting. Both post navigation through
 * FacadeApplication.asyncExec and shut down both threads.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionTestPage extends PaneModel {

	static final Logger log = LoggerFactory.getLogger(ConnectionTestPage.class);
	
	private volatile boolean running = false;
	private SchedulerThread testThread;
	private SchedulerThread abortThread;
	
	public ConnectionTestPage(DeviceDiscoveryWizard wizard) {
		super(wizard);
		this.initialize();
	}

	@Override
	public boolean isNextVisible() {
		return false;
	}

	@Override
	public String getHeader() {
		return Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.header");
	}
	
	final void shutdownTest() {
		if(!running) {
			return;
		}
		running = false;
		FacadeApplication.asyncExec(new OpenPage5Task(this));
		testThread.shutdown();
		abortThread.shutdown();
	}
	
	private int checkConnection() {
		// The result is a page index: 6 for a new device, 12 once the user's sanitized name is
		// stored as the device name, and 5 when offline, not logged in or on a ContentException.
		// When interrupted, the result is getFailurePage(), which is 11.
		if(getWizard().isOnline()){
			try {
				if(getWizard().isNewDevice()) {
					running = false;
					return 6;
				}
				try {
					StorageNode user = Session2.getCurrent().getUser();
					user.setTimeout(5000);
					String s = UsersConfigurationPageFacade.sanitizeName(user.getNameString());
					getWizard().setDeviceName(s);
					running = false;
					return 12;
				} catch (NotLoggedInException e) {
					// A not-logged-in user is mapped to page 5.
					log.warn("current user is not logged in (device: " + getWizard().getDevice() + ").", e);
					running = false;
					return 5;
				}
			} catch (ContentException itemException) {
				log.warn("could not get current examplecloud user (device: " + getWizard().getDevice() + ").", itemException);
				running = false;
				getWizard().reportError(new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), itemException, true));
				return 5;
			} catch (InterruptedException e) {
				// Restores the interrupt status that catching InterruptedException cleared, so
				// later code on this thread can still see it.
				Thread.currentThread().interrupt();
				running = false;
				return getFailurePage();
			}
		} else { 
			running = false;
			return 5;
		}
	}
	
	final void runTest() {
		if(!running) {
			return;
		}
		// Cleared before the check, so an abort firing during the check returns without
		// navigating.
		running = false;
		int result = checkConnection();	
		FacadeApplication.asyncExec(new OpenPageTask(this, result));
		testThread.shutdown();
		abortThread.shutdown();
	}
	
	@Override
	public void initialize() {
		// The guard keeps a repeat call, while a test is pending, from starting a second pair of
		// threads.
		if(!running) {
			running = true;
			testThread = new SchedulerThread("Connection Test Thread");
			abortThread = new SchedulerThread("Connection Test Abort Thread");
			
			// A new device waits a delay of 9000 before the test; an existing device is tested
			// with delay 0.
			long timeout = 9000; 
			if(!getWizard().isNewDevice()){
				timeout = 0;
			}
			
			testThread.schedule(timeout, new ConnectionTestStartTask(this));
			abortThread.schedule(30000, new ConnectionTestAbortTask(this));
		}
	}
	
	public int getFailurePage() {
		return 11;
	}

}
