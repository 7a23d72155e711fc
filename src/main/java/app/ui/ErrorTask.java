/*
 * Finishes a failed stamp load: a MetaResponse first resets the key's index entry, while any other
 * error is only logged; both then complete with the key's owner stamp.
 */
package app.ui;

class ErrorTask implements Runnable {

    final SerializableException error;
    final StampLoadCallback context;

    ErrorTask(StampLoadCallback callback, SerializableException exception) {
        this.context = callback;
        this.error = exception;
    }

    public void run() {
        if (error instanceof MetaResponse) {
            context.store.index.reset(context.key);
            context.complete(context.key, context.store.index.getOwnerStamp(context.key));
        } else {
            StampStore.log.error("", error);
            context.complete(context.key, context.store.index.getOwnerStamp(context.key));
        }
    }
}
