package app.ui;

import com.lanladex.api.CommandExecutionException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry of the available commands.
 */
public final class CommandRegistry2 {
	private static final Logger log = LoggerFactory
			.getLogger(CommandRegistry2.class);
	/**
	 * TreeMap keeps commands sorted by name, which the help listing depends on.
	 */
	TreeMap<String, Command2> commands = new TreeMap<String, Command2>();

	public CommandRegistry2() {
		HelpAllCommand helpAll = new HelpAllCommand(this, "doc"); //$NON-NLS-1$
		HelpCommand help = new HelpCommand(this, "help",
				"help [command]");
		register(help);
		// Aliases are put directly so they map to the same command without changing its name.
		commands.put("-help", help); //$NON-NLS-1$
		commands.put("--help", help); //$NON-NLS-1$
		register(helpAll);
	}

	final Command2 findCommand(String command) {
		// Lookup is case-insensitive because register stores names lowercased.
		return commands.get(command.toLowerCase());
	}

	public synchronized void register(Command2 cmd) {
		assert (cmd.getName() != null);
		this.commands.put(cmd.getName().toLowerCase(), cmd);
	}

	public String execute(String[] args) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes);
		boolean b = runAll(out, args);
		out.flush();
		// Returns null when no argument matched any command, not an empty string.
		if (b)
			return new String(bytes.toByteArray());
		else
			return null;
	}

	/**
	 * Executes the commands defined by args, sending the output to out.
	 * 
	 * @param out
	 *            PrintSream where to send the output to
	 * @param args
	 *            the arguments defining the commands to execute
	 * @return True if at least one command was found
	 */
	public boolean runAll(PrintStream out, String[] args) {
		boolean foundAMatch = false;
		try {
			CommandArgs cmdArgs = new CommandArgs(args);
			while (cmdArgs.hasMore()) {
				Command2 currentCommand = findCommand(cmdArgs.getString(0));
				// Skips past the command name; unknown names are just stepped over.
				cmdArgs.move();
				if (currentCommand != null) {
					foundAMatch = true;
					try {
						currentCommand.execute(out, cmdArgs);
					} catch (CommandExecutionException e) {
						// We continue executing this and all other commands;
						// the failure was already written to out
					}
					// Moves past the command's arguments before looking for the next command name.
					cmdArgs.move();
				}
			}
		} catch (CommandExecutionException e) {
			e.printStackTrace(out);
		} catch (InterruptedException e) {
			e.printStackTrace(out);
			// Terminate execution
			Thread.currentThread().interrupt();
		}
		return foundAMatch;
	}
}
