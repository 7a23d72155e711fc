package app.ui;

/**
 * Passes each arriving group message to the login request and accepts every id.
 */
public class LoginListener2 implements EntryFilter {

    private Id account;
    private LoginRequest request;

    public LoginListener2(Id account, LoginRequest request) {
        this.account= account;
        this.request= request;
    }

    @Override
    public void process(GroupMessage note) throws GroupException {
        request.handle((GroupRequest)note);
    }

    @Override
    public boolean accepts(Id uid) {
        // With assertions enabled, an id of any type other than 1 fails here; otherwise every id
        // is accepted.
        assert uid.matchesType((byte) 1);

        return true;
    }

    public Credentials getSettings() {
        return request.getCredentials();
    }
}
