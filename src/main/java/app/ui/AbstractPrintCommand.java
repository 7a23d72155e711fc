package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

/**
 * Base class for simple console commands that only print some information to the given stream and return nothing.
 */
public abstract class AbstractPrintCommand extends Command2 {

    public AbstractPrintCommand(String identifier) {
        super(identifier);
    }

    /**
     * Fixes the command result to null, so subclasses only print.
     */
    @Override
    protected final ApiMessage runCommand(CommandArgs args, PrintStream out) {
        execute(args, out);
        return null;
    }

    /**
     * Executes this command.
     *
     * @param args Some parameters passed to this command from the console.
     * @param out The console output stream, not closed.
     */
    protected abstract void execute(CommandArgs args, PrintStream out);

}
