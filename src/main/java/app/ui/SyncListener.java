/*
 * Callbacks fired with an action and its FileStatus on creation, deletion or conflict, plus a
 * notice when the sync goes idle.
 */
package app.ui;

public interface SyncListener {
	void onCreated(SyncAction2 action,FileStatus stat);
	void onIdle();
	void onConflict(SyncAction2 action,FileStatus stat);

	void onDeleted(SyncAction2 action,FileStatus stat);
}
