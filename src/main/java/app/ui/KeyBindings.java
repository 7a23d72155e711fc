package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The actions of a browser that have a keyboard accelerator, by accelerator.
 */
public class KeyBindings {
	private final Map<Integer, MenuAction> actions = new HashMap<Integer, MenuAction>();

	/** A later action with the same accelerator replaces the earlier one. */
	public synchronized void register(MenuAction action) {
		actions.put(Integer.valueOf(action.getAccelerator()), action);
	}
}
