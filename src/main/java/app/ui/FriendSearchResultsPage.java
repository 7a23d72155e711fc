/*
 * Final page of the find friends dialog. process sizes a completion latch to the selection and
 * hands the rows to AddFriendsTask, which fills the friends queue and sets finished. getSummary
 * reads that shared state to build the summary text. The concurrent queue lets the task add
 * friends while the page reads them.
 */
package app.ui;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This page adds the selected friends in the background and shows a summary.
 */
public class FriendSearchResultsPage extends PaneBinding {

  final AbstractCollection<Container> friends;
  boolean finished;
  private final BrowserContext session;

  private final Runnable onFinish;
  CompletionLatch2 completionLatch;

  public FriendSearchResultsPage(BrowserContext session, Runnable onFinish) {
    this.session = session;
    this.onFinish = onFinish;
    this.friends = new ConcurrentLinkedQueue<Container>();
    this.finished = false;
  }

  public BrowserContext getSession() {
    return session;
  }

  public void process(List<FriendSearchRow> selected) {
    // The latch must exist before the task starts, since the task reports every row to it.
    completionLatch = new CompletionLatch2(selected.size());
    TaskExecutor.SHARED.submit(new AddFriendsTask(this, selected));
  }

  public Collection<Container> getFriends() {
    return friends;
  }

  public String getSummary() throws InterruptedException, UserException {
    String friendList = "";
    // Nothing added yet: the text says either that no friends were added or that adding is still
    // under way.
    if (friends.isEmpty()) {
      return finished ? Messages.getString("FindFriendsDialog.NoLanladexFriendsAdded")
          : Messages.getString("Invitable.SendingWaiting");
    }
    final int maxFriends = 50;
    int i = 0;
    for (Container friend : friends) {
      try {
        friendList += friend.getNameString() + ", ";
        // Stops after the fiftieth name is appended. Names whose lookup fails are skipped and
        // not counted. With 60 friends the tail reads "... (+ 10 more).".
        if (++i == maxFriends)
          break;
      } catch (ContentException e) {
      }
    }

    // Drops the trailing ", ". If every name lookup failed, the list stays empty.
    if (friendList.length() > 1)
      friendList = friendList.substring(0, friendList.length() - 2);
    // The count includes friends whose names couldn't be read, so the "+ n more" figure counts
    // them as well.
    final int count = friends.size();
    if (count > maxFriends)
      friendList += "... (+ " + (count - maxFriends) + " more).";
    else
      friendList += ".";

    if (finished) {
      // block until all selected friends have been processed.
      friendList += "\n\n\n";
      friendList += Messages.getString("SummaryPageFacade.finalMsg");
      // Once finished is set, the summary waits on the latch before returning.
      completionLatch.await();
    }

    return Messages.getString("FindFriendsDialog.LanladexFriendsAdded", count).trim() + "\n"
        + "\n" + friendList;
  }

  @Override
  public boolean isLastPage() {
    return true;
  }

  public Runnable getOnFinish() {
    return onFinish;
  }
}
