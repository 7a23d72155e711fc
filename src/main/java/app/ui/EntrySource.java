package app.ui;

import java.util.Collection;

/**
 * Supplies the entries and browser options for a list view.
 */
public interface EntrySource<T>
{
    /**
     * Returns the entries to be displayed.
     * 
     * @return the entries
     */
    public Collection<T> getItems();

    /**
     * Returns the options for the entries.
     * 
     * @return an {@link BrowserContext}
     */
    public BrowserContext getOptions();

}
