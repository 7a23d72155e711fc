/*
 * Waits for a company element to load; if the given owner is among its admin keys and the target
 * is not yet a member, queues a non-blocking GrantClearanceTransaction that adds the target.
 * Errors and updates are ignored.
 */
package app.ui;

final class ClearanceListener implements ElementListener {
    final ElementKey owner;
    final ElementKey target;

    ClearanceListener(ElementKey owner, ElementKey target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onError(ElementException e) {
    }

    @Override
    public void onElementUpdated(Element2 e) {
    }

    @Override
    public void onElementReady(Element2 c) {
        CompanyElement group = (CompanyElement) c;
        if (group.getAdminKeys().contains(owner) && !group.isMember(target)) {
            new GrantClearanceTransaction(group, target).registerNonBlocking();
        }
    }
}
