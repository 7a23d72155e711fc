/*
 * Console command that turns the status server off. It stores enabled=false in the status server
 * socket settings, saves the configuration, then waits for StatusHttpServer to stop before
 * printing. Arguments are ignored.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class DisableStatusServerCommand extends Command2 {
    final AppContext3 context;
    final CommandRegistrar commands;

    DisableStatusServerCommand(CommandRegistrar commands, String commandIdentifier, AppContext3 context) {
        super(commandIdentifier);
        this.commands = commands;
        this.context = context;
    }

    @Override
    protected ApiMessage runCommand(CommandArgs args, PrintStream out) throws CommandExecutionException {
        try {
            disable();
            out.println("Stopped status server frontend.");
            return new ApiMessage();
        } catch (InterruptedException ex) {
            throw new CommandExecutionException(ex);
        }
    }

    private void disable() throws InterruptedException {
        SocketSettings socketSettings = context.getConfig().getStatusServerSettings();
        socketSettings.setEnabled(false);
        context.getConfig().save();
        StatusHttpServer.waitForStop();
    }

    @Override
    public String getHelp() {
        return "Disables the status server";
    }
}
