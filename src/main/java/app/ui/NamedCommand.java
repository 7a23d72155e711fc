package app.ui;

/**
 * Exception carrying an item name and its ElementKey.
 */
public class NamedCommand extends ItemPreconditionException {

	public NamedCommand(final String name,
			final ElementKey id) {
		super(name, id);
	}
	
}
