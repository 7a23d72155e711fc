/*
 * Acts as the root item of a company supplier. When its node is the company, it lists the
 * supplier's groups as children and answers name lookups from the supplier's group map; for any
 * other node it behaves as a plain LanladexFile.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;

public class LanladexRootFile extends LanladexFile {
	
	
	public LanladexRootFile(AbstractFileItem2 item, Path path, LanladexCompanySupplier supplier, boolean writable) throws ContentException {
		super(item, path, supplier, writable);
	}
	
	@Override
	public ChildEnumeration listChildren()
	throws FileException, SyncIOException {
		if (node instanceof CompanyEntity) {
			// Groups are wrapped at once, each at this path plus its storage root name, with the
			// supplier's isExcluded result as flag.
			ArrayList<SyncItem> thset= new ArrayList<>();
			try {
				for(Group2 group: ((LanladexCompanySupplier)getProvider()).getGroups()) {
					thset.add(new LanladexFile(group, new Path(getPath(), group.getStorageRoot()), (LanladexCompanySupplier)getProvider(), ((LanladexCompanySupplier)getProvider()).isExcluded(group)));
				}
			} catch(ContentException ex) {
				// A content error is reported against this item's own name.
				throw translateException (ex, getName());
			}
			return new LanladexChildEnumeration(this, Collections.enumeration(thset));
		}
		return super.listChildren();
	}

	@Override
	public boolean containsName(FileName name) throws FileException, SyncIOException {
		if (node instanceof CompanyEntity) {
			return ((LanladexCompanySupplier)getProvider()).containsGroup(name);
		}
		return super.containsName(name);
	}
}
