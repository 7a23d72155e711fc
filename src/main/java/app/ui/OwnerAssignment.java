/*
 * Decides, during a walk from subject, whether subject's group membership must be updated, and
 * locks what that needs. findTargets first reaches the subject, then the reference of an attached
 * shared folder. collectOwnersFor reads the folder's flags into userListed, highPrioOwner and
 * isFileOwner and asks for the folder owner when any is set. applyTo later edits that owner in add
 * or remove mode, fixed at construction.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OwnerAssignment extends TargetFinder {
	
	private final static Logger log = LoggerFactory.getLogger(OwnerAssignment.class);
	/**
	 * Fixed at construction and used by applyTo; the removeMode argument to findTargets is not
	 * read.
	 */
	private final boolean removeMode;
	private final ElementKey subject;
	private boolean userListed;
	private boolean isFileOwner;
	private FileName highPrioOwner;
	private boolean acquired = false;
	private boolean started;
	private SharedFolder firstFG;
	private ElementKey pendingTarget;

	public OwnerAssignment(ElementKey subject, boolean removeMode) {
		this.removeMode = removeMode;
		this.subject = subject;
	}

	@Override
	public Collection<ElementKey> findTargets(Element2 target, boolean removeMode) throws ItemException, SimpleItemPreconditionException {
		// Visiting the subject sets started; a VersionedFile goes to onFolderEvent, and a
		// directory-like entry stops the walk here.
		if (target.getEntry().equals(subject)) {
			started = true;
			if (target instanceof VersionedFile) {
				onFolderEvent((VersionedFile) target);
				return null;
			}
			if (target.getEntry().isDirectoryLike())
				return null;
			if (target instanceof SharedFolder) {
				if (((SharedFolder) target).isAttached()) {
					pendingTarget = ((SharedFolder) target).getRef();
					this.firstFG = (SharedFolder) target;
					return Collections.singleton(pendingTarget);
				}
				return collectOwnersFor((SharedFolder) target, null);
			}
			return null;
		}
		else if ((pendingTarget != null) && target.getEntry().equals(pendingTarget)) {
			return collectOwnersFor(firstFG, (JournaledNode)target);
		}
		else if (started)
			return null;
		else {
			ArrayList<ElementKey> r = new ArrayList<ElementKey>();
			r.add(subject);
			started = true;
			return r;
		}
	}
	
	@Nonnull
	protected Collection<ElementKey> collectOwnersFor(SharedFolder targetGroup, JournaledNode personalGroup) throws ItemException, SimpleItemPreconditionException {
		assert targetGroup.checkAccessEntry(personalGroup) : this;
		userListed = targetGroup.isRoot2();
		if (targetGroup.getFolderData().hasStatus())
			highPrioOwner = targetGroup.getName();
		isFileOwner = targetGroup instanceof HistoryRecord;
		// acquired records that the owner was requested, which applyTo asserts before editing it;
		// with no flag set, the empty list ends the walk.
		if (needsUpdate()) {
			acquired = true;
			return Collections.singleton(targetGroup.getOwner());
		}
		else
			return Collections.emptyList();
	}
	
	protected void onFolderEvent(VersionedFile target) throws ItemException {
	}

	@Override
	public LockMode lockModeOf(Element2 target) {
		return target.getEntry().isTypeEleven() ? LockMode.TARGET : super.lockModeOf(target);
	}
	
	public boolean needsUpdate() {
		return (highPrioOwner != null) || isFileOwner || userListed;
	}

	public void applyTo(ElementKey targetId, OperationContext c) {
		if (needsUpdate()) {
			assert acquired;
			ChannelAccessor t = (ChannelAccessor)c.getMeta(new KeyPair(targetId));
			if (highPrioOwner != null) {
				if (t instanceof GroupElement) {
					GroupElement can = (GroupElement) t;
					if (removeMode)
						can.removeGrant(subject);
					else
						can.addGrant(highPrioOwner,subject);
				}
				else
					log.error("@HIGHPRIO owner is not GroupElement " + t);
			}
			// Removal drops every copy of subject from the members; adding appends it only when
			// absent, so an add creates no duplicates.
			if (userListed) {
				if (t instanceof GroupRecord) {
					GroupRecord v = ((GroupRecord) t);
					ArrayList<ElementKey> current = v.getMembers();
					if (removeMode)
						while (current.remove(subject))
							;	// need to remove multiple instances too 
					else if (!current.contains(subject))
						current.add(subject);
					v.setMembers(current);
				}
				else
					log.error("@HIGHPRIO owner is not User "+t);
			}
			if (isFileOwner) {
				if (removeMode)
					t.isAllowed(subject);
				else
					t.discardSession(subject);
			}
		}
	}
}
