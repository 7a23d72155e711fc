/*
 * Defines a node on top of FileNode3 and ChildProvider. It lists children filtered by readability
 * and type bytes, resolves names to child nodes, and creates, links, attaches, moves and transfers
 * content under monitors.
 */
package app.ui;

import java.io.IOException;

/**
 * A node whose operations may fail with ContentException; lookup, create and transfer can also be
 * interrupted.
 */
public interface RemoteNode extends FileNode3, ChildProvider {

	FileNode3[] getChildren(boolean onlyReadable, byte... onlyTypes) throws ContentException;

	boolean canRead() throws ContentException;

	boolean hasChildren() throws ContentException;

	boolean canAccess(FileName accessPoint) throws ContentException;

	FileNode3 lookup(FileName accessPoint) throws ContentException, InterruptedException;

	void attach(ReportingMonitor monitor, FileNode3... targets) throws ContentException;

	FileNode3 create(FileEntry3 file, FileName accessPoint, CancellableMonitor monitor, boolean update) throws IOException, InterruptedException, ContentException;

	void link(DataProvider provider, FileNode3 target) throws ContentException, ErrorMessage;

	/**
	 * create and transfer also declare IOException, and link and transfer declare ErrorMessage, so
	 * callers must handle those alongside ContentException.
	 */
	void transfer(DataProvider provider, final DropType mode, CancellableMonitor monitor, FileNode3[] cleanTargets) throws IOException, InterruptedException, ContentException, ErrorMessage;

	RemoteNode getChild(FileName accessPoint) throws ContentException;

	RemoteNode resolve(FileName accessPoint) throws ContentException;

	String resolveName(String name) throws ContentException;

	@Override
	FileName getPath() throws ContentException;

	void moveTo(FileNode3 store, FileName accessPoint) throws ContentException;

	/**
	 * getStore is the only member here that declares no checked exception.
	 */
	Node3 getStore();
}
