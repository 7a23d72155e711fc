/*
 * Footer that shows the health check's details, and stops being selectable, once its progress
 * equals 100.
 */
package app.ui;

class FileHealthCheckStatus extends Footer {
    final FileHealthCheck owner;

    FileHealthCheckStatus(FileHealthCheck aOwner) {
        owner = aOwner;
    }

    @Override
    public boolean isDetailsShown() {
        return owner.progress == 100;
    }

    @Override
    public boolean isSelectable() {
        return !isDetailsShown();
    }

}
