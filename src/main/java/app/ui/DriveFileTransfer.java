/*
 * Singleton SWT transfer that passes FileNode3 arrays through the clipboard or drag and drop by
 * the same scheme as the link transfer. javaToNative keeps the array in this instance and writes
 * only a four-byte session token, and nativeToJava returns the kept array only when the token it
 * reads back matches. Because the data lives in the object, it round-trips only within this
 * process. The moving flag is kept for callers; the conversion methods do not read it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TransferData;

public class DriveFileTransfer extends ByteArrayTransfer {
	/**
	 * Registered once when the class loads, under the same name that getTypeNames reports.
	 */
	private static final int typeId = registerType("LanladexFile");

	private static final DriveFileTransfer instance = new DriveFileTransfer();

	private boolean moving;

	private int sessionToken = -1;

	private FileNode3[] items;

	private DriveFileTransfer() {
	}

	public static DriveFileTransfer getInstance() {
		return instance;
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { "LanladexFile" };
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { typeId };
	}

	public void setMoving(boolean moving) {
		this.moving = moving;
	}

	public boolean isMoving() {
		return this.moving;
	}

	/**
	 * True as soon as any clipboard type is one this transfer accepts; the contents are not read.
	 */
	public static boolean hasAvailableFiles(Clipboard cb) {
		for (TransferData td : cb.getAvailableTypes()) {
			if (instance.isSupportedType(td))
				return true;
		}
		return false;
	}

	public static FileNode3[] toItems(FileView<?>[] files) {
		List list = new ArrayList(files.length);
		for (int i = 0; i < files.length; i++) {
			list.add(files[i].getItem());
		}
		return (FileNode3[]) list
				.toArray(new FileNode3[list.size()]);
	}

	@Override
	public void javaToNative(Object o, TransferData data) {
		if (((o instanceof FileNode3[])) && (isSupportedType(data))) {
			this.items = ((FileNode3[]) (FileNode3[]) o);
			// Each write makes a new token, so a read after a later copy sees only the newest
			// items.
			this.sessionToken = Math.abs((int) System.currentTimeMillis());
			super.javaToNative(
					BufferCodec.intToBytes4(this.sessionToken), data);
		} else {
			// Unsupported input clears the stored items, so a later read returns null.
			this.sessionToken = -1;
			this.items = null;
		}
	}

	@Override
	public Object nativeToJava(TransferData data) {
		if (isSupportedType(data)) {
			byte[] buf = (byte[]) (byte[]) super.nativeToJava(data);
			// Anything other than exactly four bytes is treated as foreign data.
			if ((buf == null) || (buf.length != 4))
				return null;
			int recv = BufferCodec.bytesToInt(buf);
			return recv == this.sessionToken ? this.items : null;
		}
		return null;
	}
}
