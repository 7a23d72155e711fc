package app.ui;

import java.util.Set;

/**
 * A group of the company page with its member ids and admin names; the two stay null when the
 * group could not be loaded.
 */
class GroupEntry {

	final ManageCompanyPage owner;
	Group2 group;
	Set<ElementKey> memberIds;
	String memberNames;

	GroupEntry(ManageCompanyPage owner) {
		this.owner = owner;
	}
}
