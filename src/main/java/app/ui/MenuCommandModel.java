package app.ui;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supertype for variable-content menus. Performing one hands its loaded
 * items to the root application.
 */
public abstract class MenuCommandModel
extends MenuAction {

	private static final Logger log = LoggerFactory.getLogger(MenuCommandModel.class);

	/**
	 * Configure action with a parent menu id and parameters.
	 */
	public MenuCommandModel configure(BrowserContext context, String parentMenuId, ViewContext params) {
		return (MenuCommandModel)super.init(context, parentMenuId, params);
	}

	/**
	 * Configure action with different parameters.
	 */
	public MenuCommandModel configure(BrowserContext context, ViewContext params) {
		return (MenuCommandModel)super.bindContext(context, params);
	}


	/**
	 * Final: subclasses supply items through loadItems, and the root application receives whatever
	 * getItems returns, including the fallback report item.
	 */
	@Override
	protected final void performAction(FileSelection selection, int didClickCount) {
		FacadeApplication.getRootApp().showMenu(getItems());
	}

	/**
	 * Never throws. A disabled menu gives an empty array. An interrupt gives an empty array and
	 * re-sets the thread's interrupt flag. A ContentException or any other throwable gives a
	 * single ReportAction item, and only the other throwables are logged.
	 */
	public final MenuAction[] getItems() {
		try {
			// keeps the InterruptedException handler below valid
			if (false)
				throw (InterruptedException) null;

			if (!isEnabled())
				return new MenuAction[0];

			final List<MenuAction> models = loadItems();
			return models.toArray(new MenuAction[models.size()]);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return new MenuAction[0];
		}
		catch (ContentException e) {
			return new MenuAction[] { new ReportAction().bindContext(getParentContext(), getSelectionSource()) };
		}
		catch (Throwable t) {
			log.error("getItems", t);
			return new MenuAction[] { new ReportAction().bindContext(getParentContext(), getSelectionSource()) };
		}
	}

	/**
	 * Load the 'contents' of this menu, which is really an array of menu item models.
	 * @return loaded menu items
	 * @throws ContentException when the contents can't be loaded
	 */
	public abstract List<MenuAction> loadItems()
	throws ContentException;

	/**
	 * False by default; subclasses override this to mark their contents as variable.
	 */
	public boolean isDynamic() {
		return false;
	}

	/**
	 * Both generic set-up entry points route to configure, so subclasses can override configure
	 * alone.
	 */
	@Override
	public MenuAction bindContext(BrowserContext context, ViewContext params) {
		return configure(context, params);
	}

	@Override
	public MenuAction init(BrowserContext context, String parentMenuId, ViewContext params) {
		return configure(context, parentMenuId, params);
	}

}
