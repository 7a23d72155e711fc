/*
 * Collects the group's member keys and removes the owner key of each linked group whose raw key
 * isn't plain thirteen. It then starts a non-blocking CheckAccessTransaction for each remaining
 * company that isn't admin. Each load waits up to 2000 ms, and a ContentException ends the run
 * silently.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

class ObsoleteUserCleaner implements Runnable {
	final GroupModel container;

	ObsoleteUserCleaner(GroupModel container) {
		this.container = container;
	}

	@Override public void run() {
		try {
			container.awaitLoaded(2000);
			Set<ElementKey> obsolete = new HashSet<ElementKey>(container.getMemberKeys());
			for (AbstractLink item : container.getLinks()) {
				if (!item.getRawKey().isPlainThirteen()) {
					Group2 group = (Group2) item.resolve();
					group.awaitLoaded(2000);
					ElementKey companyKey = group.getGroupInfo().getOwner3();
					if (companyKey != null)
						obsolete.remove(companyKey);
				}
			}
			for (ElementKey companyKey : obsolete) {
				CompanyEntity company = (CompanyEntity) container.getModel().lookup(companyKey);
				company.awaitLoaded(2000);
				if (!company.isAdmin()) {
					new CheckAccessTransaction(container.getRoom(), companyKey).registerNonBlocking();
				}
			}
		} catch (ContentException error) {
			return;
		}
	}
}
