/*
 * Relays each file event to the target device, dropping the source node and passing the category
 * and payload through unchanged.
 */
package app.ui;

class EventForwarder implements FileEventListener {

    final NasDevice target;

    EventForwarder(NasDevice target) {
        this.target = target;
    }

    @Override
    public void onFileEvent(FileNode3 device, Category category, Object payload) {
        target.fireEvent(category, payload);
    }

}
