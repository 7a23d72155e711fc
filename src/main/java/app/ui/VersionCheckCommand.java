/*
 * Command that compares the remote version stamp with the running version, prints whether a new
 * version exists and returns the result as a Boolean message. An IOException during the check
 * becomes a CommandExecutionException.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.IOException;
import java.io.PrintStream;

class VersionCheckCommand extends Command2 {

	final MessageLog log;
	
	VersionCheckCommand(final MessageLog log, String name) {
		super(name);
		this.log = log;
	}

	@Override
	protected ApiMessage runCommand(CommandArgs invoke, PrintStream output)
			throws CommandExecutionException {
		try {
			// Up to date means the remote stamp equals the running version exactly; any difference
			// counts as a new version.
			boolean latest = ((this.log).appInfo.getRemoteVersionStamp() == (this.log).appInfo.getVersion());
			if (latest) {
				output.println("Lanladex is up to date");
			} else {
				output.println("New version available");
			}
			return new ApiMessage(Boolean.valueOf(latest));
		} catch (IOException e) {
			throw new CommandExecutionException(e);
		}
	}

	@Override
	public String getHelp() {
		return "Returns whether Lanladex is up to date.";
	}

}
