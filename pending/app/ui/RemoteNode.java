package app.ui;

import java.io.IOException;

/**
 * A node whose operations may fail with ItemException2; lookup, create and transfer can also be
 * interrupted.
 */
public interface RemoteNode extends FileNode3, ChildProvider {

	/**
	 * onlyTypes filters children by element type, and onlyReadable restricts the result to
	 * readable children.
	 */
	FileNode3[] getChildren(boolean onlyReadable, byte... onlyTypes) throws ItemException2;

	boolean canRead() throws ItemException2;

	boolean hasChildren() throws ItemException2;

	boolean canAccess(FileName accessPoint) throws ItemException2;

	FileNode3 lookup(FileName accessPoint) throws ItemException2, InterruptedException;

	void attach(ReportingMonitor monitor, FileNode3... targets) throws ItemException2;

	/**
	 * update selects whether an existing entry at accessPoint is updated. The monitor lets the
	 * caller cancel the operation.
	 */
	FileNode3 create(FileEntry3 file, FileName accessPoint, CancellableMonitor monitor, boolean update) throws IOException, InterruptedException, ItemException2;

	void link(DataProvider provider, FileNode3 target) throws ItemException2, ErrorMessage;

	/**
	 * mode picks how the dropped data is applied. cleanTargets lists the nodes involved in the
	 * transfer.
	 */
	void transfer(DataProvider provider, final DropType mode, CancellableMonitor monitor, FileNode3[] cleanTargets) throws IOException, InterruptedException, ItemException2, ErrorMessage;

	RemoteNode getChild(FileName accessPoint) throws ItemException2;

	RemoteNode resolve(FileName accessPoint) throws ItemException2;

	String resolveName(String name) throws ItemException2;

	@Override
	FileName getPath() throws ItemException2;

	void moveTo(FileNode3 store, FileName accessPoint) throws ItemException2;

	Node3 getStore();
}
