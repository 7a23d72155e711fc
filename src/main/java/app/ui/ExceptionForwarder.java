/*
 * Element processor that applies the stored request to the owning group file for each element it
 * is given. An ElementSuspendedException from that step goes to the listener, and process then
 * always throws a new one for the element.
 */
package app.ui;

class ExceptionForwarder implements ElementProcessor {
    final Room request;
    final ElementListener handler;
    final GroupElementFile owner;

    ExceptionForwarder(GroupElementFile owner, Room request, ElementListener handler) {
        this.owner = owner;
        this.request = request;
        this.handler = handler;
    }

    /**
         * Add a member to the group.
         */
    public void process(Element2 group) throws ElementSuspendedException {
        try {
            owner.apply(request, (MemberGrant) group);
        } catch (ElementSuspendedException iv) {
            handler.onError(iv);
        }
        throw new ElementSuspendedException(group);
    }

    /**
     * Every key is accepted.
     */
    public boolean accepts(ElementKey key) {
        return true;
    }
}
