/*
 * Base for named console commands. execute wraps the output stream, runs the subclass's
 * runCommand, and prints a default success line unless the wrapper saw the command end a line
 * itself. Failures are written to the output with the usage or the message and then rethrown, so
 * the caller can still react to them. Usage and help fall back to default texts, and
 * getDocumentation compares against those defaults to decide which parts to show.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

public abstract class Command2 {

	private String name;
	private String usage;

	public Command2(String name) {
		this(name, null);
	}

	public Command2(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	final public ApiMessage execute(PrintStream out, CommandArgs args)
			throws CommandExecutionException, InterruptedException {
		try {
			// One-element array handed to the wrapping stream; its flag decides below whether the
			// default success line is printed.
			boolean[] foundNewline = new boolean[1];
			out = new NewlineTrackingPrintStream(this, out,
					foundNewline);
			ApiMessage result = runCommand(args, out);

			if (!foundNewline[0])
				out.println(this.name + " successfully executed."); //$NON-NLS-1$

			return result;
		} catch (MissingCommandItemException e) {
			out.println("Arguments Missing, usage: " + getUsage()); //$NON-NLS-1$
			throw e;
		} catch (CommandItemErrorException e) {
			out.println("Argument's type error : " + e.getMessage()); //$NON-NLS-1$
			out.println("usage: " + getUsage()); //$NON-NLS-1$
			throw e;
		} catch (CommandExecutionException e) {
			String msg = e.getMessage();
			// Falls back to toString when the exception has no message, so the line never ends in
			// "failed, null".
			if (msg == null)
				msg = e.toString();
			out.println(name + " failed, " + msg); //$NON-NLS-1$
			throw e;
		}
	}

	abstract protected ApiMessage runCommand(CommandArgs args, PrintStream out)
			throws CommandExecutionException, InterruptedException;

	public final String getName() {
		return name;
	}

	public String getUsage() {
		if (usage == null)
			return defaultUsage();
		else
			return usage;
	}

	private String defaultUsage() {
		return "Usage for command " + getName() + " not documented"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getHelp() {
		return defaultHelp();
	}

	private String defaultHelp() {
		return "No help available for " + getName(); //$NON-NLS-1$
	}

	public final String getDocumentation() {
		String usage = getUsage();
		String help = getHelp();
		// Compares against the default texts, so a subclass that returns exactly a default string
		// counts as undocumented.
		boolean hasUsage = !usage.equals(defaultUsage());
		boolean hasHelp = !help.equals(defaultHelp());
		if (hasUsage && hasHelp)
			return "Usage: " + usage + "\n" + help; //$NON-NLS-1$ //$NON-NLS-2$
		else if (hasUsage)
			return "Usage: " + usage; //$NON-NLS-1$
		else if (hasHelp)
			return help;
		else
			return "No documentation available."; //$NON-NLS-1$
	}

	@Override
	public String toString() {
		return "" + getName(); //$NON-NLS-1$
	}

}
