/*
 * A named command that prints the owner's current level to the log and returns that same value
 * wrapped in an ApiMessage. Its help text gives the range as starting at -2 and rising to 2 during
 * startup.
 */
package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

class InitLevelCommand extends Command2 { 
	final MessageLog owner;
	
	InitLevelCommand(MessageLog owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	protected ApiMessage runCommand(CommandArgs args, PrintStream log)  {
		log.println("Initialized level " + owner.level);				
		return new ApiMessage(owner.level);
	}

	@Override
	public String getHelp() {
		return "Returns the initialization level. Initially, it is -2 and climbs to 2 while Lanladex is starting.";
	}
}
