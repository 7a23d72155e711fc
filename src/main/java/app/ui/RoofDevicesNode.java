/*
 * Home-section node that lists the sync service's NAS devices in up to three groups and reloads
 * the list on every file event it receives. It listens to the sync service and to each device it
 * loads, so any device event leads to a full refresh. Each refresh also posts a dialog for at most
 * one new device and, the first time any instance finds devices, posts a RefreshScheduler to the
 * display.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class RoofDevicesNode extends AbstractFileItem implements Task2, ChildProvider, FileEventListener {
	private List<NasDevice> devices;
	private final NodeListSource freshClique;
	private final NodeListSource registeredClique;
	private final NodeListSource otherClique;

	/**
	 * Static, so every instance shares it; it leaves -1 only once, on the first refresh that finds
	 * a device.
	 */
	private static volatile long lastRefreshMillis = -1;
	private final ItemKey context;

	public RoofDevicesNode(ItemKey bs) {
		super(HomeSection.MY_ROOF_DEVICES.getName());
		this.context = bs;
		bs.getApp().getSyncService().addListener(this);
		// The first load runs here, before the three group sources below are assigned.
		run();

		freshClique = new NodeListSource(Messages.getString("DevicesContext.clique.fresh"), true);
		registeredClique = new NodeListSource(Messages.getString("DevicesContext.clique.registered"), true);
		otherClique = new NodeListSource(Messages.getString("DevicesContext.clique.other"), true);
	}

	@Override
	public ItemLocation getLocation() {
		return new RoofDevicesProvider(HomeSection.MY_ROOF_DEVICES.getName());
	}

	@Override
	public HomeSection getType() {
		return HomeSection.MY_ROOF_DEVICES;
	}

	@Override
	public synchronized ChildProvider getSource() {
		return this;
	}

	@Override
	public String getUrl() {
		return "cloudstore.example/devices";
	}

	@Override
	public int countChildren() {
		// Counts devices, not groups: five devices give 5, although listChildren returns at most
		// three entries.
		return devices.size();
	}

	@Override
	public FolderView2[] listChildren(boolean secondary) {
		List<FolderView2> cliques = new ArrayList<FolderView2>(3);

		List<FileNode3> registered = new ArrayList<FileNode3>();
		List<FileNode3> fresh = new ArrayList<FileNode3>();
		List<FileNode3> other = new ArrayList<FileNode3>();

		// Claimed wins over the welcome flag: a claimed device counts as registered even if its
		// welcome is not done, while an unclaimed one goes to fresh until its welcome is done, and
		// then to other.
		for (NasDevice nd : devices) {
			if (nd.isClaimed()) {
				registered.add(nd);
			} else if (!nd.isWelcomeDone()) {
				fresh.add(nd);
			} else {
				other.add(nd);
			}
		}
		
		// The group sources are reused with their contents replaced; empty groups are left out,
		// and the order is always fresh, registered, other.
		if (!fresh.isEmpty()) {
			freshClique.setFiles(fresh);
			cliques.add(freshClique);
		}
		if (!registered.isEmpty()) {
			registeredClique.setFiles(registered);
			cliques.add(registeredClique);
		}
		if (!other.isEmpty()) {
			otherClique.setFiles(other);
			cliques.add(otherClique);
		}
		return cliques.toArray(new FolderView2[cliques.size()]);
	}

	@Override
	public FolderType getContext() {
		return FolderType.DEVICES_HOME;
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	@Override
	public void refresh() {
		devices = context.getApp().getSyncService().getNasDevices();
		
		for(NasDevice device : devices){
			// Each refresh adds this node again; a device holds it once.
			device.addChangeListener(this);
		}
		initializeNextDevice();
		
		finishLoad(true);

		if (lastRefreshMillis == -1 && devices.size() > 0) {
			lastRefreshMillis = System.currentTimeMillis();
			Display display = FacadeApplication.getDisplay();
			display.asyncExec(new RefreshScheduler(this, display));
		}
	}

	public void refreshAllDevices(){
		// Each fired event also reaches this node's onFileEvent, so n devices cause n refreshes.
		for(NasDevice device : devices){
			device.fireEvent(Category.GENERAL, null);
		}
	}
	
	@Override
	public AbstractFileItem getParent() {
		return NavigationState.createSectionItem(getType());
	}

	@Override
	public AbstractFileItem createChild(IndexManager indexer, String name, byte type) {
		return NavigationState.createSectionItem(getType());
	}

	@Override
	public void run() {
		refresh();
	}
	
	// Opens the dialog for the first fresh, initialized device that was not handled yet
	private void initializeNextDevice() {

		for(NasDevice device : devices){
			// Setting the flag right after posting means each device gets one dialog, and the
			// break limits each refresh to one device.
			if(!device.isFlagX() && !device.isWelcomeDone() && !device.isClaimed() && device.isInitialized()){
				openDeviceDialog(device);
				device.setFlagX(true);
				break;
			}
		}
		
	}
	
	@Override
	public void onFileEvent(FileNode3 node, Category cat, Object data) {
		refresh();
	}
	
	private void openDeviceDialog(NasDevice nas){
		FacadeApplication.asyncExec(new DeviceBalloonHandler(this, nas));
	}
}
