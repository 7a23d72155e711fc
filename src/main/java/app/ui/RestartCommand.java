/*
 * Console command that shuts the application down through AppManager, passing a
 * SilentLinkedException built with true. It replies with an empty ApiMessage and ignores both its
 * arguments and its output stream.
 */
package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

/**
 * Command for restarting the application
 */
class RestartCommand extends Command2 {

    final MessageLog messageLog;

    RestartCommand(MessageLog messageLog, String command) {
        super(command);
        this.messageLog = messageLog;
    }

    @Override
    protected ApiMessage runCommand(CommandArgs text, PrintStream out) {
        AppManager.shutdown(new SilentLinkedException(true));
        return new ApiMessage();
    }

    @Override
    public String getHelp() {
        return "Restarts the Nimbus process. Does not log in if autologin is not enabled.";
    }


}
