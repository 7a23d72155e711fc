/*
 * Wizard page that waits for devices to appear. initialize registers the page as a sync-service
 * listener and schedules a poll task after a delay of 3000 and a timeout task after 90000. run
 * moves to page 11 with the first available device, or finishes the wizard when only pending
 * devices exist; abortDiscovery opens page 4 instead. Both methods are synchronized and check
 * running, so only one of them navigates, and that one removes the listener and shuts down both
 * threads.
 */
package app.ui;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryPage extends PaneModel implements Task2 {

	static final Logger log = LoggerFactory.getLogger(DiscoveryPage.class);
	
	/**
	 * While true, run returns at once; the poll task keeps it true for its first 10000 ms.
	 */
	volatile boolean discoveryReady = true;
	private volatile boolean running = false;
	private SchedulerThread discoveryThread;
	private SchedulerThread timeoutThread;
	
	public DiscoveryPage(DeviceDiscoveryWizard wizard) {
		super(wizard);
		this.initialize();
	}

	@Override
	public boolean isNextVisible() {
		return false;
	}

	@Override
	public boolean isBackHidden() {
		return true;
	}
	
	@Override
	public int getCancelPageIndex() {
		getWizard().setFinished(true);
		return -1;
	}

	@Override
	public synchronized void run() {
		if (discoveryReady || !running) {
			return;
		}
		DeviceDiscoveryManager roofInfo = getWizard().getSession().getSyncService();
		List<NasDevice> deviceList =roofInfo.getAvailableDevices();
		// With devices available, all of them go to setPageList, the first becomes the wizard's
		// device, and the candidate list is cleared.
		if(deviceList.size() > 0) {
			discoveryReady = true;
			running = false;
			roofInfo.removeListener(this);
			
			getWizard().setPageList(deviceList);	
			getWizard().setDevice(deviceList.get(0));
			getWizard().setCandidates(null);
			
			FacadeApplication.asyncExec(new OpenPage11Task(this));
			discoveryThread.shutdown();
			timeoutThread.shutdown();
		} else if(roofInfo.getPendingDevices().size() > 0) {
			discoveryReady = true;
			running = false;
			roofInfo.removeListener(this);
			getWizard().setFinished(true);
			FacadeApplication.asyncExec(new OpenPageMinusOneTask(this));
			discoveryThread.shutdown();
			timeoutThread.shutdown();
		}
	}
	
	final synchronized void abortDiscovery() {
		if(!running) {
			return;
		}
		discoveryReady = true;
		running = false;
		DeviceDiscoveryManager roofInfo = getWizard().getSession().getSyncService();
		roofInfo.removeListener(this);

		FacadeApplication.asyncExec(new OpenPage4Task(this));
		discoveryThread.shutdown();
		timeoutThread.shutdown();
	}
	
	@Override
	public void initialize() {
		// The guard keeps a repeat call from adding the listener twice or starting more threads.
		if(!running) {
			getWizard().getSession().getSyncService().addListener(this);
			discoveryReady = true;
			running = true;
			discoveryThread = new SchedulerThread("DeviceDiscoveryWizard Thread");
			discoveryThread.schedule(3000, new DiscoveryPollTask(this));
			timeoutThread = new SchedulerThread("DeviceDiscoveryWizard Timeout Thread");
			timeoutThread.schedule(90000, new DiscoveryTimeoutTask(this));
		}
	}

	@Override
	public String getHeader() {
		return Messages.getString("DeviceDiscovery.wizard.pageDiscovery.header");
	}
	
}
