package app.ui;

/**
 * Base Api to be supported by classes that want to get notified when
 * data can be read from or written to a network socket.
 *
 */
public interface SelectionHandler
{
    /**
     * forces the selection-handler to process its packets
     *
     * @param dispatcher handles the pending work on the channel
     */
    void process
        ( final Dispatcher dispatcher
        ) throws HandlerGoneException
        ;

    /**
     * Disposes the handler
     * @param cause the reason for disposing
     */
    void dispose(Throwable cause);

    void setAttachment(Object anObject);
    Object getAttachment();
	/**
	 * False lets the handler be dropped. A disposed handler throws HandlerGoneException instead of
	 * answering.
	 */
	boolean isOpen() throws HandlerGoneException;
}
