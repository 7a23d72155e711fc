/*
 * Help command. With a name argument it prints that command's documentation and returns its usage
 * and help; without one it lists the registered commands. Unknown names fail with a
 * CommandExecutionException, which Command2.execute reports.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class HelpCommand extends Command2 {
	final CommandRegistry2 registry;

	HelpCommand(CommandRegistry2 registry, String name, String usage) {
		super(name, usage);
		this.registry = registry;
	}

	@SuppressWarnings("nls")
    @Override
	protected ApiMessage runCommand(CommandArgs args, PrintStream out)
			throws CommandExecutionException {
		try {

			// A missing argument surfaces as MissingCommandItemException, which the listing branch
			// below handles.
			String commandToMatch = args.getString(0);
			Command2 currentCommand = registry.findCommand(commandToMatch);
			if (currentCommand != null) {
				out.println(currentCommand.getDocumentation());
				return new ApiMessage(currentCommand.getUsage(), currentCommand
						.getHelp());
			} else {
				throw new CommandExecutionException(
						1, "Command "
								+ commandToMatch + " not found");
			}

		} catch (MissingCommandItemException e) {

			out.println("The following commands are available:");
			for (Command2 cmd : registry.commands.values()) {
				// The aliases map to this same object, so the cmd != this check hides "help",
				// "-help" and "--help" alike.
				if (!cmd.getName().equals("command-out") && cmd != this)
					out.println(cmd.getName());
			}
			out.println("Type 'help COMMAND' to get help for a specific command.");
		}
		// Reached only after the listing; returns every key, the aliases included.
		return new ApiMessage(registry.commands.keySet()
				.toArray(new String[0]));
	}
}
