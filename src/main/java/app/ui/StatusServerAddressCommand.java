/*
 * Console command that reports the configured status server address and port. It prints them as
 * "address:port" and returns both in the ApiMessage, reading only the stored settings.
 */
package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

class StatusServerAddressCommand extends Command2 {
    final AppContext3 context;
    final CommandRegistrar commands;

    StatusServerAddressCommand(CommandRegistrar commands, String commandIdentifier, AppContext3 context) {
        super(commandIdentifier);
        this.commands = commands;
        this.context = context;
    }

    @Override
    protected ApiMessage runCommand(CommandArgs args, PrintStream out) {
        SocketSettings config = context.getConfig().getStatusServerSettings();
        out.println(config.getAddress() + ":" + config.getPort());
        return new ApiMessage(config.getAddress(), Integer.valueOf(config.getPort()));
    }

    @Override
    public String getHelp() {
        return "Returns the address of the status server (even if not running).";
    }
}
