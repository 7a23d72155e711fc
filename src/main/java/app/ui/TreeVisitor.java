/*
 * Base for visitors that resolve, apply, remove, find, update and check tree targets and
 * participants relative to a peer key, together with factories that pick the implementation. Each
 * factory returns a ChildArrayInserter when the owner node is attached and a ListInserter
 * otherwise, passing the owner's entry key. The factories that take a target forward it only in
 * the attached case.
 */
package app.ui;

public abstract class TreeVisitor extends TargetFinder {
	protected ElementKey peerKey;
	/**
	 * Null when the single-target constructor was used.
	 */
	protected FileName[] participants;

	public TreeVisitor(final ElementKey target) {
		// Precondition, checked under assertions, that the peer key is deletable.
		assert target.isDeletable();
		this.peerKey = target;
	}

	public TreeVisitor(final FileName[] participants,
			final ElementKey target) {
		this(target);
		this.participants = participants;
	}

	public abstract ElementKey resolveTarget(TreeNode parent, FileName movedEntry);

	public abstract void applyTarget(TreeNode context,
			JournaledNode parent, ElementKey content,
			ElementKey linkKey) throws ElementException, NamedCommand;

	public abstract void applyParticipant(TreeNode parent,
			JournaledNode parentKey, FileName movedEntry, ElementKey link)
					throws NamedCommand;

	public abstract void removeParticipant(TreeNode context,
			JournaledNode children, FileName movedEntry,
			ElementKey linkKey) throws FailureException, NamedCommand;

	public abstract FileName findParticipant(TreeNode parent,
			FileName movedEntry);

	public abstract void updateParticipant(TreeNode parent,
			JournaledNode journaledKey, FileName movedEntry,
			ElementKey newTarget) throws TypedName;

	public abstract void checkParticipant(TreeNode parent,
			JournaledNode journaledKey, FileName movedEntry,
			ElementKey link) throws ElementException;

	@Deprecated
	public static TreeVisitor forLegacy(final TreeNode editor) {
		// Builds the inserter from the editor's entry alone, with no participant.
		if (editor.isAttached())
			return new ChildArrayInserter(editor.getEntry(), true);
		return new ListInserter(editor.getEntry());
	}

	public static TreeVisitor forParticipant(final FileName participant,
			final TreeNode ownerKeys) {
		if (ownerKeys.isAttached())
			return new ChildArrayInserter(participant,
					ownerKeys.getEntry(), true, null);
		return new ListInserter(participant,
				ownerKeys.getEntry());
	}

	public static TreeVisitor forParticipantWith(
			final FileName participant, final TreeNode ownerKeys,
			final ElementKey target) {
		if (ownerKeys.isAttached()) {
			// Under assertions, a given target must match type 15; the detached branch ignores the
			// target.
			assert target == null
					|| target.matchesType((byte) 15);
			return new ChildArrayInserter(participant,
					ownerKeys.getEntry(), false, target);
		}
		return new ListInserter(participant,
				ownerKeys.getEntry());
	}

	public static TreeVisitor forParticipants(
			final FileName[] participants, final TreeNode ownerKeys) {
		if (ownerKeys.isAttached())
			return new ChildArrayInserter(participants,
					ownerKeys.getEntry(), true, null);
		return new ListInserter(participants,
				ownerKeys.getEntry());
	}

	public static TreeVisitor forParticipantsWith(
			final FileName[] participants, final TreeNode ownerKeys,
			final ElementKey target) {
		if (ownerKeys.isAttached()) {
			// Same check as the single-participant variant; the participant array is passed
			// through as given.
			assert target == null
					|| target.matchesType((byte) 15);
			return new ChildArrayInserter(participants,
					ownerKeys.getEntry(), false, target);
		}
		return new ListInserter(participants,
				ownerKeys.getEntry());
	}
}
