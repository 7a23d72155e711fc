/*
 * Console command that prints the base path, user home, temp directory and data root from the
 * application settings, one line each.
 */
package app.ui;

import java.io.PrintStream;

class PathInfoCommand extends AbstractPrintCommand {
    final AppContext3 context;
    final CommandRegistrar commands;

    PathInfoCommand(CommandRegistrar commands, String commandIdentifier, AppContext3 context) {
        super(commandIdentifier);
        this.commands = commands;
        this.context = context;
    }

    @Override
    protected void execute(CommandArgs args,PrintStream out) {
        out.println("Base path: " + context.getSettings().getHost().getBasePath());
        out.println("User home: " + context.getSettings().getHost().getUserHome());
        try {
            // Resolving the temp directory can throw IoFailureException2. Its message is printed
            // in place of the path, so the data path line still follows.
            out.println("Temp path: " + context.getSettings().getTempDir());
        } catch (IoFailureException2 e) {
            out.println("Temp path: " + e.getMessage());
        }
        out.println("Data path: " + context.getSettings().getRoot());
    }

    @Override
    public String getHelp() {
        return "Shows the current path configuration. basepath and temppath can be configured in Cirrus.cfg.";
    }
}
