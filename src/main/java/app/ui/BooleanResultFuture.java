package app.ui;

import java.util.concurrent.TimeoutException;

/**
 * Future that yields a boolean result and can be paused or resumed through the pause handler.
 */
public class BooleanResultFuture extends AbstractIndex implements PauseHandler {

    /**
     * @param _timeout
     *            to wait for the result
     * @return the boolean result
     * @throws TimeoutException
     *             when no result was produced in _timeout.
     */
    public Boolean getBoolean(int _timeout) throws TimeoutException {
        try {
            return (Boolean) super.awaitResult(_timeout);
        } catch (SerializableException e) {
            // A failure reported with the result is rethrown unchecked, so callers only handle the
            // timeout.
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits without limit for the boolean result; a failure on the way is thrown as is.
     */
    public Boolean getResult() throws ChainedIOException {
        return (Boolean) awaitResult();
    }

    @Override
    public void onPauseChanged(boolean indicator) {
        super.setPaused(indicator);
    }

    @Override
    public Object awaitResult(int _timeout) throws TimeoutException {
        // Routes the generic wait through getBoolean so the result is always cast to Boolean.
        return getBoolean(_timeout);
    }

}
