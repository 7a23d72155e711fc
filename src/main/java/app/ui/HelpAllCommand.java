/*
 * Prints every registered command with its documentation indented by a tab, reading the registry's
 * sorted command map directly.
 */
package app.ui;

import java.io.PrintStream;
import java.util.Iterator;

class HelpAllCommand extends AbstractPrintCommand {
	final CommandRegistry2 registry;

	HelpAllCommand(CommandRegistry2 registry, String string) {
		super(string);
		this.registry = registry;
	}

	@SuppressWarnings("nls")
    @Override
	public String getHelp() {
		return "Prints all available help messages.";
	}

	@SuppressWarnings("nls")
    @Override
	protected void execute(CommandArgs args, PrintStream out) {
		out.println("The following commands are available:");
		Iterator<Command2> iterator = registry.commands.values().iterator();
		// Skip the "-help" and "--help" aliases
		iterator.next();
		iterator.next();
		while (iterator.hasNext()) {
			Command2 command = iterator.next();
			// skip the "command-out" command
			if (command.getName().equals("command-out"))
				continue;
			out.println("\n" + command.getName());
			// Tabs the continuation lines of multi-line documentation so they stay under the
			// command name.
			out.println("\t"
					+ command.getDocumentation().replace("\n", "\n\t"));
		}
		out.println("Parameters in brackets [ ] are optional.");
	}
}
