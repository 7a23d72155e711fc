/*
 * Searches for groups matching a term and keeps the matching rows for the search page of the
 * group-finding wizard. search replaces the row list with a fresh result and notifies listeners,
 * and reset clears both the term and the list. A row is kept only if its group is not deleted, is
 * editable and reports isNewSystem.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupSearchFacade extends PaneBinding { 
    private Session2 session;
    private List<FriendSearchRow> groups;
    private String searchTerm;
    private boolean allowPrivate;

    public GroupSearchFacade(UserSession2 session) {
        this.session = session.getSyncController();
        groups = new ArrayList<FriendSearchRow>();
        // Read once at construction, and its negation is passed as the query's last argument, so
        // later preference changes are not seen here.
        allowPrivate = session.getRepository().getPreferences().getPreferences().isFamilyFilterOff();
    }

    public String[] getColumnHeaders() {
        // Three columns, of which only the middle one has a label.
        return new String[] {"", Messages.getString("Notifications.groups.comments.label"), ""};
    }

    public List<FriendSearchRow> getGroups() {
        return groups;
    }

    public void search(String searchTerm) throws UserException {
        try {
            // The term is stored before searching, so a failed search leaves the new term
            // alongside the previous rows.
            this.searchTerm = searchTerm;
            groups = doSearch(searchTerm);
            notifyChanged();
        }
        catch (IOException ex) {
            throw new UserException(ex);
        }
    }

    private List<FriendSearchRow> doSearch(String searchTerm) throws UserException, IOException {
        List<FriendSearchRow> result = new ArrayList<FriendSearchRow>();
        collectGroups(searchTerm, result);
        return result;
    }

    private void collectGroups(String searchTerm, List<FriendSearchRow> result) throws UserException, IOException {
        try {
            for(WeightedItem group : new QueryRunner2().search(session.getNodeSpace().getOwner(), searchTerm, (byte) 6, 200, !allowPrivate)) {
                // Each hit's primary key is looked up as a root folder and cast to Group2. A
                // ContentException while reading one group skips only that group.
                GroupCandidate candidate = new GroupCandidate((Group2) session.getRootFolder(group.getKey().getPrimaryKey()));
                try {
                    Group2 myGroup = candidate.getGroup();
                    if (!myGroup.isDeleted() && myGroup.canEdit() && myGroup.isNewSystem()) {
                        result.add(new FriendSearchRow(candidate));
                    }
                }
                catch (ContentException ignored) {
                    
                }
            }
        }
        catch (WrongQuerySyntaxError error) {
            // Bad query syntax reaches the user as a UserException, while a SerializableException
            // is rethrown unchecked.
            throw new UserException(error);
        }
        catch (SerializableException error) {
            throw new RuntimeException(error);
        }
    }

    public void populateView(ActionItem header) {
        header.setTitle(Messages.getString("FindGroupsWizardSearchFacade.title"));
        header.setDescription("");
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void reset() {
        searchTerm = null;
        groups = new ArrayList<FriendSearchRow>();
    }
}
