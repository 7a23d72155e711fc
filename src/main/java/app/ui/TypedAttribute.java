package app.ui;

/**
 * The membership attribute of a member link: the member, the role it holds in its group and the
 * index entry that records the membership. Its value is the name of the role.
 */
public class TypedAttribute implements StringSource {
	private final StorageNode member;
	private final FolderItem legacyGroup;
	private final Role role;
	private final ElementKey pageKey;
	private final ElementKey keyId;
	private final ElementKey targetRef;
	private final ElementKey groupKey;

	/** A member of a legacy group; its role is read from the group when asked for. */
	public TypedAttribute(FolderItem group, StorageNode member) {
		this.member = member;
		this.legacyGroup = group;
		this.role = null;
		this.pageKey = null;
		this.keyId = null;
		this.targetRef = null;
		this.groupKey = group.getOwner();
	}

	/** A member found under keyId in the index page pageKey of role. */
	public TypedAttribute(StorageNode member, Role role, ElementKey pageKey, ElementKey keyId) {
		this.member = member;
		this.legacyGroup = null;
		this.role = role;
		this.pageKey = pageKey;
		this.keyId = keyId;
		this.targetRef = role.getEntry();
		this.groupKey = role.getOwner();
	}

	/** A member found through a relation; the target is the relation's detail for its group member. */
	public TypedAttribute(StorageNode member, Relation relation) {
		this.member = member;
		this.legacyGroup = null;
		this.role = null;
		this.pageKey = null;
		this.keyId = null;
		this.targetRef = relation.getDetail(relation.getGroupMember());
		this.groupKey = relation.getGroupMember();
	}

	/** The member this attribute belongs to. */
	public StorageNode getParentFolder() {
		return member;
	}

	/** The group the member belongs to. */
	public Group2 getFolder() {
		return (Group2) member.getModel().lookup(groupKey);
	}

	/** The key of the member's role. */
	public ElementKey getTargetRef() throws ContentException {
		if (legacyGroup == null) {
			return targetRef;
		}
		Role current = getLegacyRole();
		return current == null ? null : current.getEntry();
	}

	/** The key of the role the member was found under. */
	public ElementKey getParentRef() {
		return role == null ? targetRef : role.getEntry();
	}

	/** The key id of the member's index entry. */
	public ElementKey getRequestedRef() {
		return keyId;
	}

	/** The key of the index page that holds the member's entry. */
	public ElementKey getCertificateRef() {
		return pageKey;
	}

	public String[] getValues() {
		Role current = role;
		if (current == null && legacyGroup != null) {
			try {
				current = getLegacyRole();
			} catch (ContentException e) {
				current = null;
			}
		}
		return current == null ? new String[0] : new String[] { current.getName() };
	}

	private Role getLegacyRole() throws ContentException {
		legacyGroup.load();
		return legacyGroup.getItemFor(member.getElementId());
	}
}
