/*
 * Callback pair that receives a transaction's failure with its exception, or its completion.
 */
package app.ui;

/**
 * Handles a transaction result.
 */
public interface ResultHandler
{
    void handleEvent(final Transaction transaction, final ServiceException e);

    void handleCompletion(final Transaction transaction);
}
