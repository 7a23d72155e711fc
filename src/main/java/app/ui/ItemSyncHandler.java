package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives a company member: a group whose admin link is not sealed to the company's current power
 * key gets it sealed again.
 */
public class ItemSyncHandler implements ElementListener {
	private static final Logger log = LoggerFactory.getLogger(ItemSyncHandler.class);

	private final CompanyElement company;

	public ItemSyncHandler(CompanyElement company) {
		this.company = company;
	}

	@Override
	public void onElementReady(Element2 element) {
		sync(element);
	}

	@Override
	public void onElementUpdated(Element2 element) {
		sync(element);
	}

	@Override
	public void onError(ElementException e) {
		log.error("Could not sync company member of " + company.getEntry(), e);
	}

	private void sync(Element2 element) {
		if (element instanceof GroupElement) {
			GroupElement group = (GroupElement) element;
			PublicKey key = company.getPublicKey();
			if (group.getRoles().isNewAdminLink(key)) {
				new RecoverAdminTransaction(group, key).registerNonBlocking();
			}
		}
	}
}
