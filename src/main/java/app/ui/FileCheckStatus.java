/*
 * Footer that shows the file check's details, and stops being selectable, once run sets progress
 * to 100.
 */
package app.ui;

class FileCheckStatus extends Footer {
    final FileCheckTask owner;

    FileCheckStatus(FileCheckTask aOwner) {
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
