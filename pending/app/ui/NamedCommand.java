package app.ui;

/**
 * Exception carrying an item name and its Id.
 */
public class NamedCommand extends ItemPreconditionException {

	public NamedCommand(final String name,
			final Id id) {
		super(name, id);
	}
	
}
