/*
 * Item group whose getFirstIndex counts the children whose getPath call completes; a child
 * throwing ContentException is skipped, so three children with one failing give 2.
 */
package app.ui;

import java.util.List;

class ProcessableDeviceGroup extends ItemGroup {
	final GroupNode2 owner;

	ProcessableDeviceGroup(GroupNode2 owner, String id, List<? extends FileNode3> files, boolean addLocality) {
		super(id, files, addLocality);
		this.owner = owner;
	}

	@Override
	public int getFirstIndex() {
		int cnt = 0;
		for (FileNode3 gc : getChildren()) {
			try {
				gc.getPath();
				cnt++;
			} catch (ContentException e) {
			}
		}
		return cnt;
	}
}
