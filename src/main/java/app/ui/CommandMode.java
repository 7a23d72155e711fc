package app.ui;

/**
 * Modes in which a command can be run.
 */
public enum CommandMode
    {
        /**
         * Each mode comes in plain and blocking form.
         */
        GO,
        BLOCKING_GO,
        EXECUTE,
        BLOCKING_EXECUTE,
        COMMIT,
        BLOCKING_COMMIT
    }
