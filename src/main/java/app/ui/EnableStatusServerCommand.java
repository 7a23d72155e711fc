/*
 * Console command that takes an address and a port, stores them with enabled=true in the status
 * server socket settings, saves the configuration and starts StatusHttpServer on the stored
 * values. Lookup, start-up and interrupt failures all surface as CommandExecutionException.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;

class EnableStatusServerCommand extends Command2 {
    final AppContext3 context;
    final CommandRegistrar commands;

    EnableStatusServerCommand(CommandRegistrar commands, String commandIdentifier, AppContext3 context) {
        super(commandIdentifier);
        this.commands = commands;
        this.context = context;
    }

    @Override
    protected ApiMessage runCommand(CommandArgs args, PrintStream out) throws CommandExecutionException {
        try {
            String address = args.getString(0);
            // The lookup result is discarded. The call only makes an unresolvable host fail with
            // UnknownHostException, an IOException, before anything is saved.
            InetAddress.getByName(address);
            int port = args.getInt(1);
            configureServer(address, port);
            out.println("Status server configured to listen on " + address + ":" + port + ")");
            return new ApiMessage();
        } catch (IOException ex) {
            throw new CommandExecutionException(ex);
        } catch (InterruptedException ex) {
            throw new CommandExecutionException(ex);
        }
    }

    private void configureServer(String address, int port) throws IOException, InterruptedException {
        SocketSettings socketSettings = context.getConfig().getStatusServerSettings();
        socketSettings.setAddress(address);
        socketSettings.setPort(port);
        socketSettings.setEnabled(true);
        context.getConfig().save();
        // The settings are saved before the start, so a failed start still leaves the new address
        // and port enabled in the configuration. The server is started with the values read back
        // from the settings object.
        StatusHttpServer.startOn(socketSettings.getAddress(), socketSettings.getPort());
    }

    @Override
    public String getUsage() {
        return "enableStatusServer address port, whereas address must be a valid IP address, e.g. 127.0.0.1 for local access only";
    }

    @Override
    public String getHelp() {
        return "Enables a http server that provides information useful for debugging.";
    }
}
