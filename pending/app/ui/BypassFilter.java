package app.ui;

final class BypassFilter implements ItemFilter {

    @Override
    public boolean accept(Node item) {
        // Only folder items are accepted.
        return FolderUtils.isFolderItem(item);
    }
}
