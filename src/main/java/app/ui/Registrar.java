package app.ui;

import java.io.IOException;

/**
     * Manages the set of handlers being watched
     *
     */
    public interface Registrar
    {
        /** adds a handler */
        void start(SelectionHandler handler) throws IOException, ShutdownException;
        /** signals a change of a handler */
        void dispatch(SelectionHandler handler) throws ShutdownException;
    }
