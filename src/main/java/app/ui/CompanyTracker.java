package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The latest state of each company element seen by this client, by company key.
 */
final class CompanyTracker {

	private static final Map<ElementKey, CompanyElement> companies = new HashMap<ElementKey, CompanyElement>();

	private CompanyTracker() {
	}

	/** Takes the reloaded company element as the current state of its company. */
	static synchronized void update(CompanyElement company) {
		companies.put(company.getEntry(), company);
	}
}
