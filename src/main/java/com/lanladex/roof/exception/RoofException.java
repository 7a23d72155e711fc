/*
 * Base checked exception carrying an integer error code, 0 unless a subclass overrides it, plus a
 * mapper that converts a wrapping exception into a Roof exception.
 */
package com.lanladex.roof.exception;

import javax.annotation.Nullable;

import app.ui.Mapper;

/**
 * base class for all exceptions thrown by Roof
 *
 */
public class RoofException extends Exception {
    public static final Mapper<Exception, RoofException> MAPPER = new Mapper<Exception, RoofException>() {
        @Nullable
        @Override
        public RoofException apply(@Nullable Exception from) {
            // Unwraps one level only: with no cause the given exception itself is wrapped; a Roof
            // cause is returned as is; a concurrent TimeoutException cause becomes a Roof
            // TimeoutException keeping the original as its cause; any other cause is wrapped in a
            // new RoofException.
            Throwable cause = from.getCause();
            RoofException rc;
            if (cause == null) {
                rc = new RoofException(from);
            } else if (cause instanceof RoofException) {
                rc = (RoofException) cause;
            } else if (cause instanceof java.util.concurrent.TimeoutException) {
                rc = new TimeoutException();
                rc.initCause(cause);
            } else {
                rc = new RoofException(cause);
            }
            return rc;
        }
    };

    public RoofException(String message) {
        super(message);
    }

    public RoofException(Throwable t) {
        super(t);
    }

    public RoofException() {
    }

    public int getErrorCode() {
        return 0;
    }
}
