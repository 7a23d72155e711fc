/*
 * Passes the same Account preferences to every listener it visits. Each visited object must be a
 * Callback3, otherwise the cast fails.
 */
package app.ui;

class ListenerNotifier implements ListenerVisitor {

    final Account prefs;

    final UserSettings owner;

    ListenerNotifier(UserSettings owner, Account prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void visit(Object user) {
        notifyListener((Callback3) user);
    }

    public void notifyListener(Callback3 listener) {
        listener.invoke(prefs);
    }

}
