/*
 * Singleton link transfer registered under its own type name, using the token scheme of
 * BaseLinkTransfer. It also offers helpers that test a clipboard for link data and turn file views
 * into TargetLink links ready for writing.
 */
package app.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TransferData;

public class DriveLinkTransfer extends BaseLinkTransfer {
	private static final int typeId = registerType("LanladexLink");

	private static final DriveLinkTransfer instance = new DriveLinkTransfer();

	private DriveLinkTransfer() {
	}

	public static DriveLinkTransfer getInstance() {
		return instance;
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { "LanladexLink" };
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { typeId };
	}

	/**
	 * True as soon as any clipboard type is one this transfer accepts; the contents are not read.
	 */
	public static boolean hasAvailableLinks(Clipboard cb) {
		for (TransferData td : cb.getAvailableTypes()) {
			if (instance.isSupportedType(td))
				return true;
		}
		return false;
	}

	/**
	 * Returns an AbstractLink[] typed as Object, ready for javaToNative. An ContentException from
	 * getLink aborts the whole conversion.
	 */
	public static Object toLinks(FileView<?>[] files) throws ContentException {
		AbstractLink[] links = new AbstractLink[files.length];
		for (int i = 0; i < files.length; i++) {
			links[i] = toLinkable(files[i].getFileEntry());
		}
		return links;
	}

	public static AbstractLink toLinkable(AbstractLink link) {
		AbstractLink result;
		// A link that is already a TargetLink passes through unchanged. Any other link becomes a
		// new TargetLink under the same parent that points at the key of the resolved node.
		if ((link instanceof TargetLink)) {
			result = link;
		} else {
			result = new TargetLink(link.getParent(), link.resolve()
					.getKey());
		}
		return result;
	}
}
