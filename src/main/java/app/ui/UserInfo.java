/*
 * Status block titled User Info that shows the user's display name, or a not-logged-in message
 * when reading it throws ContentException.
 */
package app.ui;

public class UserInfo extends AbstractStatusBlock {
    private StorageNode user;

    public UserInfo(StorageNode user) {
        super("User Info");
        this.user = user;
    }

    @Override
    public String getContent() {
        try {
            return "User: " + user.getDisplayName();
        } catch (ContentException e) {
            return "User is not logged in.";
        }
    }
}
