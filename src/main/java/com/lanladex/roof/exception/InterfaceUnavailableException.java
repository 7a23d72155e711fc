/*
 * Roof exception built from either a message or a cause; it keeps the base error code 0 and has no
 * no-argument constructor.
 */
package com.lanladex.roof.exception;

@SuppressWarnings("serial")
public class InterfaceUnavailableException extends RoofException {
    public InterfaceUnavailableException(String message) {
        super(message);
    }

    public InterfaceUnavailableException(Throwable cause) {
        super(cause);
    }
}
