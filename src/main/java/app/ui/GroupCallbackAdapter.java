package app.ui;

class GroupCallbackAdapter implements ElementListener {
    final RetryHandler context;

    GroupCallbackAdapter(RetryHandler context) {
        this.context = context;
    }

    @Override
    public void onElementUpdated(Element2 node) {
        // Any update completes the callback successfully.
        context.callback.onResult(context.owner,true);
    }

    @Override
    public void onElementReady(Element2 node) {
        context.owner.pendingCheck = true;
        context.owner.checkAccessWith(context.callback);
    }

    /**
     * A public group may still be opened without membership, so the error is handled as if the
     * element were ready.
     */
    @Override
    public void onError(ElementException failure) {
        if (context.owner.isPublic()) {
            onElementReady(null);
        } else {
            context.callback.onFinished(context.owner);
        }
    }
}
