/*
 * Wizard page that, after a delay of 9000, asks the device's network interface for its remote
 * status. It opens page 12 when the status is ALIVE or INTERNET, and page 7 otherwise. A second
 * scheduler thread calls shutdownTest after 30000, which also leads to page 7. runTest and
 * shutdownTest both return early once the volatile running flag is cleared. Otherwise each clears
 * the flag, posts navigation through FacadeApplication.asyncExec and shuts down both threads.
 */
package app.ui;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_network.ConnectionStatus;
import com.lanladex.roof.nas_network.INasNetworkInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceConnectionTestPage extends PaneModel {

	static final Logger log = LoggerFactory.getLogger(DeviceConnectionTestPage.class);
	
	
	private volatile boolean running = false;
	private SchedulerThread testThread;
	private SchedulerThread abortThread;
	
	public DeviceConnectionTestPage(DeviceDiscoveryWizard wizard) {
		super(wizard);
		this.initialize();
	}

	@Override
	public boolean isNextVisible() {
		return false;
	}

	@Override
	public String getHeader() {
		return Messages.getString("DeviceDiscovery.wizard.pageConnectionTestDevice.header");
	}
	
	final void shutdownTest() {
		if(!running) {
			return;
		}
		running = false;
		FacadeApplication.asyncExec(new OpenPage7Task2(this));
		testThread.shutdown();
		abortThread.shutdown();
	}
	
	private int checkNetworkStatus() {
		NasDevice device = getWizard().getDevice();
		try {
			INasNetworkInterface i = device.getInterface(INasNetworkInterface.class);
			ConnectionStatus r_stat = i.remote_status(); 
			if (r_stat == ConnectionStatus.ALIVE || r_stat == ConnectionStatus.INTERNET){
				return 12;
			} else {	
				return 7;
			}
		} catch (InterfaceUnavailableException e) {
			log.warn("could not get network interface (device: " + getWizard().getDevice() + ").", e);
			running = false;
			getWizard().reportError(new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true));
			return 7;
		} catch (RoofException e) {
			log.warn("could not get network interface (device: " + getWizard().getDevice() + ").", e);
			running = false;
			getWizard().reportError(new UserException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, true));
			return 7;
		}
	}
	
	final void runTest() {
		if(!running) {
			return;
		}
		// Cleared before the status query, so the abort task, if it fires meanwhile, finds the
		// flag false and does nothing.
		running = false;
		int result = checkNetworkStatus();	
		FacadeApplication.asyncExec(new OpenPageIndexTask(this, result));
		testThread.shutdown();
		abortThread.shutdown();
	}
	
	@Override
	public void initialize() {
		// The guard keeps repeated initialize calls from creating more threads while a test is
		// pending.
		if(!running) {
			running = true;
			testThread = new SchedulerThread("Connection Test Thread");
			abortThread = new SchedulerThread("Connection Test Abort Thread");
			testThread.schedule(9000, new DeviceTestStartTask(this));
			abortThread.schedule(30000, new DeviceTestAbortTask(this));
		}
	}

}
