/*
 * Room.notifyMembershipChange passes one of these with each pending invite it fetches. When the
 * fetched element is a CompanyElement whose isAdmin is true and whose members include targetId, a
 * CheckPermissionTransaction for that element and id is registered without blocking. Errors and
 * updates are ignored.
 */
package app.ui;

class AdminRemovalListener implements ElementListener {

    final Room room;
    final ElementKey targetId;

    AdminRemovalListener(Room room, ElementKey targetId) {
        this.room = room;
        this.targetId = targetId;
    }

    @Override
    public void onError(ElementException e) {

    }

    @Override
    public void onElementUpdated(Element2 element) {

    }

    @Override
    public void onElementReady(Element2 peer) {
        // The cast throws ClassCastException if the ready element is not a CompanyElement.
        CompanyElement m = (CompanyElement) peer;
        if (m.isAdmin()) {
            ElementKey[] admins = m.getMembers();
            for (ElementKey adminId: admins) {
                if (adminId.equals(targetId)) {
                    // The loop does not stop after a match, so an id listed twice registers two
                    // checks.
                    new CheckPermissionTransaction(m, targetId).registerNonBlocking();
                }
            }

        }
    }
}
