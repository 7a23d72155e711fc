/*
 * Tracker that works by side effect on its SetRecipientsTransaction: it sets isGroupMember and,
 * for members, the recipients list, and it always returns null targets.
 */
package app.ui;

import java.util.Collection;
import java.util.List;

class RecipientCollector extends TargetFinder {

	final SetRecipientsTransaction owner;

	RecipientCollector(SetRecipientsTransaction owner) {
		this.owner = owner;
	}

	public List<ElementKey> computeRecipients(Element2 dh, boolean modifying) {
		owner.isGroupMember = owner.groups
				.contains(((VersionedFile) dh).getCurrentVersion().getContent());
		// When the file is not a member, recipients keeps its previous value.
		if (owner.isGroupMember) {
			owner.recipients = ((VersionedFile) dh).getAccessList()
					.entriesOf(ElementTypes.QUAD_TYPES_A);
		}
		return null;
	}

	@Override
	public Collection findTargets(Element2 existing, boolean modifying) {
		return computeRecipients(existing, modifying);
	}

}
