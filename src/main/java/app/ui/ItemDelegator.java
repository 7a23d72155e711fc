package app.ui;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forwards its calls to the delegate registered for the type of the last visited element.
 */
public class ItemDelegator extends RefreshController<RefreshListener2> implements CommentItem< ElementVisitor > {

	private final static Logger log = LoggerFactory.getLogger(ItemDelegator.class);

	private CommentsFacade provider;

	/**
	 * Re-initialised with the current delegate's label on every update call.
	 */
	private final MenuAction statusBar;

	/* records the type of selected object so we know what delegate to talk to */
	private Class<?> currentType;

	private final IconLoader delegatePanel;

	/**
	 * Keys are exact runtime classes. Subclasses of NumberedItem or FileVersion find no entry and
	 * fall back to the defaults.
	 */
	private final Map< Class< ? >, CommentItem< ? extends ElementVisitor >>  delegates;

	public ItemDelegator(Session2 session, CommentsFacade prov) {
		provider = prov;
		// provider must be assigned first, because both delegates and the panel are built from it.
		delegates = new HashMap< Class<?>, CommentItem<? extends ElementVisitor>>();
		delegates.put(NumberedItem.class, new CommentRow(provider));
		delegates.put(FileVersion.class, new VersionRow(session, provider));
		delegatePanel = new DelegatedPanel(this, provider.getContext());
		// Starts with a single-space label, the same value getActionLabel returns when no delegate
		// exists, until the first update call replaces it.
		statusBar = new DelegatingRunner(this).init(null, " ", null);
	}

	/**
	 * Before the first update call currentType is null. HashMap accepts the null key and returns
	 * null, so this throws.
	 */
	final CommentItem currentDelegate() throws NoDelegateException {
		CommentItem del = delegates.get(currentType);
		if (del == null)
			throw new NoDelegateException(currentType);
		return del;
	}

	/**
	 * Every forwarding method returns a neutral default when no delegate matches: 0, "", false,
	 * null or an empty array.
	 */
	@Override
	public int getType() {
		try {
			return currentDelegate().getType();
		}
		catch (NoDelegateException ex) {
			return 0;
		}
	}

	@Override
	public int getNumber() {
		try {
			return currentDelegate().getNumber();
		}
		catch (NoDelegateException ex) {
			return 0;
		}
	}

	@Override
	public String getDateText() {
		try {
			return currentDelegate().getDateText();
		}
		catch (NoDelegateException ex) {
			return "";
		}
	}

	@Override
	public boolean canDelete() {
		try {
			return currentDelegate().canDelete();
		}
		catch (NoDelegateException ex) {
			return false;
		}
	}

	@Override
	public void delete() {
		// With no delegate the delete is dropped silently.
		try {
			currentDelegate().delete();
		}
		catch (NoDelegateException ex) {
		}
	}

	@Override
	public IconLoader getActions() {
		// The same panel is always returned. Only its format changes, in update.
		return delegatePanel;
	}

	@Override
	public boolean isVisible() {
		try {
			return currentDelegate().isVisible();
		}
		catch (NoDelegateException ex) {
			return false;
		}
	}

	@Override
	public boolean update(ElementVisitor px) {
		// The class is recorded before the lookup, so an unregistered class still becomes current
		// and later calls get defaults.
		boolean toggle = !px.getClass().equals(currentType);
		currentType = px.getClass();

		try {
			CommentItem del = currentDelegate();
			// The non-short-circuit | makes the delegate's update run even when the type already
			// changed.
			toggle = toggle | del.update(px);
			// Panel format and status label are refreshed only when a delegate is found.
			delegatePanel.setNode(del.getAuthor());
			statusBar.init(null, del.getActionLabel(), null);
			return toggle;
		}
		catch (NoDelegateException ex) {
			return false;
		}
	}

	@Override
	public boolean clear() {
		try {
			return currentDelegate().clear();
		}
		catch (NoDelegateException ex) {
			return false;
		}
	}

	@Override
	public String getText() {
		try {
			return currentDelegate().getText();
		}
		catch (NoDelegateException ex) {
			return "";
		}
	}

	@Override
	public MenuAction getDetails() {
		return statusBar;
	}

	@Override
	public String getActionLabel() {
		try {
			return currentDelegate().getActionLabel();
		}
		catch (NoDelegateException ex) {
			// Unlike the other forwarders this one logs, then returns a single space rather than
			// an empty string.
			log.error("Unexpected error", ex);
		}
		return " ";
	}

	@Override
	public void runAction(FileSelection sel, int action) throws UserException {
		try {
			currentDelegate().runAction(sel, action);
		}
		catch (NoDelegateException e) {
			// The UserException from runAction passes through. Only the missing delegate is logged
			// and swallowed.
			log.error("Unable to execute pending action", e);
		}
	}

	@Override
	public void onEvent(Source source, Category category, Object data) {
		try {
			currentDelegate().onEvent(source, category, data);
		}
		catch (NoDelegateException ex) {
		}
	}

	@Override
	public StorageNode getAuthor() {
		try {
			return currentDelegate().getAuthor();
		}
		catch (NoDelegateException ex) {
			return null;
		}
	}

	@Override
	public TimedAction[] getLinks() {
		try {
			return currentDelegate().getLinks();
		}
		catch (NoDelegateException e) {
			return new TimedAction[0];
		}
	}

	@Override
	public CommentsFacade getFacade() {
		return provider;
	}
}
