package app.ui;

import java.util.ArrayList;

/**
 * Told about notification changes: a new round begins, new notification items arrive, and the
 * folders they concern.
 */
public interface FolderListener {
	void onBegin();

	void onLinks(PendingNotification... items);

	void onFolders(ArrayList<ElementKey> folders);
}
