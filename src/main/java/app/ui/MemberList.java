/*
 * Search page model for finding friends. search stores the text and submits a FriendSearchTask on
 * the user data executor. That task fills results and searchException through their
 * package-visible fields, then calls the registered listeners. Back navigation is off.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MemberList extends PaneBinding {

  private String searchText;
  Exception searchException;
  List<FriendSearchRow> results;
  final ObserverList<FriendSearchListener> listeners = new ObserverList<FriendSearchListener>();
  boolean hasEmailAccess;
  private boolean searchByEmail;
  private final BrowserContext session;
  final Collection<ElementKey> existingContacts;
  UserSession2 roofClient;

  public MemberList(BrowserContext session, Collection<ElementKey> existingContacts) {
    this.session = session;
    this.roofClient = session.getSession();
    this.existingContacts = existingContacts;
    this.results = new ArrayList<FriendSearchRow>();
    // Email access follows the selection filter's family setting; the search task passes its
    // negation to the query.
    hasEmailAccess = session.getSelectionFilter().isFamilyFilterOff();
    searchByEmail = false;
  }

  @Override
  public boolean isBackEnabled() {
    return false;
  }

  public BrowserContext getSession() {
    return session;
  }

  public void addListener(FriendSearchListener listener) {
    listeners.add(listener);
  }

  public String[] getHeaders() {
    final String[] headers = new String[5];
    headers[0] = "";
    headers[1] = Messages.getString("FindFriendsDialog.LanladexUsername");
    // The third header stays blank while there are no results.
    if (results.size() == 0) {
      headers[2] = "";
    } else {
      headers[2] = searchByEmail ? Messages.getString("FindFriendDialog.Email")
          : Messages.getString("FindFriendsDialog.Birthday");
    }
    headers[3] = "";
    headers[4] = "";
    return headers;
  }

  public void search(String text) {
    this.searchText = text;
    searchByEmail = false;
    roofClient.getUserData().submit(new FriendSearchTask(this));
  }

  public String getSearchText() {
    // Empty string before the first search.
    return searchText == null ? "" : searchText;
  }

  public List<FriendSearchRow> getResults() {
    return results;
  }

  public Exception getException() {
    return searchException;
  }

  public int getMaxResults() {
    return 200;
  }
}
