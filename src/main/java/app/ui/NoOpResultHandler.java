package app.ui;

/**
 * Represents an empty result and does not take any action.
 */
public class NoOpResultHandler implements ResultHandler
{
    /**
     * Ignore error.
     */
    @Override
    public void handleEvent(final Transaction transaction, final ServiceException e)
    {

        // ignore
    }

    /**
     * Ignore completion.
     */
    @Override
    public void handleCompletion(final Transaction transaction)
    {
        // ignore
    }
}
