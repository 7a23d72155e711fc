/*
 * Maps the element type byte of a key to a concrete element class, passing the session given at
 * construction to each new element. Several codes share one class: 0x0c, 0x0d, 0x0e and 0x24 give
 * Group2, 0x10 and 0x11 give FolderLink, and 0x46 and 0x47 give FolderNode. Unknown codes throw
 * InvalidTypeException2.
 */
package app.ui;

public class ElementFactory implements ElementCreator {
	private Session2 context;

	public ElementFactory(Session2 context) {
		this.context = context;
	}

	@Override
	public Source createElement(KeyPair key) {
		switch (key.getElementType()) {
		case 0x02:
			return new FolderItem(context, key);
		case 0x0b:
			return new StorageNode(context, key);
		case 0x0c:
		case 0x0d:
		case 0x24:
		case 0x0e:
			return new Group2(context, key);
		case 0x0f:
			return new EntryNode(context, key);
		case 0x10:
		case 0x11:
			return new FolderLink(context, key);
		case 0x12:
			return new FileNode2(context, key);
		case 0x14:
			return new ElementType20(context, key);
		case 0x17:
			return new CommentNode(context, key);
		case 0x19:
			return new RootFolderView(context, key);
		case 0x1a:
			return new BackupFolderNode(context, key);
		case 0x1b:
			return new RecycleBinFolder(context, key);
		case 0x1d:
			return new ElementType29(key, context);
		case 0x23:
			return new CompanyEntity(context, key);
		case 0x46:
		case 0x47:
			return new FolderNode(context, key);
		case 0x4c:
			return new ChildListingFolder(context, key);
		default: throw new InvalidTypeException2("Unsupported Element Type: " + key);
		}
	}

	@Override
	public byte[] getSupportedTypes() {
		// The same 20 codes that createElement handles, in a different order; each code here has a
		// case there and vice versa.
		return new byte[] { 0x17, 0xf, 0x10, 0x11, 0x19, 0x1d, 0x1b, 0x12, 0xb, 0xc, 0xd, 0xe, 0x24, 0x4c, 0x47, 0x46, 0x14, 0x2, 0x23, 0x1a };
	}
}
