/*
 * A parent menu entry with a fixed label that lists one AdminSendEmailAction per content flag,
 * three in all. Each is bound to this menu's parent context and selection source.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class AdminSendEmailMenuAction extends MenuCommandModel {

	@Override
	public MenuCommandModel configure(final BrowserContext parent, final ViewContext t) {
		super.configure(parent, t);
		// Replaces whatever name super.configure set.
		setName("(Admin) Send Email");
		return this;
	}

	@Override
	public List<MenuAction> loadItems() {
		final List<MenuAction> l = new ArrayList<MenuAction>();
		l.add(new AdminSendEmailAction().withEmailType(getParentContext(),
				getSelectionSource(), ContentFlag.NOT_FAMILY_FRIENDLY));
		l.add(new AdminSendEmailAction().withEmailType(getParentContext(),
				getSelectionSource(), ContentFlag.INAPPROPRIATE));
		l.add(new AdminSendEmailAction().withEmailType(getParentContext(),
				getSelectionSource(), ContentFlag.COPYRIGHT_INFRINGING));
		return l;
	}

	@Override
	public MenuAction bindContext(final BrowserContext parent, final ViewContext t) {
		// bindContext goes through configure, so both entry points end with the same name.
		return configure(parent, t);
	}
}
