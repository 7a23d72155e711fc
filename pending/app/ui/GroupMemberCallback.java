package app.ui;

class GroupMemberCallback implements ErrorCallback {
    final GroupRequest request;
    final ErrorCallback callback;
    final GroupElementFile element;

    GroupMemberCallback(GroupElementFile element, GroupRequest request, ErrorCallback callback) {
        this.element = element;
        this.request = request;
        this.callback = callback;
    }

    /**
     * Applies the member grant first if the element is not yet readable, then reports ready only
     * if it has become readable.
     */
    public void onElementReady(GroupMessage message) {
        // Assumes every message reaching this point is a MemberGrant; the cast fails otherwise.
        if (!element.isReadableNow()) try {
            GroupElementFile.applyMember(element, request, (MemberGrant) message);
        }
        catch (GroupException error) {
            callback.onError(error);
            return;
        }
        if (element.isReadableNow()) callback.onElementReady(element);
        else callback.onError(new GroupException(Messages2.getString("Error.GroupElement.NoMember"), element));
    }

    public void onElementUpdated(GroupMessage message) {
        callback.onElementUpdated(element);
    }

    public void onError(Failure error) {
        // A terminal failure also declines the role request in the background before the error is
        // passed on.
        if (error.isTerminal()) {
            new DeclineRoleOperation(request, element.getOwner()).registerNonBlocking();
        }
        callback.onError(new GroupException(element, error));
    }

}
