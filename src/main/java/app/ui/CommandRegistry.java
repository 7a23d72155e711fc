/*
 * Holds the DialogPresenter through which the file commands reach the session. The constructor
 * registers thirteen commands, each given this object, with the supplied registry.
 */
package app.ui;

public class CommandRegistry {

	/**
	 * Commands read this at run time through registry.client rather than copying it.
	 */
	DialogPresenter client;

	public CommandRegistry(final CommandRegistry2 registry,
			final DialogPresenter client) {
		this.client = client;
		registry.register(new ChangeDateCommand(this));
		registry.register(new CreateFolderCommand(this));
		registry.register(new AddFileCommand(this));
		registry.register(new DownloadCommand(this));
		registry.register(new DeleteCommand(this));
		registry.register(new MoveCommand(this));
		registry.register(new RenameCommand(this));
		registry.register(new CopyCommand(this));
		registry.register(new ExistsCommand(this));
		registry.register(new GetIdentifierCommand(this));
		registry.register(new GetPathCommand(this));
		registry.register(new GetAttributesCommand(this));
		registry.register(new ListCommand(this));
	}
}
