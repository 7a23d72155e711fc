/*
 * Authenticated console command that turns the upload rate limit on or off from one boolean
 * argument. It sets the buffer-adjusted flag in the transfer settings and saves the configuration.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

/**
 * Allows or disallows limiting the output rate.
 */
class LimitOutrateCommand extends AuthenticatedCommand {
    final AppContext3 context;
    final CommandRegistrar commands;

    LimitOutrateCommand(CommandRegistrar commands, String commandIdentifier, AppContext3 context) {
        super(commands, commandIdentifier);
        this.commands = commands;
        this.context = context;
    }

    @Override
    protected ApiMessage execute(CommandArgs args,
                                 PrintStream out) throws CommandExecutionException {
        // Argument 0 is read as a boolean. The command prints nothing and returns an empty
        // message.
        setOutrateLimit(context, args.getBoolean(0));
        return new ApiMessage();
    }

    @Override
    public String getUsage() {
        return "Allow or disallow the output rate (upload rate) to be limited with a maximal value. See also setOutrate command.\n"
                + "Syntax : limitOutrate [true|false]";
    }

    private void setOutrateLimit(AppContext3 context, boolean outrateLimitEnabled) {
        // SettingsCommand reads this same flag and shows "Not limited" for outgoing traffic when
        // it is false.
        context.getConfig().getTransferSettings().setBufferAdjusted(outrateLimitEnabled);
        context.getConfig().save();
    }
}
