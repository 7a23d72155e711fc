package app.ui;

/**
 * Defines an object that hosts one or more item views.
 */
public interface ViewHost extends ViewContext2
{
    /**
     * Called when a hosted view reports a change of the given category.
     */
    void onChange( FileView<?> from, Category category );

    /**
     * Remove a node.
     *
     * @param node item to identify and remove.
     */
    void removeNode( FileView<?> node );

    /**
     * Hosts report a timestamp and their busy and loading states.
     */
    long getTimestamp();

    boolean isBusy();

    boolean isLoading();
}
