package app.ui;

/**
 * Status page block of the logged-in session: who is logged in and the keys of the user's tree.
 */
public class SessionListener extends AbstractStatusBlock {
    private final Session2 session;

    public SessionListener(Session2 session) {
        super("Session");
        this.session = session;
    }

    @Override
    public String getContent() {
        GroupModel user = session.getNodeSpace();
        StringBuilder sb = new StringBuilder();
        sb.append("Logged in as: ").append(session.getUser().getNameSafely()).append("<br>");
        sb.append("User key: ").append(user.getUserKey()).append("<br>");
        sb.append("Root key: ").append(user.getRootKey());
        return sb.toString();
    }
}
