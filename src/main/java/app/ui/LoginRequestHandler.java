/*
 * Arrival guard used for a login meta request. It reports itself as never ready but synchronous,
 * and keeps a reference to the login service that created it.
 */
package app.ui;

class LoginRequestHandler extends ArrivalGuard {

    final LoginService2 loginService;

    LoginRequestHandler(LoginService2 loginService, ElementProcessor parent, ElementListener errlistener) {
        super(parent, errlistener);
        this.loginService= loginService;
    }

    @Override
    public boolean isReady() {
        return false;
    }
    @Override
    public boolean isSynchronous() {
        return true;
    }

}
