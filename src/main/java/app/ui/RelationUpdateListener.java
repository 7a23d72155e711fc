package app.ui;

/**
 * Connection element used for a remote update of relation membership.
 * 
 */
class RelationUpdateListener implements ItemCallback2 {

    /**
     * May be null; outcomes are then only logged.
     */
    final Notifiable2 listener;
    final RelationManager owner;

    /**
     * Sets up the listener for relation update events with a callback for completion. If the
     * listener is null, errors are only logged but not reported back.
     * 
     * @param owner
     * @param listener
     */
    RelationUpdateListener(RelationManager owner, Notifiable2 listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onItem(Relation updated) {
        // The update is recorded before the listener is notified, so the listener sees the new
        // state.
        owner.addAndNotify(updated);
        if (listener != null) {
            listener.notifyChange();
        }
    }

    @Override
    public void onFailure(ChainedIOException error) {
        if (listener == null) {
            RelationManager.log.error("", error);
        } else {
            listener.onFailure(error);
        }
    }

    @Override
    public void onError(SerializableException error) {
        if (error instanceof RelationEvent) {
            RelationEvent event = (RelationEvent) error;
            // A RelationEvent error still carries a relation, and that relation is applied before
            // the error is handled.
            owner.addAndNotify(event.getRelation());
            // An update that was already done counts as success, not failure.
            if (event.isAlreadyDone()) {
                RelationManager.log.info("Discarding obsolete relation update");
                if (listener != null) {
                    listener.notifyChange();
                }
            } else if (listener == null) {
                RelationManager.log.error("", error);
            } else {
                listener.onError(error);
            }
        } else if (listener == null) {
            RelationManager.log.error("", error);
        } else {
            listener.onError(error);
        }
    }

}
