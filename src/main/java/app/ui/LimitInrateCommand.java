/*
 * Console command that takes one boolean argument, stores it as the adaptive-buffer flag of the
 * transfer settings and then saves the configuration.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class LimitInrateCommand extends AuthenticatedCommand {

    final CommandRegistrar registrar;

    final AppContext3 settings;

    LimitInrateCommand(CommandRegistrar registrar, String name, AppContext3 settings) {
        super(registrar, name);
        this.registrar = registrar;
        this.settings = settings;
    }

    @Override
    protected ApiMessage execute(CommandArgs args, PrintStream out) throws CommandExecutionException {
        setLimit(settings, args.getBoolean(0));
        return new ApiMessage();
    }

    @Override
    public String getUsage() {
        // Overrides the usage text with a longer description that points to setInrate.
        return "Allow or disallow the input rate (download rate) to be limited with a maximal value. See also setInrate command.\n"
            + "Syntax : limitInrate [true|false]";
    }

    private void setLimit(AppContext3 settings2, boolean limit) {
        settings2.getConfig().getTransferSettings().setAdaptiveBuffer(limit);
        // Saved immediately after the change, so each call writes the configuration.
        settings2.getConfig().save();
    }

}
