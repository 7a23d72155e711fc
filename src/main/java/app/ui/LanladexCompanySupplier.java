/*
 * Exposes a company as a sync root whose top-level entries are its groups, each keyed by its
 * storage root name. The constructor reads the groups once into a map. resolveNode picks the group
 * by the path's first segment and resolves the remaining segments inside it. getItem wraps the
 * company node itself as a LanladexRootFile so its listing comes from that map. isExcluded and
 * checkRoot limit syncing to the company and those groups.
 */
package app.ui;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanladexCompanySupplier extends LanladexRootSupplier {

	private final CompanyEntity company;
	private final Map<LongFileName, Group2> groups;

	public LanladexCompanySupplier(CompanyEntity company, BackupInfo scope) throws SyncException3 {
		super(company, scope);
		this.company = company;
		try {
			// Filled only here; two groups with the same storage root leave only the later one in
			// the map.
			groups = new HashMap<>();
			for (Group2 group : this.company.getGroups()) {
				groups.put(group.getStorageRoot(), group);
			}
		} catch (ContentException ex) {
			throw new SyncException3(ex, Path.ROOT_PATH, getKind(), "Failed to fetch company's groups");
		}
	}

	@Override
	public SyncItem getItem(Path path)
	throws InterruptedException, FileException, SyncIOException {
		try {
			AbstractFileItem2 item = resolveNode(path);
		  // Only the company node becomes a LanladexRootFile; the flag passed as writable is
		  // isExcluded(item).
		  LanladexFile syncItem = item.equals(company) ? new LanladexRootFile(item, path, this, isExcluded(item)) : new LanladexFile(
			    item, path, this, isExcluded(item));
			// A resolved item whose name differs from the requested last segment is raised as a
			// SyncIOException rather than returned.
			if (!path.isRoot() && !syncItem.getName().equals(path.getLastSegment())) {
				throw new SyncIOException();
			}
			return syncItem;
		} catch (ContentException ex) {
		  throw LanladexFile.translateException(ex, path);
		}
	}
	
	@Override
	protected AbstractFileItem2 resolveNode(Path path) throws InterruptedException, FileException, SyncIOException {
		if (path.isRoot())
			return company;

		// For "G/a/b" the group G comes from the first segment and "a/b", the path without that
		// segment, is resolved inside it.
		Path parentPath = parentOf(path);
		try {
			Group2 group = groups.get(path.getFirst());
			// An unknown first segment is raised as a NoMatchFoundException so that it goes
			// through translateError like any other failed lookup.
			if (group == null)	throw new NoMatchFoundException(company.getTreeNode(), null, path.getFirst());
			return group.getChildByPath2(parentPath);
		} catch (ContentException ex) {
			throw LanladexFile.translateException(ex, Path.ROOT_PATH);
		} catch (NoMatchFoundException hb) {
			throw translateError(hb, path);
		}
	}

	@Override
	public boolean isExcluded(AbstractFileItem2 item) {
		item.getRawItem();
		
		// Among groups and containers only the company itself and its own mapped groups are kept;
		// any other one is excluded. Other items are excluded when they match the scope or an
		// ancestor is excluded, and a read error counts as not excluded.
		if (item instanceof GroupModel || item instanceof Container) {
			if (item instanceof CompanyEntity && company.equals(item)) return false;
			if (item instanceof Group2 && groups.values().contains(item)) return false;
		 	return true;
		}
		try {
			return matchesScope(item) || isExcluded(item.getParentItem());
		} catch (ContentException ex) {
			return false;
		}
	}

	@Override
	public void checkRoot() throws FileException, SyncIOException {
    try {
    	List<ElementKey> companyKeys = Arrays.asList(company.getMemberIds());
      // Every group of the supplier is checked.
      for (Group2 group: groups.values()) {
      	// Each group must be among the company's member ids, a special-folder group needs at least
      	// COMMENT access, and a group in the bin is refused; the first failing group ends the
      	// check.
      	if(!companyKeys.contains(group.getRawKey()))  throw new FileException(null, Path.ROOT_PATH, getKind(),
                  "Group '" + group.getNameString() + "' doesn't belong to company '" + company.getNameString() +"'.");
      	if (group.isSpecialFolder() && !group.getAccessLevel().allows(Permission.COMMENT)) {
          throw new FileWriteDeniedException(null, Path.ROOT_PATH, getKind(), "No access to the base folder in lanladex");
        }
        if (group.isInBin()) {
          throw new FileException(null, Path.ROOT_PATH, getKind(), "Dont sync the trash");
        }
      }
    } catch (ContentException ex) {
      throw LanladexFile.translateException(ex, Path.ROOT_PATH);
    }
  }
	
	public Collection<Group2> getGroups() {
		return groups.values();
	}

	public boolean containsGroup(FileName name) {
		return groups.containsKey(name);
	}

  private Path parentOf(Path path) {
    return path.lastSegments(path.length() -1);
  }

}
