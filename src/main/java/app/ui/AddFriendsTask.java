/*
 * Background job that adds the friend search rows chosen on the results page. For each row it
 * takes the stored user, ties it to the page's completion latch, adds it to the page's friends and
 * signals a change. When every row is done it marks the page finished.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

class AddFriendsTask implements Runnable {

  final List results;

  final FriendSearchResultsPage page;

  AddFriendsTask(FriendSearchResultsPage page, List rowList) {
    this.page = page;
    this.results = rowList;
  }

  @Override
  public void run() {
    for (Iterator iterator = results.iterator(); iterator.hasNext();) {
      try {
        FriendSearchRow row = (FriendSearchRow)iterator.next();
        StorageNode user = (StorageNode)row.getModel().getTableModel();
        user.attachLatch(page.completionLatch, null);
        page.completionLatch.onError(null);
        page.friends.add(user);
        page.notifyChanged();
      } catch (ItemException e) {
        // A failed row still reports to the latch, with a user-facing error, and the loop goes on
        // to the next row.
        page.completionLatch.onError(new UserException(Messages
            .getString("Error.FriendsToAddFacade.4")));
      } catch (InterruptedException e) {
        page.completionLatch.onError(null);
        Thread.currentThread().interrupt();
      }
    }
    page.finished = true;
  }
}
