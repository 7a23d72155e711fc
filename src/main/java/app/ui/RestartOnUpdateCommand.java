/*
 * Console command that stores its boolean argument as the restart-on-update setting, saves the
 * configuration and echoes the new value. Unlike most commands here, it passes a version to
 * Command2 along with the identifier. SettingsCommand prints the same setting.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class RestartOnUpdateCommand extends Command2 {
    final AppContext3 context;
    final CommandRegistrar commands;

    RestartOnUpdateCommand(CommandRegistrar commands, String commandIdentifier, String version, AppContext3 context) {
        super(commandIdentifier, version);
        this.commands = commands;
        this.context = context;
    }

    @Override
    protected ApiMessage runCommand(CommandArgs args, PrintStream out) throws CommandExecutionException {
        boolean restartOnUpdate = args.getBoolean(0);
        context.getConfig().getUpdateSettings().setRestartOnUpdate(restartOnUpdate);
        // The save happens before printing, so the message appears only once the save has
        // returned.
        context.getConfig().save();

        out.println("RestartOnUpdate set to " + restartOnUpdate);
        return new ApiMessage();
    }

    @Override
    public String getHelp() {
        return "Configures whether Cirrus should restart on updates.";
    }
}
