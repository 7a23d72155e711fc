/*
 * Opens the browser window on a starting location, or brings an existing browser or a login window
 * forward. createView builds the location lazily from a given content item, a stored URL item or a
 * path. When resolution fails it falls back to the root location and remembers the error. getView
 * wraps the location in a BrowserContext once. finishSetup later pushes the resolved profile and
 * any error into that view.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class BrowserLauncher implements Runnable {

	private final ItemKey session;

	/**
	 * Each constructor sets only one of path, url and contentView, and the url form may add a
	 * profile. createView checks contentView, then url, then path, and uses the root location when
	 * none is set.
	 */
	private String path;
	private FolderItem2 url;
	private AbstractFileItem2 profile;
	private AbstractFileItem contentView;

	BrowserContext view;
	private UserException error;

	public BrowserLauncher(ItemKey session) {
		this(session, session.getApplication().getRepository().getDialogSettings()
				.getUrl());
	}

	public BrowserLauncher(ItemKey session, FolderItem2 url) {
		this(session, url, null);
	}

	public BrowserLauncher(ItemKey session, FolderItem2 url,
			AbstractFileItem2 profile) {
		assert url != null;
		this.url = url;
		this.profile = profile;
		this.session = session;
	}

	public BrowserLauncher(ItemKey session, String path) {
		this.session = session;
		this.path = path;
	}

	public BrowserLauncher(ItemKey session, AbstractFileItem contentView) {
		assert contentView != null;
		this.session = session;
		this.contentView = contentView;
	}

	public BrowserContext getView(Shell shell)
			throws InterruptedException {
		// Built once; later calls reuse it whatever shell is passed.
		if (view == null)
			this.view = new BrowserContext(session, createView(shell));
		return this.view;
	}

	private AbstractFileItem createView(Shell shell)
			throws InterruptedException {
		// A content item that was given, or resolved by an earlier call, is reused without
		// resolving again.
		if (contentView == null) {
			try {
				try {
					if (url == null) {
						if (path == null) {
							contentView = LocationResolver.rootLocation(session);
						} else {
							try {
								LocationResolver resolver = new LocationResolver(
										session, path);
								try {
									try {
										contentView = resolver.resolve();
									} catch (ContentException e) {
										if (e.isNoWriteAccess()) {
											// retry once
											contentView = resolver.resolve();
										} else {
											throw e;
										}
									}
									profile = resolver.getCurrentItem();
								} catch (LocationException e) {
									// A location error is resolved instead as an item at the
									// location the exception carries.
									contentView = resolver.resolveItem(e
											.getLocation());
								}
							} catch (UrlException e) {
								throw new UserException(e);
							}
						}
					} else {
						contentView = new ItemNode2(session, url);
					}
				} catch (NoMatchFoundException e) {
					String message = Messages.getString(
							"Error.BrowserFacade2.couldnotopen", path);
					throw new UserException(message, e, false);
				} catch (ServiceException2 e) {
					String message = Messages.getString(
							"Error.BrowserFacade2.couldnotopen", path);
					throw new UserException(message, e, false);
				}
			} catch (UserException e) {
				// Every resolution failure arrives here as a UserException, so createView still
				// returns the root location and finishSetup reports the error.
				error = e;
				contentView = LocationResolver.rootLocation(session);
			}
		}
		return contentView;
	}

	public void open() {
		FacadeApplication.syncExec(this);
	}

	public void run() {
		LoginFacade m = FacadeApplication.getRootApp().getLoginFacade();
		if (m == null) {
			if (UserSession3.getCache().getState() == ConnectionState.OFFLINE) {
				FacadeApplication.getRootApp().openBrowser(this);
			} else {
				FacadeApplication.getRootApp().openBrowser(this);
			}
		} else {
			if (path != null) {
				// The login facade receives the path as its user name before its shell is raised.
				m.setUserName(path);
			}
			m.getListener().getControl().getShell().forceActive();
		}
	}

	public void finishSetup() {
		// Needs view to be set by getView first, because both branches dereference it.
		if (profile != null)
			view.handleUpdate(ResourceNode.wrapItem(profile));
		if (error != null)
			view.showError(error);
		if (!Clock2.isExpired()) {
			new Thread(new FilesChecker(this), "FragmentFilesChecker").start();
		}
	}

	public void show(boolean createView) throws InterruptedException {
		LoginFacade m = FacadeApplication.getRootApp().getLoginFacade();
		if (m == null) {
			BrowserContext a = FacadeApplication.getRootApp()
					.getBrowserContext();
			if (a == null) {
				// With no browser yet, it opens one through FacadeApplication.syncExec and posts
				// WINDOW_OPENED carrying this launcher.
				open();
				UserSession3.eventBus().postEvent(AppEvent.WINDOW_OPENED, this);
			} else {
				if (createView)
					a.getBrowserState().navigateTo(
							createView(((ShellView) a.getListener()).getControl()
									.getShell()));
				a.activate();
			}
		} else {
			m.getListener().getControl().getShell().forceActive();
		}
	}

	public ViewerSettings getSettings() {
		return session.getApplication().getRepository().getDialogSettings();
	}

}
