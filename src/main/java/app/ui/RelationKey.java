package app.ui;

/**
 * Identity of a relation: its member and its target. Two records of the same relation, for
 * example before and after a status change, have equal keys.
 */
public final class RelationKey {
	private final ElementKey member;
	private final ElementKey target;

	public RelationKey(Relation relation) {
		this.target = relation.getGroupMember();
		this.member = relation.getOtherMember(target);
	}

	public ElementKey getTarget() {
		return target;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RelationKey)) {
			return false;
		}
		final RelationKey other = (RelationKey) obj;
		return CommonUtil.equals(member, other.member) && CommonUtil.equals(target, other.target);
	}

	@Override
	public int hashCode() {
		return 31 * (member == null ? 0 : member.hashCode()) + (target == null ? 0 : target.hashCode());
	}
}
