package app.ui;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Tree;

/**
 * Tree root listing the user's initialized devices under the devices section title.
 */
public class MyRoofDevicesTreeItem extends AbstractTreeRootItem {

	public MyRoofDevicesTreeItem(ItemFilterListener hub, GroupModel root, Tree tree, int index, boolean showThumbnails) {
		super(hub, root, HomeSection.MY_ROOF_DEVICES, tree, index, showThumbnails);
	}

	@Override
	public String getName() {
		return HomeSection.MY_ROOF_DEVICES.getName();
	}

	@Override
	protected List<? extends FileNode3> fetchChildren() throws ContentException {
		try {
			// Without the device service there are no devices to list.
			DeviceDiscoveryManager devices = FacadeApplication.getInstance().getRoofInfo();
			return devices == null ? Collections.<NasDevice>emptyList() : devices.getInitializedDevices();
		} catch (NotLoggedInException e) {
			throw new ContentException(e);
		}
	}
}
