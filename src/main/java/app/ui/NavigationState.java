/*
 * Holds the node a browser currently shows and moves the browser between nodes. navigateTo records
 * the location being left in NavigationHistory and then calls switchItem. switchItem moves the
 * observer, disposes the old node, applies the new one to the view, refreshes the tree and
 * actions, logs the move and updates the URL setting. Back and forward moves skip recordVisit
 * because the history has already moved its entries. This object also observes the current node
 * and answers each change by scheduling a browser refresh.
 */
package app.ui;

public class NavigationState implements ItemCallback {
    /**
     * The node on screen. This object is its observer, and it is disposed when replaced.
     */
    private AbstractFileItem currentNode;
    final BrowserContext browser;
    private final NavigationHistory history;
    private final ViewerSettings urlHandler;
    private final KeyBindings keyBindings = new KeyBindings();
    /**
     * Sorting and grouping start on. Only the disable methods below change them, and nothing in
     * this class turns them back on.
     */
    private boolean sortEnabled = true;
    private boolean groupEnabled = true;


    public NavigationState(BrowserContext browser, AbstractFileItem startUp) {
        // The start node must not have an observer yet. init() attaches this object, so call
        // init() after construction before relying on change callbacks.
        assert startUp != null;
        assert startUp.getObserver() == null : startUp + ", " + startUp.getObserver(); //$NON-NLS-1$

        this.browser = browser;
        this.currentNode = startUp;
        history = new NavigationHistory(browser.getHost());
        this.urlHandler = browser.getSettings();
        logNavigation(startUp);
    }

    private void logNavigation(AbstractFileItem item) {
        // The type code is the section ordinal plus 100, so ordinal 2 gives 102. It is posted with
        // the current time and a flag for whether the section is in detail view.
        RequestDispatcher.post(new LongByteFlagRecord(Clock2.now(), (byte)(item.getType().ordinal() + 100),
                browser.getViewMode(getSection()) == ViewMode.DETAIL));
    }

    public void init() {
    	currentNode.setObserver(this);
    	// Schedules the first refresh of the start node.
    	accept(currentNode);
    }
    public String getUrl() throws ContentException {
    	return currentNode.getUrl();
    }

    public BrowserContext getBrowserContext()
    {
        return browser;
    }


    public boolean isLocalSection() {
        // The sections counted as local; every other section returns false.
        return currentNode.getType() == HomeSection.MY_FILES ||
        currentNode.getType() == HomeSection.MY_ROOF_DEVICES ||
        currentNode.getType() == HomeSection.MY_GROUPS ||
        currentNode.getType() == HomeSection.MY_COMPANIES;
    }

    public boolean isRoofDevices() {
        return currentNode.getType() == HomeSection.MY_ROOF_DEVICES;
    }


    public HomeSection getSection()
    {
        return currentNode.getType();
    }

    public void openSection(HomeSection sectionId) {
        navigateTo(createSectionItem(sectionId));
    }

    public void goBack()
    {
        // Callers should check hasBack() first. The assert only enforces this when assertions are
        // enabled.
        assert history.hasBack();
        // No recordVisit here, because history.back already pushed the current location onto
        // forward history.
        switchItem(history.back(currentNode), null);
    }

    public void goForward()
    {
        assert history.hasForward();
        switchItem(history.forward(currentNode), null);
    }

    public void goForwardTo(ItemLocation forward) {
        // The current location is pushed by hand because takeForward, unlike forward(), doesn't
        // record it.
        history.getBackHistory().addLast(currentNode.getLocation());
        switchItem(history.takeForward(forward), null);
    }

    public void goBackTo(ItemLocation back) {
        // Same as goForwardTo: takeBack doesn't store the current location, so it is added to
        // forward history here.
        history.getForwardHistory().addLast(currentNode.getLocation());
        switchItem(history.takeBack(back), null);
    }

    public void goUp() throws UserException {
        try
        {
            // The node being left is passed as the selection, so the parent view opens with it
            // selected.
            navigateTo(currentNode.getParent(), currentNode.getFileSystemItem());
        } catch (ServiceException2 ex) {
            throw new UserException(ex);
        }
    }

    @Deprecated
    public void openFolder(FolderItem2 folder)
    {
        openItemIn(folder, null);
    }

    @Deprecated
    public void openItemIn(FolderItem2 item, AbstractFileItem2 selected)
    {
        openItemIn(item, selected, null);
    }

    /** Opens the folder of the item with the item selected. */
    public void showItem(AbstractFileItem2 item)
    {
        openItemIn(item.getParentItem(), item);
    }

    @Deprecated
    public void openItemIn(FolderItem2 item, AbstractFileItem2 selected, HomeSection section)
    {
        openNode(ResourceNode.wrapFolder(item), ResourceNode.wrapItem(selected), section);
    }

    public void openSectionAt(HomeSection section)
    {
        navigateTo(createSectionItem(section));
    }

    public void openNode(RemoteNode node)
    {
        openNode(node, null);
    }

    public void openNode(RemoteNode node, FileNode3 selected)
    {
        openNode(node, selected, null);
    }

