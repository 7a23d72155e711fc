/*
 * Wraps a listener for a group element that a membership grant must unlock. A ready message is
 * applied when the element is not yet readable. The outer callback then gets the element itself as
 * ready, or a suspended error if it still cannot be read.
 */
package app.ui;

class GroupMemberCallback implements ElementListener {
    final Room request;
    final ElementListener callback;
    final GroupElementFile element;

    GroupMemberCallback(GroupElementFile element, Room request, ElementListener callback) {
        this.element = element;
        this.request = request;
        this.callback = callback;
    }

    public void onElementReady(Element2 message) {
        if (!element.isReadableNow()) try {
            // The message is cast to MemberGrant, so ready messages here must be of that type.
            element.apply(request, (MemberGrant) message);
        }
        catch (ElementSuspendedException error) {
            callback.onError(error);
            return;
        }
        if (element.isReadableNow()) callback.onElementReady(element);
        else callback.onError(new ElementSuspendedException(Messages.getString("Error.GroupElement.NoMember"), element));
    }

    public void onElementUpdated(Element2 message) {
        callback.onElementUpdated(element);
    }

    public void onError(ElementException error) {
        // Terminal errors also queue a non-blocking decline of the role request for the element's
        // owner. Every error is passed on wrapped as suspended.
        if (error.isTerminal()) {
            new DeclineRoleOperation(request, element.getOwner()).registerNonBlocking();
        }
        callback.onError(new ElementSuspendedException(element, error));
    }

}
