/*
 * Base for menu commands: it parses a name into label and accelerator, resolves the current file
 * selection, checks enablement and runs the subclass's performAction with error wrapping and
 * reporting. init or bindContext must set the context before getSession, getWorkbench or
 * getDisplay are used; getShell and reportError fall back to the root application when the context
 * is null. executeAction runs on the calling thread, while runInBackground hands the work to
 * ActionThread. Enablement and execution both call updateSelection first, so performAction sees
 * the selection as it is at that moment.
 */
package app.ui;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MenuAction  implements Comparable, Command, Command3  {

	final static Logger log = LoggerFactory.getLogger(MenuAction.class);
	
	private String name;
	private String label;
	private int accelerator;
	
	private BrowserContext context;
	/**
	 * Package-private so ActionThread can read it; updateSelection rewrites it before each
	 * enablement check and run.
	 */
	FileSelection selection;
	
	/**
	 * An explicit source of the selection; when null, updateSelection derives one from the context
	 * on each call.
	 */
	private ViewContext selectionSource;
	
	public MenuAction init(BrowserContext context, String name, ViewContext selectionSource) {
		this.context = context;
		this.selectionSource = selectionSource;		
		setName(name);
		return this;
	}
	
	public MenuAction bindContext(BrowserContext context, ViewContext selectionSource) {
		this.context = context;
		this.selectionSource = selectionSource;		
		return this;
	}
	
 
	 
	protected UserSession2 getWorkbench() {
		return context.getSession();
	}
	
	protected ItemKey getViewer() {
		try {
			return FacadeApplication.getRootApp().getContext();
		} catch (NotLoggedInException e) {
			throw new LinkedRuntimeException(e);
		}
	}
	
	protected Session2 getSession() {	
			return context.getSession().getSyncController(); 
	}
	
	public Shell getShell() {
		if (context == null) {
			DialogPresenter presenter = FacadeApplication.getRootApp();
			if (presenter == null || presenter.getBrowserContext() == null) {
				return null;
			}
			// The controller is stored as the context, so later calls skip this lookup and
			// reportError uses it too.
			context = presenter.getBrowserContext().getViewManager().getController();
		}
			
			// The view is cast to ShellView; its control may be a shell itself or a widget inside
			// one.
			Control ctrl = ((ShellView) context.getView()).getControl();
			if (ctrl instanceof Shell) {
				return (Shell) ctrl;
			} else {
				return ctrl.getShell();
			}
	}
	
	protected ViewContext getSelectionSource() {
		return selectionSource;
	}
	
	protected  Display getDisplay(){
		if (context == null) return null;
		return ((ShellView) context.getView()).getControl().getDisplay();
		}
		
	
	/**
	 * A UserException passes through unchanged so it is not wrapped twice; the current
	 * selection is attached to the cause.
	 */
	protected UserException wrapError(Throwable e) {
		if (e instanceof UserException) return (UserException) e;
		// The original throwable stays in the cause chain behind an exception that records the
		// selection.
		return new UserException(Messages.getString("Error.ActionFacade.FeedbackMessage", getDisplayName(), e.getLocalizedMessage()), new Exception("Selection was: " + selection, e));
	}
	
	  
	/**
	 * A name with "@" followed by text is split into label and accelerator. For "&Open@ctrl+O", p
	 * is 5 and accel is "ctrl+O", so label becomes "Open" and name becomes "&Open", a tab, then
	 * the translated keys. A trailing "@" counts as no accelerator, and only the first "&" is
	 * removed.
	 */
	public void setName(String name) {
		int p = name.indexOf("@");
		if (p != -1 && p != name.length() - 1) {
			String accel = name.substring(p + 1);
			String labelPart = name.substring(0, p);
			
			this.label = labelPart.replaceFirst("&", "");
			this.name = labelPart + "\t" + formatAccelerator(accel);
			this.accelerator = KeyStrokeParser.parse(accel);
		} else {
			this.name = name;
			this.label = name.replaceFirst("&", "");
			accelerator = 0;
		}
		assert this.name != null;
	}
	
	protected String formatAccelerator(String accel) {
		// The pattern is a literal plus sign, so "ctrl+shift+S" gives three keys that are joined
		// again with '+'.
		String[] keys = accel.split("\\+");
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('+');
			}
			sb.append(translateKey(key));
		}
		
		return sb.toString();
	}

	/**
	 * Matching ignores case. Command, backspace and enter map to symbols, modifiers and arrows map
	 * to localized text, and unknown keys come back unchanged.
	 */
	private String translateKey(String key) {
		if (key.equalsIgnoreCase("command"))
			return "\u2318";
		if (key.equalsIgnoreCase("backspace"))
			return "\u2328";
		if (key.equalsIgnoreCase("enter"))
			return "\u23CE";
		
		if (key.equalsIgnoreCase("alt"))
			return Messages.getString("Accel.alt");
	
		if (key.equalsIgnoreCase("arrow_left"))
			return Messages.getString("Accel.arrow_left");
	
		if (key.equalsIgnoreCase("arrow_right"))
			return Messages.getString("Accel.arrow_right");
	
		if (key.equalsIgnoreCase("arrow_up"))
			return Messages.getString("Accel.arrow_up");
	
		if (key.equalsIgnoreCase("arrow_down"))
			return Messages.getString("Accel.arrow_down");
	
		if (key.equalsIgnoreCase("ctrl"))
			return Messages.getString("Accel.ctrl");
	
		if (key.equalsIgnoreCase("delete"))
			return Messages.getString("Accel.delete");
	
		if (key.equalsIgnoreCase("shift"))
			return Messages.getString("Accel.shift");
		
		return key;
	}
	
	/**
	 * When called on the UI thread, runs the action in a new daemon thread and
	 * returns false; otherwise returns true.
	 */
	@Deprecated
	public boolean runInBackground(final int option) {
		// The action is moved to another thread only when called on the display's own thread.
		if (Thread.currentThread() == getDisplay().getThread()) {
			Thread t = new ActionThread(this, "Thread to execute " + getName(), option);
			// As a daemon, the worker does not keep the JVM running.
			t.setDaemon(true);
			t.start();
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String getCommandName() {
		String label = getDisplayName();
		// For "Rename...", this returns "Rename".
		if (label.endsWith("...")) {
			return label.substring(0, label.length() - 3);
		} 
		return label;
	}
	
	private void updateSelection() {
		
		// A local copy, so the fallback found here never overwrites the configured source field.
		ViewContext selectionSource = this.selectionSource; 
		if (selectionSource == null && context != null) {
			selectionSource = context.getBrowserState().getViewContext();
			// The view context is used only when its selection is non-empty and active; otherwise
			// the selection manager is used.
			if (selectionSource == null || selectionSource.getSelection2().isEmpty() || !selectionSource.getSelection2().isActive()) {
				selectionSource =  context.getBrowserState().getSelectionManager();
			}
		}
		// Never leaves the selection null: a missing source or selection yields EMPTY_SELECTION.
		selection = selectionSource != null && selectionSource.getSelection2() != null ?	selectionSource.getSelection2() : FileSelection.EMPTY_SELECTION;
	}

	
	
	
	public final boolean isEnabled() {
		try {
			updateSelection();
			return checkEnabled();
		} catch (ContentException e) {
			return false;
		} catch (SWTException e) {
			// A disposed device or widget counts as disabled; any other SWT error propagates.
			if (e.code == SWT.ERROR_DEVICE_DISPOSED) {
				return false;
			}
			if (e.code == SWT.ERROR_WIDGET_DISPOSED) {
				return false;
			}
			throw e;
		}
	}
	
	protected boolean checkEnabled() throws ContentException {
		return true;
	}
	

	/**
	 * Same logic as isEnabled, but not final, so subclasses may override it.
	 */
	public boolean isAvailable() {
		try {
			updateSelection();
			return checkEnabled();
		} catch (ContentException e) {
			return false;
		} catch (SWTException e) {
			if (e.code == SWT.ERROR_DEVICE_DISPOSED) {
				return false;
			}
			if (e.code == SWT.ERROR_WIDGET_DISPOSED) {
				return false;
			}
			throw e;
		}
	}

	public ImageSource getChildren() {
		return null;
	}	
	
	public ImageSource getDefaultMenu() {
		return null;
	}

	protected FileSelection getSelection() {
		// Resolves the selection only when none has been set yet; after that it returns the value
		// from the last update.
		if (selection == null) updateSelection();
		return selection;
	}
	
	protected DialogPresenter getApplication() {
		return FacadeApplication.getRootApp();
	}
	
	public boolean isToggle() {
		return false;
	}
	
	public int getAccelerator() {
		return accelerator;
	}
	
	@Override
	public final void execute() {
		executeAction(0);
	}
	
	protected void recordUsage() {
		// Usage is posted only when the locale's language is English and a context is set.
		if (Messages.getCurrentLocale().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			if (context != null) {
				long id = context.getSession().getSyncController().getNodeSpace().getUserId().toLong();
				boolean useSelection = getSelectionSource() != null;
				RequestDispatcher.post(new ActionMessage(id, getDisplayName(), useSelection));
			}
		}
	}
	
	public final void executeAction(final int arg) {
		try {
			try {
				updateSelection();
				// Enablement is checked again here because the selection may have changed since
				// the menu was shown.
				if (checkEnabled()) {
					recordUsage();
					performAction(selection, arg);
				} else {
					// The new Exception records the caller's stack trace in the log.
					log.error("Action not enabled/visible: " + getName(), new Exception());
				}
			} catch (LocationException e) {
				throw wrapError(e);
			} catch (ContentException e) {
				throw wrapError(e);
			} catch (ChainedIOException e) {
				throw wrapError(e);
			} catch (TaskAbortException e) {
				// aborted tasks are ignored
			} catch (UserException e) {
				throw e;
			} catch (SWTException e) {
				// An SWTException caused by a LinkedRuntimeException propagates unchanged instead
				// of being reported.
				if (e.getCause() instanceof LinkedRuntimeException) {
					throw e;
				}
				log.error("", e);
				throw wrapError(e);
			} catch (LinkedRuntimeException e) {
				throw e;
			} catch (Throwable e) {
				log.error("", e);
				throw wrapError(e);
			}
		} catch (UserException e) {
			// Each UserException, whether rethrown or made by wrapError, ends up here and is shown
			// to the user instead of propagating.
			reportError(e);
		}
	}
	
		
	protected void reportError(UserException e) {
		if (context == null) {
			FacadeApplication.getRootApp().reportError(e);
		} else {
			context.showError(e);
		}
	}

	protected BrowserContext getParentContext() {
		return context;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDisplayName() {
		// label is null only if setName has never run.
		return label == null ? getName() : label;
	}
	
	protected abstract void performAction(FileSelection selection, int arg)
			throws InterruptedException, NoMatchFoundException,
			ServiceException, ContentException, ChainedIOException, TaskAbortException, UserException;
	
	

	public int compareByName(MenuAction other) {
		String n1 = getName();
		String n2 = other.getName();
		// Case-insensitive comparison comes first; a tie falls back to case-sensitive order. So
		// "Copy" sorts before "copy", because 'C' (67) is less than 'c' (99).
		int d = n1.compareToIgnoreCase(n2);
		if (d != 0) return d;
		return n1.compareTo(n2);
	}

	public boolean isVisible2() {
		return true;
	}
	

	protected void showMessage(Display display, String string, boolean b) {
		// Passes display, string and flag to the ImageLookup service's launchUrl.
		FacadeApplication.getService(ImageLookup.class).launchUrl(display, string,b);
	}
	
	/**
	 * Compares by name ignoring case; names that are equal ignoring case
	 * are ordered case-sensitively.
	 */
	@Override
	public int compareTo(Object o) {
		return compareByName((MenuAction) o);
	}
}
