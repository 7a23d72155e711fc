/*
 * Listener that, once a requested element is ready, casts it to CompanyElement and passes it to
 * CompanyTracker.update, while errors and updates are ignored.
 */
package app.ui;

class LeaveGroupCallback implements ElementListener {

    final LeaveGroupTransaction owner;

    LeaveGroupCallback(LeaveGroupTransaction transaction) {
        this.owner = transaction;
    }

    @Override
    public void onError(ElementException failure) {
    }

    @Override
    public void onElementUpdated(Element2 element) {
    }

    @Override
    public void onElementReady(Element2 element) {
        CompanyTracker.update((CompanyElement)element);
    }
}
