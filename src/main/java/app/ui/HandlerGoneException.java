package app.ui;

/**
 * Thrown when a selection-handler can't be processed anymore, and should be disposed.
 *
 */
@SuppressWarnings("serial")
public class HandlerGoneException extends Exception
{
        /**
         * The cause carries the reason the handler was disposed.
         */
        public HandlerGoneException(Throwable ex)
        {
            super(ex);
        }
}
