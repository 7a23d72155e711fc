/*
 * Command that prints the argument count and each argument in angle brackets, then returns the
 * same arguments in an ApiMessage, showing how the shell passed special characters.
 */
package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

class ParamEchoCommand extends Command2 {
	final MessageLog owner;

	ParamEchoCommand(MessageLog owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	protected ApiMessage runCommand(CommandArgs args, PrintStream out) {
		out.println("Received "+args.getItems().length+" parameters, namely (within < >):");
		for (Object o : args.getItems()) {
			if (o instanceof String)
				o = new String(((String) o).toCharArray());
			out.println("<" + o + ">");
		}
		return new ApiMessage(args.getItems());
	}
	
	@Override
	public String getHelp() {
		return "Returns the received input parameters again. Useful to see how " +
			"the OS interprets special characters such as '\\'.";
	}
}
