/*
 * Shows the children of one FolderView2 group as a tree node whose file views the subclass makes
 * through createChild. getChildren builds the list on first use and stops once getLastIndex()
 * children that are not NOTOK are taken. It sorts the list with a comparator chain chosen by the
 * current SortOrder and caches it until refresh, or collapsing the node, clears it. A
 * ContentException from sorting is kept in loadError. While it is set, later getChildren and
 * applySortOrder calls resort the cached list. Two nodes are equal when they wrap the same group
 * instance.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public abstract class GroupNode<T extends FileView<?>> extends TreeNode2 {

    /**
     * Current order, set only by applySortOrder. getSortOrder falls back to DEFAULT if this is
     * null.
     */
    private SortOrder sortOrder;
    private final FolderView2 group;
    /**
     * null means not built yet. refresh sets it back to null so that the next getChildren rebuilds
     * it.
     */
    private ArrayList<T> items; // cached sorted children
    /**
     * The ContentException from the last sort attempt, or null if that sort succeeded. While it is
     * set, getChildren and applySortOrder sort the cached list again.
     */
    private ContentException loadError;
    /**
     * Static and evaluated once, when the class is initialised: preference level 1 makes it true,
     * which turns off the remote-first grouping in FolderFirstComparator for every GroupNode.
     * Later changes to the preference are not seen unless this field is reassigned.
     */
    static boolean foldersFirst = FacadeApplication.getService(Preferences.class).getLevel() == 1;

    /**
     * The group's selectable flag becomes the node's initial expanded state, and a GroupNode is
     * always collapsible. The order starts as DEFAULT.
     */
    public GroupNode(GroupTreeController owner, FolderView2 group) {
        super(owner, group.isSelectable(), true);
        this.group = group;
        this.sortOrder = SortOrder.DEFAULT;
    }

    @Override
    public boolean isVisible() {
        // Calling getChildren here builds and sorts the cached list if it was cleared. A group
        // with a context stays visible even when it has no children.
        return getChildren().size() > 0 || group.getContext() != null;
    }

    @Override
    public String getName() {
        // Only a pending group shows its count, as the title followed by the count label in
        // parentheses.
        if (group.isPending())
            return getGroupTitle() + " (" + getCountLabel() + ")";
        else
            return getGroupTitle();
    }

    public String getGroupTitle() {
        return group.getTitle();
    }

    /**
     * For a pending group, a collapsible group shows the "many" message. Otherwise getFirstIndex()
     * is used unless it is -1. For -1, the label falls back to group.size() while the children are
     * not built, and after that to the number of cached children that are not NOTOK. A group that
     * is not pending gives the empty string.
     */
    public String getCountLabel() {
        if (group.isPending()) {
            if (group.isCollapsible())
                return Messages.getString("MGroup.many");
            int count = group.getFirstIndex();
            if (count == -1)
                count = (items == null ? group.size() : countOkItems());
            return Integer.toString(count);
        } else
            return "";
    }

    /**
     * Needs items to be non-null; its only caller checks that first.
     */
    private int countOkItems() {
        int result = 0;
        for (FileView item : items)
            if (item.getStatus() != CheckState.NOTOK)
                result++;
        return result;
    }

    public boolean isGroupExpanded() {
        return group.isExpanded();
    }

    @Override
    public String getActionLabel() {
        // While the group is busy, the "show more" label takes precedence over the news-context
        // label.
        if (hasMoreItems())
            return Messages.getString("Separator.showmore");
        if (getOwner().getViewSpec() instanceof NewsContext)
            return Messages.getString("Separator.removeNotifications");
        return null;
    }

    /**
     * For an ItemGroup with more items, the method opens the page that findItem returns. For an
     * ItemGroup in a news context, it posts a notification on each child. For any other group in a
     * news context, it sets flag Y on each NasDevice child and fires a GENERAL event on it. In
     * both news cases an expanded node is then collapsed. A ServiceException2 is shown to the user
     * as a UserException.
     */
    @Override
    public void performAction() {
        if (group instanceof ItemGroup) try {
            if (hasMoreItems()) {
                ItemGroup g = (ItemGroup) group;
                // The factory is bound to this node, so the GroupPage it creates uses this node's
                // controller host.
                getOwner().getController().getBrowserState().navigateTo((AbstractFileItem) g.findItem(new GroupDialogFactory(this)));
            } else if (getOwner().getViewSpec() instanceof NewsContext) {
                // getChildren may build and sort the cached list first if it was cleared.
                for (FileView item : getChildren())
                    item.postNotification(null, true, true);
                // Collapsing through toggleExpanded also drops the cached children, so they are
                // rebuilt from the group on the next expansion.
                if (isExpanded())
                    toggleExpanded();
            }
        } catch (ServiceException2 e) {
            getOwner().getController().showError(new UserException(e));
        } else if (getOwner().getViewSpec() instanceof NewsContext) {
            for (FileView f : getChildren()) {
                FileNode3 item = f.getItem();
                if (item instanceof NasDevice) {
                    ((NasDevice) item).setFlagY(true);
                    ((NasDevice) item).fireEvent(Category.GENERAL, null);
                }
            }
            if (isExpanded())
                toggleExpanded();
        }
    }

    /**
     * Uses the same test as isLazyLoaded. getActionLabel and performAction use it to offer and
     * follow the "show more" action.
     */
    public boolean hasMoreItems() {
        return group.isBusy();
    }

    /**
     * True while the group holds only part of its children, so its items load as they are shown.
     */
    public boolean isLazyLoaded() {
        return group.isBusy();
    }

    @Override
    public ErrorDetail2 getBadge() {
        // With no context there is no badge. Otherwise the badge carries the context's name.
        FolderType context = group.getContext();
        if (context == null)
            return null;
        return new ErrorDetail2(context.getName(), true);
    }

    /**
     * Counts the group's own items, not the cached children. It can be larger than
     * getChildren().size(), because buildChildren skips null views and stops at the page size.
     */
    public int size() {
        return group.size();
    }

    /**
     * On a cache miss, the method builds the list, sorts it and caches it even if sorting failed,
     * keeping that failure in loadError. On a hit with a stored error, it resorts the cached list
     * in place before returning it. The cache itself is returned, so a caller that changes it
     * changes this node's children.
     */
    @Override
    public ArrayList<T> getChildren() {
        ArrayList<T> result = items;
        if (result == null) {
            result = buildChildren(group.getChildren(), group.getLastIndex());
            // Cleared before sorting so that an error from an earlier list does not outlive the
            // rebuild.
            loadError = null;
            try {
                sortItems(result);
            } catch (ContentException e) {
                loadError = e;
            }
            items = result;
        } else if (loadError != null)
            reapplySort();
        return result;
    }

    public boolean hasLoadError() {
        return loadError != null;
    }

    @Override
    public void applySortOrder(SortOrder order, boolean depthFlag) {
        // A repeat call with the same order does nothing unless depthFlag forces it or the last
        // sort failed. If nothing is cached yet, the new order is only stored and takes effect
        // when getChildren next builds the list.
        if (depthFlag || sortOrder != order || loadError != null) {
            sortOrder = order;
            reapplySort();
        }
    }

    @Override
    public void releaseResources() {
        // Nothing is cached before the first getChildren or after refresh, and then no child is
        // touched.
        if (items != null)
            for (FileView node : items)
                node.refreshStatus();
    }

    @Override
    public void refresh() {
        // Must run on the SWT UI thread, where Display.getCurrent() is not null. On other threads
        // the assert fails when assertions are enabled.
        assert (Display.getCurrent() != null);
        // Only the cache is dropped. The next getChildren rebuilds and resorts it from the group.
        items = null;
    }

    private SortOrder getSortOrder() {
        return sortOrder == null ? SortOrder.DEFAULT : sortOrder;
    }

    private void reapplySort() {
        // Reset before sorting, so a successful sort clears an earlier failure. A sort that fails
        // again stores the new error.
        loadError = null;
        if (items != null) try {
            sortItems(items);
        } catch (ContentException e) {
            loadError = e;
        }
    }

    /**
     * Sorts the given list in place with ListSorter. An UnexpectedStateException is caught and
     * dropped, so unlike a ContentException it never reaches loadError.
     */
    private void sortItems(ArrayList<T> items) throws ContentException {
        try {
            // Every order except DEFAULT wraps its key comparator the same way:
            // FolderFirstComparator puts remote items first, then FolderFirstComparator2 puts recycle bins last, then
            // TimeLimitedComparator on the outside. REVERSE_ reverses only the key, so the
            // remote-first grouping stays as it is.
            switch (getSortOrder()) {
                case DEFAULT:
                    // DEFAULT passes no key comparator and no outer wrappers, so the only ordering
                    // is the remote-first grouping, and that only while foldersFirst is false.
                    ListSorter.sort(items, new FolderFirstComparator(null));
                    break;
                case NAME:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new NameComparator()))));
                    break;
                case INSERTION_DATE:
                    // InsertionDateComparator and SizeComparator get the owner's timestamp, read
                    // at the moment the sort runs, as their reference time.
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new InsertionDateComparator(getOwner().getTimestamp())))));
                    break;
                case MODIFICATION_DATE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ModificationDateComparator()))));
                    break;
                case NOTIFICATIONS:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new FlagComparator()))));
                    break;
                case SIZE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new SizeComparator(getOwner().getTimestamp())))));
                    break;
                case TYPE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new TypeComparator()))));
                    break;
                case FAVORITE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new FavoriteComparator()))));
                    break;
                case COMMENTS:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new CommentCountComparator()))));
                    break;
                case REVERSE_NAME:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new NameComparator())))));
                    break;
                case REVERSE_INSERTION_DATE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new InsertionDateComparator(getOwner().getTimestamp()))))));
                    break;
                case REVERSE_MODIFICATION_DATE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new ModificationDateComparator())))));
                    break;
                case REVERSE_NOTIFICATIONS:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new FlagComparator())))));
                    break;
                case REVERSE_SIZE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new SizeComparator(getOwner().getTimestamp()))))));
                    break;
                case REVERSE_TYPE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new TypeComparator())))));
                    break;
                case REVERSE_FAVORITE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new FavoriteComparator())))));
                    break;
                case REVERSE_COMMENTS:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new CommentCountComparator())))));
                    break;
                case EXTRAS_ISO:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new IsoComparator()))));
                    break;
                case REVERSE_EXTRAS_ISO:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new IsoComparator())))));
                    break;
                case EXTRAS_EXPOSURE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ExposureComparator()))));
                    break;
                case REVERSE_EXTRAS_EXPOSURE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new ExposureComparator())))));
                    break;
                case EXTRAS_APERTURE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ApertureComparator()))));
                    break;
                case REVERSE_EXTRAS_APERTURE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new ApertureComparator())))));
                    break;
                case EXTRAS_FOCAL_LENGTH:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new FocalLengthComparator()))));
                    break;
                case REVERSE_EXTRAS_FOCAL_LENGTH:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new FocalLengthComparator())))));
                    break;
                case EXTRAS_MODEL:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ModelComparator()))));
                    break;
                case REVERSE_EXTRAS_MODEL:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new ModelComparator())))));
                    break;
                case EXTRAS_LENS:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new LensComparator()))));
                    break;
                case REVERSE_EXTRAS_LENS:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new LensComparator())))));
                    break;
                case EXTRAS_RESOLUTION:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ImageAreaComparator()))));
                    break;
                case REVERSE_EXTRAS_RESOLUTION:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new ImageAreaComparator())))));
                    break;
                case EXTRAS_TAKEN:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new DurationComparator()))));
                    break;
                case REVERSE_EXTRAS_TAKEN:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new DurationComparator())))));
                    break;
                case EXTRAS_ARTIST:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ArtistComparator()))));
                    break;
                case REVERSE_EXTRAS_ARTIST:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new ArtistComparator())))));
                    break;
                case EXTRAS_ALBUM:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new AlbumComparator()))));
                    break;
                case REVERSE_EXTRAS_ALBUM:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new AlbumComparator())))));
                    break;
                case EXTRAS_GENRE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new GenreComparator()))));
                    break;
                case REVERSE_EXTRAS_GENRE:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new GenreComparator())))));
                    break;
                case EXTRAS_YEAR:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new YearComparator()))));
                    break;
                case REVERSE_EXTRAS_YEAR:
                    ListSorter.sort(items, new TimeLimitedComparator(new FolderFirstComparator2(new FolderFirstComparator(new ReverseComparator(new YearComparator())))));
                    break;
            }
        } catch (UnexpectedStateException e) {
        }
    }

    /**
     * Copies the children into a new list and wraps each node with createChild, leaving out nulls.
     * Each child that is not NOTOK lowers pageSize, and the loop stops when it reaches 0; NOTOK
     * children are kept but not counted. For example, pageSize 2 over children OK, NOTOK, OK, OK
     * keeps the first three. If pageSize is 0 or less, the loop stops after the first child that
     * is not NOTOK.
     */
    private ArrayList<T> buildChildren(Collection<FileNode3> children, int pageSize) {
        List<FileNode3> temp = new ArrayList<FileNode3>(children);
        ArrayList<T> result = new ArrayList<T>(temp.size());
        Iterator<FileNode3> iterator = temp.iterator();

        while (iterator.hasNext()) {
            T item = createChild(getOwner(), iterator.next());
            if (item == null)
                continue;

            result.add(item);
            if (item.getStatus() != CheckState.NOTOK)
                if (--pageSize <= 0)
                    break;
        }
        return result;
    }

    @Override
    public void toggleExpanded() {
        // Collapsing clears the cached children first, so they are rebuilt after the next
        // expansion. Because refresh asserts the UI thread, collapsing must happen on that thread.
        if (isExpanded())
            refresh();
        super.toggleExpanded();
    }

    /**
     * Returns the view for one node of the group, or null to leave that node out of the children.
     */
    protected abstract T createChild(ViewHost host, FileNode3 mirror);

    @Override
    public boolean equals(Object obj) {
        // Compares groups by reference, and hashCode uses the same group, so two nodes over one
        // FolderView2 instance are equal and hash alike.
        return obj instanceof GroupNode && ((GroupNode) obj).group == group;
    }

    @Override
    public int hashCode() {
        return group.hashCode();
    }
}
