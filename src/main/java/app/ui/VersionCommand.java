/*
 * Implements a version command. It prints one line built from the owner's app info compilation
 * name and version, then returns the same data in an ApiMessage.
 */
package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

class VersionCommand extends Command2 {

    final MessageLog owner;

    VersionCommand(MessageLog owner, String message) {
        super(message);
        this.owner = owner;
    }

    protected ApiMessage runCommand(CommandArgs cmdArgs, PrintStream output) {
        String text = "Lanladex Nadelhorn " + owner.appInfo.getCompilationName() + " build " + owner.appInfo.getVersion();
        output.println(text);
        // The message carries the printed text, the compilation name and the version, followed by
        // the constant 2, the owner's level and the constant 1.
        return new ApiMessage(text, owner.appInfo.getCompilationName(), Integer.valueOf(owner.appInfo.getVersion()),
                Integer.valueOf(2), Integer.valueOf(owner.level), Integer.valueOf(1));
    }

    @Override
    public String getHelp() {
        return "Returns a string with the codename of the release, the compilation name (platform), build number," +
                " and API version.";
    }
}
