/*
 * Authenticated console command that prints the version, data path, cache size, upload and
 * download limits, traffic statistics and restart-on-update setting. It reads application info,
 * settings, configuration and global application state, and returns null rather than a message.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.PrintStream;

/**
 * Lists some settings
 */
class SettingsCommand extends AuthenticatedCommand {
    final IApplicationInfo appInfo;
    final AppContext3 context;
    final CommandRegistrar commands;

    SettingsCommand(CommandRegistrar commands, String commandIdentifier, IApplicationInfo appInfo, AppContext3 context) {
        super(commands, commandIdentifier);
        this.commands = commands;
        this.appInfo = appInfo;
        this.context = context;
    }

    @Override
    protected ApiMessage execute(CommandArgs args, PrintStream out) {
        out.println("Version " + appInfo.getCompilationName() + " v" + appInfo.getVersion());
        out.println("");
        out.println("Current path is " + context.getSettings().getRoot().getAbsolutePath());
        out.println("Current cache size is " + Formatter.formatSize(DomainApplication.getQueue().getCache().getCapacity()));
        TransferSettings transferSettings = context.getConfig().getTransferSettings();
        // The upload limit is shown only when the buffer-adjusted flag that LimitOutrateCommand
        // toggles is set, using the send buffer size as bytes per second.
        out.println("Outgoing traffic limit: " + (!transferSettings.isBufferAdjusted() ? "Not limited" : (Formatter.formatSize(transferSettings.getSendBufferSize()) + "/s")));
        // The download side uses the adaptive-buffer flag and the maximum buffer size instead.
        out.println("Incoming traffic limit: " + (!transferSettings.isAdaptiveBuffer() ? "Not limited" : (Formatter.formatSize(transferSettings.getMaxBufferSize()) + "/s")));

        // The statistics come from the global ClientApplication context, not from the injected
        // context.
        AppContext appContext = ClientApplication.currentContext();
        out.println("Traffic statistics:\n" + appContext.getEvents().toString());

        out.println("Restart on update: " + context.getConfig().getUpdateSettings().isRestartOnUpdate());
        return null;
    }

    @Override
    public String getHelp() {
        return "Shows some settings.";
    }
}
