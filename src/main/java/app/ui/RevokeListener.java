/*
 * When a member group loads, checks whether the company's public key is a new admin link in its
 * roles; if not, queues a non-blocking RevokeClearanceTransaction for that key. Errors and updates
 * are ignored.
 */
package app.ui;

final class RevokeListener implements ElementListener {
    final CompanyElement company;

    RevokeListener(CompanyElement group) {
        this.company = group;
    }

    @Override
    public void onError(ElementException e) {
    }

    @Override
    public void onElementUpdated(Element2 e) {
    }

    @Override
    public void onElementReady(Element2 c) {
        GroupElement group = (GroupElement) c;
        PublicKey ownRole = company.getPublicKey();
        if (!group.getRoles().isNewAdminLink(ownRole)) {
            new RevokeClearanceTransaction(group, ownRole).registerNonBlocking();
        }
    }
}
