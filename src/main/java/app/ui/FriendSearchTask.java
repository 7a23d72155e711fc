/*
 * Background search for a MemberList. It queries the session's node space with the search text and
 * turns each hit into a FriendEntryRow wrapped in a FriendSearchRow. Results and any error are
 * written straight into the model's fields. The model's change notice and the listeners run in
 * every outcome.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class FriendSearchTask implements Runnable {

  final MemberList model;

  FriendSearchTask(MemberList model) {
    this.model = model;
  }

  @Override
  public void run() {
    try {
      Session2 session = model.roofClient.getSyncController();
      QueryRunner2 query = new QueryRunner2();
      // Asks for up to 200 hits, the same figure getMaxResults reports.
      WeightedItem[] found = query.search(session.getNodeSpace().getRootKey(), model.getSearchText(),
          (byte)5, 200, !model.hasEmailAccess);
      model.results.clear();
      for (WeightedItem entry : found) {
        ElementKey node = entry.getKey().getPrimaryKey();
        Object user = session.getRootFolder(node);
        // A hit already among the existing contacts gives a disabled row.
        FriendEntryRow row = new FriendEntryRow((StorageNode)user, null, !model.existingContacts.contains(node));
        model.results.add(new FriendSearchRow(row));
      }
      model.searchException = null;
    } catch (IOException ex) {
      model.searchException = ex;
      // On failure the list is replaced, not cleared, so rows already added in this run are
      // dropped as well.
      model.results = new ArrayList<FriendSearchRow>();
    } catch (SerializableException ex) {
      model.searchException = ex;
      model.results = new ArrayList<FriendSearchRow>();
    } finally {
      model.notifyChanged();
      for (Iterator<FriendSearchListener> iterator = model.listeners.iterator(); iterator.hasNext();) {
        FriendSearchListener listener = iterator.next();
        listener.onSearchFinished();
      }
    }
  }
}
