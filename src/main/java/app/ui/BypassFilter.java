/*
 * Accepts only folder items and rejects every other kind of file item.
 */
package app.ui;

final class BypassFilter implements ItemFilter5 {

    @Override
    public boolean matches(AbstractFileItem2 item) {
        return item instanceof FolderItem2;
    }
}
