/*
 * Turns every event it receives into a THUMBNAIL_CHANGED change for the owner's file item,
 * whatever the event's target, type or data.
 */
package app.ui;

class ThumbnailListener implements Listener2 {
    final AbstractFileItem2 owner;

    ThumbnailListener(final AbstractFileItem2 owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Source target, Category type, Object data) {
        // A ContentException from either call is swallowed.
        try {
            owner.onChange(owner.getFileItem(), Category.THUMBNAIL_CHANGED, null);
        } catch (final ContentException e) {
            // ignored
        }
    }
}
