package app.ui;

/**
 * Registers the session commands with the given registry; each command reaches the running
 * session through the client field.
 */
public class ModuleCommands {

	final DialogPresenter client;

	public ModuleCommands(final CommandRegistry2 registry, final DialogPresenter client) {
		// The client is set before registering so that the commands can read it through this
		// object.
		this.client = client;
		registry.register(new LogoutCommand(this));
	}
}
