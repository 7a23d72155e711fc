/*
 * Console command that prints the absolute working directory of the running process and returns
 * the same path as its message.
 */
package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.File;
import java.io.PrintStream;

class CurrentDirCommand extends Command2
{
    final MessageLog owner;

    CurrentDirCommand(final MessageLog owner, final String prefix) {
        super(prefix);
        this.owner = owner;
    }

    protected ApiMessage runCommand(final CommandArgs args, final PrintStream out) {
        // Resolving "." keeps the trailing dot segment, e.g. /home/x/. rather than /home/x.
        final String current = new File(".").getAbsolutePath();
        out.println(current);
        return new ApiMessage(current);
    }

    public String getHelp() {
    	return "Returns the current path (.) of the Nimbrel process.";
    }
}
