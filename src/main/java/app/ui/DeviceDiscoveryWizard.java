/*
 * Holds the state that the device discovery wizard's pages share: the device service session, the
 * device being set up, the discovered candidates, the chosen session, a name, a message and a
 * finished flag. Each page receives this model in its constructor. The window title and header
 * follow whichever page the pane binding currently shows. Errors reach the window through a
 * handler that the caller installs.
 */
package app.ui;

import java.util.List;

public class DeviceDiscoveryWizard extends PageFacade {

	public static int pageCount = 6;
	private DeviceService session;
	private UserSession2 selectedDevice;
	private String customLabel;
	private String deviceName;
	private String message;
	private List<NasDevice> pageList;
	private List<NasDevice> candidates;
	private DiscoveryPage welcomePage;
	private DeviceConnectionTestPage connectPage;
	private ConnectionTestPage devicePage;
	private NasDevice device;
	private boolean finished = false;
	private final boolean newDevice;

	private MembersListener errorHandler;

	public boolean isNewDevice() { return newDevice; }

	/**
	 * A null device means a new device is being added, so the wizard opens on the welcome page.
	 * Otherwise it opens on the device page and newDevice is false.
	 */
	public DeviceDiscoveryWizard(DeviceService session, NasDevice device) {
		super(null);
	
		this.session = session;
		if (device == null) {
			setFirstPage(getWelcomePage());
			newDevice = true;
			
		} else {
			this.device = device;
			setFirstPage(getDevicePage());
			newDevice = false;
		}
	}

	@Override
	protected ActionItem createWizardHeader() {
		return new WizardHeader(this, Messages.getString("DeviceDiscovery.wizardHeaderTitle"),
				new ResourceIcon("lanladex_by_lacie_logo.png"));
	}
	
	/**
	 * Uses the superclass binding because getPaneBinding below is overridden to return this
	 * method. Calling the override here would recurse without end.
	 */
	public PaneModel getMainPage() {
		return (PaneModel) super.getPaneBinding();
	}

	@Override
	public Footer createFooter() {
		return new InvitationPage(this);
	}

	/** The pages post their errors, a refused login for one, to the window's message area. */
	@Override
	public boolean hasMessageArea() {
		return true;
	}
	
	/**
	 * The welcome, connect and device pages are built once and then reused, and a reused page is
	 * reset with initialize() before it is returned. The new*Page methods instead build a fresh
	 * page on every call.
	 */
	public DiscoveryPage getWelcomePage() {
		if (welcomePage == null) {
			welcomePage = new DiscoveryPage(this);
		} else {
			welcomePage.initialize();
		}
		return welcomePage;
	}

	public NoDeviceModel newStatusPage() {
		return new NoDeviceModel(this);
	}

	public AccountPageModel newSummaryPage() {
		return new AccountPageModel(this);
	}

	public NoOpSettingsItem newProgressPage() {
		return new NoOpSettingsItem(this);
	}

	public DeviceConnectionTestPage getConnectPage() {
		if (connectPage == null) {
			connectPage = new DeviceConnectionTestPage(this);
		} else {
			connectPage.initialize();
		}
	
		return connectPage;
	}

	public ConnectionTestPage getDevicePage() {
		if (devicePage == null) {
			devicePage = new ConnectionTestPage(this);
		} else {
			devicePage.initialize();
		}
	
		return devicePage;
	}

	public DeviceRegistrationPage newFinalPage() {
		return new DeviceRegistrationPage(this);
	}

	public ShareAccessModel newErrorPage() {
		return new ShareAccessModel(this);
	}

	public HelpDevicePage newDetailsPage() {
		return new HelpDevicePage(this);
	}

	public HelpClientPage newSelectPage() {
		return new HelpClientPage(this);
	}

	public DiscoveryFacadePage newReviewPage() {
		return new DiscoveryFacadePage(this);
	}
	
	@Override
	public String getTitle() {
		return getMainPage().getTitle();
	}
	
	/**
	 * Falls back to the device's label while no custom label is set, so device must be non-null in
	 * that case.
	 */
	public String getCustomLabel() {
		if (customLabel == null) {
			return device.getLabel();
		}
		
		return customLabel;
	}
	
	protected void onStart() {
	}

	protected int getPageIndex() {
		return getMainPage().getPageIndex();
	}
	
	public String getMessage() { 
		return message; 
	}
	
	public void setMessage(String text) { 
		message = text; 
	}

	public void setDevice(NasDevice newDevice) { 
		device = newDevice; 
	}
	
	@Deprecated
	public void setPageList(List<NasDevice> newPageList) { 
		pageList = newPageList; 
	}
	
	public NasDevice getDevice() {
		return device;
	}
	
	public boolean isOnline() { 
		// Online only when the shared cache's state is ConnectionState.ONLINE.
		return UserSession3.getCache().getState() == ConnectionState.ONLINE; 
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
	public void setDeviceName(String name) {
		deviceName = name;
	}
	
	public boolean isFinished() { return finished; }
	public void setFinished(boolean finished) { this.finished = finished; }
		
	/**
	 * Closes the wizard window showing this model.
	 */
	public void close() {
		((BaseDialog<?>) getListener()).close();
	}

	/**
	 * reportError forwards to the handler set here. The handler must be set first, because calling
	 * onError on a null handler throws NullPointerException.
	 */
	public void setErrorHandler(MembersListener handler) {
		errorHandler = handler;
	}
	
	public void reportError(UserException x) {
		errorHandler.onError(x);
	}

	public List<NasDevice> getCandidates() {
		return candidates;
	}

	public void setCandidates(List<NasDevice> devices) {
		candidates = devices;
	}
	
	/**
	 * Ready means the session reports that a sync is running.
	 */
	public boolean isSessionReady() { return session.isSyncRunning(); }
	
	public DeviceService getSession() { return session; }	
	
	public UserSession2 getSelectedDevice() {
		return selectedDevice;
	}	
	
	public void setSelectedDevice(UserSession2 selectedDevice) {
		this.selectedDevice = selectedDevice;
	}

	@Override
	public PaneBinding getPaneBinding() {
		return getMainPage();
	}
}