    public void openNode(RemoteNode node,
                         FileNode3 selected, HomeSection section) {
        try
        {
            if (node instanceof ResourceNode) {
                FolderItem2 folder = (FolderItem2) ((ResourceNode)node).getItem();
                // The result is unused. If this call throws ContentException or is interrupted,
                // the navigation is skipped and handled below.
                folder.getItemAt(0);
                navigateTo(ItemNode2.createNodeFor(browser.getHost(), folder, section), selected);
            } else if (node instanceof NasDevice && ((NasDevice)node).isWritable() == false) {
                // Non-writable NAS devices are ignored without any message.
                return;
            } else {                
                // Without a given section, remote nodes open under MY_ROOF_DEVICES.
                navigateTo(new RemoteItemNode(browser.getHost(), node, section != null ? section : HomeSection.MY_ROOF_DEVICES), selected);
            }
        }
        catch (ContentException ex)
        {
            browser.showError(new UserException(ex, false));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        

    }

    public void openCompany(final CompanyEntity company) {
        // Both open methods run their task later through asyncExec rather than navigating
        // immediately.
        FacadeApplication.asyncExec(new ShellStatusTask(this, company));

    }

    public void openGroup(final Group2 group) {
        FacadeApplication.asyncExec(new DeferredCommandRunner(this, group));
    }

    public void navigateTo(AbstractFileItem node)
    {
        navigateTo(node, null);
    }

    public void navigateTo(AbstractFileItem node, FileNode3 selected)
    {
        // Must run before switchItem, while currentNode is still the node being left.
        history.recordVisit(currentNode, node);
        switchItem(node, selected);

    }

    private void switchItem(AbstractFileItem node, FileNode3 selected) {
        // Moving to an equal node keeps the current one and disposes the new one, so callers must
        // not use the passed node afterwards.
        if (!node.equals(currentNode))
        {
            // The observer moves before replaceCurrent disposes the old node, so the old node
            // stops reporting changes here.
            currentNode.setObserver(null);
            node.setObserver(this);
            replaceCurrent(node, selected);
            onNavigated(node);
            logNavigation(node);
            try
            {
                // If the new node has no readable URL, the error is ignored and the settings keep
                // the previous URL.
                urlHandler.setUrl(node.getUrl());
            }
            catch (ContentException ex)
            {
            }
        }
        else
        {
            node.dispose();
        }
    }

    private void replaceCurrent(AbstractFileItem item, FileNode3 selected)
    {

        // The old node is disposed before the field changes, then the view is rebuilt for the new
        // node and selection.
        currentNode.dispose();
        currentNode = item;
        this.browser.applyView(item, selected);
    }



    public AbstractFileItem getCurrentNode()
    {
        return currentNode;
    }

    public void refresh() {
        getCurrentNode().refresh();
    }


    public SelectionManager getSelectionManager()
    {
        return browser.getViewManager().getSelectionManager();
    }

    public ViewContext getViewContext()
    {
        return browser.getFileTreeView().getItemsProvider();
    }


    public FileSelection getSelection()
    {
        return browser.getViewManager().getSelection2();
    }

    public boolean hasBack() {
        return history.hasBack();
    }

    public boolean hasForward() {
        return history.hasForward();
    }

    public boolean canGoUp() {
        try {
            // A null parent means the top of the section. An unreadable parent also blocks going
            // up.
            return currentNode.getParent() != null;
        } catch (ContentException e) {
            return false;
        }
    }

    public boolean hasChildren() {
        try {
			return currentNode.hasChildren();
		} catch (ContentException e) {
			
			return false;
		}
    }

    public void navigateToUrl(String url) throws TaskAbortException, UserException
    {

        // The URL is trimmed before both the check and resolving, so surrounding spaces are
        // accepted.
        if (!LocationResolver.isAppUrl(url.trim()))
        {
            throw new UserException(Messages.getString("FileGotoUrlAction.error", url), false); //$NON-NLS-1$
        } else {
            try {
                LocationResolver resolver =
                    new LocationResolver(getBrowserContext().getHost(), url.trim());
                try
                {
                    // The resolved node opens with the resolver's current item selected.
                    navigateTo(resolver.resolve(), ResourceNode.wrapItem(resolver.getCurrentItem()));
                } catch (InterruptedException e) {
                	Thread.currentThread().interrupt();
                    throw new LinkedRuntimeException(e);
                }
                catch (LocationException ex)
                {
                    // A query that needs a password turns any location failure into an
                    // invalid-password error. Otherwise the user decides whether to open the
                    // folder carried by the exception or abort.
                    if (resolver.getQuery().needsPassword())
                        throw new UserException(Messages.getString("Error.Password.invalid.msg"), false); //$NON-NLS-1$
                    String itemName;
                    try
                    {
                        itemName = ex.getLocation().getHandle().getName().toString();
                    }
                    catch (ElementException e)
                    {
                        // Placeholder name used when the item's handle can't be read.
                        itemName = "..."; //$NON-NLS-1$
                    }
                    if (getBrowserContext().showLocationError(resolver.getPath(), itemName))
                    {
                        FolderItem2 node = ex.getLocation();
                        getBrowserContext().getBrowserState().navigateTo(resolver.resolveItem(node));
                    }
                    else
                    {
                        throw new TaskAbortException();
                    }
                }
                catch (NoMatchFoundException hb)
                {
                    throw new UserException(Messages.getString(
                            "Error.NoMatchFoundException.NotFound", //$NON-NLS-1$
                            resolver.getPath()),
                            false);
                }
            } catch (ServiceException2 e) {
                // A wrapped TaskAbortException is rethrown as itself rather than reported as a
                // service error.
                if (e.getCause() instanceof TaskAbortException)
                    throw (TaskAbortException)e.getCause();
                throw new UserException(Messages.getString("Error.ContextState.0"), e); //$NON-NLS-1$
            } catch (UrlException e) {
                throw new UserException(Messages.getString("FileGotoUrlAction.error", url), e, false); //$NON-NLS-1$
            }
        }

    }

    public void openChild(String folderName) {
        try {
            // Failures to create or open the child are shown to the user.
            navigateTo(currentNode.createChild(browser.getHost().getIndexManager(),
        		folderName, (byte) -2));
        } catch (NotLoggedInException ex) {
            browser.showError(new UserException(ex, false));
        } catch (ContentException ex) {
            browser.showError(new UserException(ex, false));
		}
    }

	@Override
	public void accept(AbstractFileItem n) {
		// Observer callback: a change to a node schedules a browser refresh for it.
		browser.scheduleRefresh(n);
    }

	public ImageSource getIcon() {
		if (currentNode instanceof ItemNode2) {
			// Item nodes show the icon of their legacy item's container. Section nodes show the
			// section icon.
			return IconFactory.getItemIcon(((ItemNode2) currentNode).getLegacyItem().getContainer(), false);
        } else {
			return IconFactory.getSectionIcon(getSection());
        }
    }

	public void dispose() {
		this.currentNode.dispose();
	}

	private void onNavigated(AbstractFileItem newNode) {
		if (browser.getFileTreeView() != null)
			browser.getFileTreeView().refreshNode(newNode);
		// The back and forward menu items follow the history: their accelerators work only while
		// those items are enabled.
		browser.getActionFactory().refreshAll();
	}

	public NavigationHistory getHistory() {
		return history;
	}

	/** Drops the locations of the given path from the history. */
	public void removeItem(FileName path) {
		// Matches history entries by name only, not by full path.
		history.removeLocations(path.getName());
	}

	/** Whether the node this browser shows loaded without a failure. */
	public boolean isAvailable() {
		// True when the current node reports no failure.
		return !currentNode.hasFailure();
	}

	/** Whether the view settings of this browser are locked. */
	public boolean isLocked() {
		return urlHandler.isLocked();
	}

	public KeyBindings getKeyBindings() {
		return keyBindings;
	}

	public boolean isSortEnabled() {
		return sortEnabled;
	}

	/** Turns sorting off and redraws the current node. */
	public void disableSort() {
		sortEnabled = false;
		// Redraws via accept() so the change shows at once.
		accept(currentNode);
	}

	public boolean isGroupEnabled() {
		return groupEnabled;
	}

	/** Turns grouping off and redraws the current node. */
	public void disableGroup() {
		groupEnabled = false;
		accept(currentNode);
	}

	public void restoreSection() {
		HomeSection section = getSection();
		// Restores the latest non-search back entry if it belongs to the current section.
		// Otherwise the section root is reopened through normal navigation.
		ItemLocation last = history.lastNonSearch();
		if (last != null && last.getType() == section) {
			// takeBack doesn't record the current location, so this path leaves no back entry for
			// the node being left.
			AbstractFileItem node = history.takeBack(last);
			if (node == null)
				openSectionAt(section);
			else
				switchItem(node, null);
		} else {
			openSectionAt(getSection());
		}
	}

    public static AbstractFileItem createSectionItem(ItemKey key, HomeSection sectionId){
    	// MY_FILES and MY_COMPANIES both build a files folder for the session user. A section
    	// missing from the switch throws LinkedRuntimeException.
    	switch (sectionId) {
    		case MY_FILES:
    			return new FilesFolder(key, key.getSession().getUser());
    		case MY_COMPANIES:
    			return new FilesFolder(key, key.getSession().getUser());
    		case MY_CONTACTS:
    			return new ContactsPage(key);
    		case MY_GROUPS:
    			return new GroupsFolder(key);
    		case MY_NEWS:
    			return new NewsContext(key);
    		case MY_ROOF_DEVICES:
                RoofDevicesNode section = new RoofDevicesNode(key);
                // The observer is cleared, matching the constructor's assert that a start node has
                // no observer.
                section.setObserver(null);
    			return section;
    	}
    	throw new LinkedRuntimeException();
    }

	@Deprecated
    public static AbstractFileItem createSectionItem(HomeSection sectionId) {
		try {
			// Uses the root application's context; not being logged in becomes an unchecked
			// exception.
			return createSectionItem(FacadeApplication.getRootApp().getContext(), sectionId);
		} catch (NotLoggedInException e) {
			throw new RuntimeException(e);
		}
	}

}
