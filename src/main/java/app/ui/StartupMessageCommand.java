/*
 * Command that ignores its arguments, prints a fixed loaded message to the given stream and
 * returns a new empty ApiMessage.
 */
package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

class StartupMessageCommand extends Command2 {
    final MessageLog owner;

    StartupMessageCommand(MessageLog messageLog, String str) {
        super(str);
        this.owner = messageLog;
    }

    @Override
    protected ApiMessage runCommand(CommandArgs args, PrintStream printStream) {
        printStream.println("Storebox Loaded");
        return new ApiMessage();
    }
}
