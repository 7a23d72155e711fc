package app.ui;

/**
 * Owns a group's member lookups: its store resolves the member entries below the group.
 */
public class GroupOwner {

	final MetaStore metaStore;

	public GroupOwner(MetaStore metaStore) {
		this.metaStore = metaStore;
	}
}
