package app.ui;

/**
 * Rejects folder links, root folder views and recycle bin folders.
 */
public class ChangeLoggingFilter implements ItemFilter4 {

    /**
     * Creates instance.
     */
    public ChangeLoggingFilter() {
        super();
    }

    /**
     * Returns <code>true</code> if the item matches this filters predicate.
     * Returns <code>false</code> for {@link FolderLink}, {@link RootFolderView}
     * and {@link RecycleBinFolder} instances.
     * 
     * @param item
     *            {@inheritDoc}
     * @return {@inheritDoc}
     */
    public boolean accepts(AbstractFileItem2 item) {
        // A null item passes all three instanceof tests and is accepted.
        return !(item instanceof FolderLink) && !(item instanceof RootFolderView) && !(item instanceof RecycleBinFolder);
    }
}
