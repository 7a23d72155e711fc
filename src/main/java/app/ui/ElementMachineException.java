package app.ui;

import java.nio.ByteBuffer;

/**
 * The element store on the server failed while handling the element.
 */
public class ElementMachineException extends ElementException {

    public ElementMachineException() {
    }

    public ElementMachineException(ByteBuffer in) {
        super(in);
    }
}
