package app.ui;

final class BypassFilter implements ItemFilter {

    @Override
    public boolean accept(AbstractFileItem2 item) {
        // Only folder items are accepted.
        return FolderUtils.isFolderItem(item);
    }
}
