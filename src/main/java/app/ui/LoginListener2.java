/*
 * Element processor that accepts every key and hands each processed element, cast to Room, to its
 * login request. It also exposes the request's credentials.
 */
package app.ui;

public class LoginListener2 implements ElementProcessor {

    private ElementKey account;
    private LoginRequest request;

    public LoginListener2(ElementKey account, LoginRequest request) {
        this.account= account;
        this.request= request;
    }

    @Override
    public void process(Element2 note) throws ElementSuspendedException {
        request.handle((Room)note);
    }

    @Override
    public boolean accepts(ElementKey uid) {
        // With assertions enabled, a key that is not of type 1 fails here; otherwise every key is
        // accepted.
        assert uid.matchesType((byte) 1);

        return true;
    }

    public RoomIdentity getSettings() {
        return request.getCredentials();
    }
}
