package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

/**
 * Console command that takes the runtime description from ManagementProbe and sends it as a text
 * crash report titled "Thread stacks". It then prints the description to the given stream and
 * returns it as the API message.
 */
class StackTraceCommand extends Command2 {
    final MessageLog outer;

    StackTraceCommand(MessageLog log, String cmd) {
        super(cmd);
        this.outer = log;
    }

    @Override
    protected ApiMessage runCommand(CommandArgs args, PrintStream ps) {
        String dump = ManagementProbe.getRuntimeDescription();

        CrashReporter reporter = new CrashReporter();
        reporter.sendText("Thread stacks", dump);

        ps.println(dump);

        return new ApiMessage(dump);
    }

    @Override
    public String getHelp() {
        return "Returns the stack traces of all running threads";
    }
}
