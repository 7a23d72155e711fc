/*
 * Filters the items in a group view by a point in time and keeps that time within the shown
 * folder's lifetime. updateMode sets the mode from the current view and decides whether bin items
 * count as pinned. updateBounds derives minTime and maxTime from the folder and clamps timeStamp
 * into them. accepts applies mode and time to each item. The view and its controller drive these,
 * through selection callbacks and through the slider calls setTimeStamp, jumpTo, toggleMode and
 * stepTo.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeMachineFilter extends RefreshController<RefreshListener2>
        implements ListEventListener {
    private static final Logger log = LoggerFactory.getLogger(TimeMachineFilter.class);

    private static byte MODE_INACTIVE = 0;
    private static byte MODE_ACTIVE = 1;
    private static byte MODE_FIXED = 2;

    /**
     * Inactive shows current items, active shows the state at timeStamp, and fixed shows
     * everything.
     */
    private byte mode;
    private long timeStamp;
    private long minTime;
    private long maxTime;
    /**
     * True while the current node is a recycle bin, so items in the bin count as shown.
     */
    private boolean pinned;

    private final GroupTreeController view;


    public TimeMachineFilter(GroupTreeController view) {
        this.view = view;
        this.view.getSelectionHandler().addListener(this);

        // Long.MAX_VALUE is above any maxTime, so the first updateBounds clamps the time to the
        // right edge.
        timeStamp = Long.MAX_VALUE;
        updateMode(view.getViewState(), null);
        final RemoteNode node = view.getViewState().getCurrentNode();
        if (node instanceof ResourceNode) {
            updateBounds((FolderItem2) ((ResourceNode<?>) node).getItem(), null);
        }
    }

    public boolean accepts(AbstractFileItem2 item) {
        if (mode == MODE_FIXED) {
            return true;
        }
        if (mode == MODE_ACTIVE) {
            // At the right edge the active filter behaves like the current view: it shows items
            // not in the bin, or every item when pinned.
            if (timeStamp == maxTime) {
                return !item.isInBin() || pinned;
            }
            // At the left edge only creation matters: an item shows when it was created at or
            // before the time.
            if (timeStamp == minTime) {
                return timeStamp >= item.getCreationDate();
            }
            long d = item.getCreationDate();
            long del = item.getDeletedTime();
            return TimedItemFilter.withinWindow(d, del, timeStamp);
        } else if (mode == MODE_INACTIVE) {
            return !item.isInBin() || (pinned && FolderUtils.isShownWhenPinned(item));
        }
        assert false;
        return true;
    }

    public long getMin() {
        return minTime;
    }

    public long getMax() {
        return maxTime;
    }

    public void setTimeStamp(long timeStamp) {
        // The log line is written even when the value is unchanged, but only a real change
        // re-filters and repaints.
        log.info("setting time to " + timeStamp + " (" + Formatter.formatDateTime(timeStamp) + ")");
        if (this.timeStamp != timeStamp) {
            this.timeStamp = timeStamp;
            this.view.reapplyFilter(true);
            view.getController().repaintView();
        }
    }

    /**
     * Forward, picks the smallest item timestamp at or after timeStamp, starting from maxTime.
     * Backward, picks the largest at or before it, starting from minTime. It then moves one
     * millisecond past that timestamp and clamps the result into the bounds. Example: time 100,
     * item times 120 and 150, max 200 forward gives 121.
     */
    private long findNearest(boolean forward) {
        long nearest = forward ? maxTime : minTime;

        try {
            final FolderView2[] groups = view.getViewSpec().listChildren(true);
            for (final FolderView2 group : groups) {
                for (final FileNode3 node : group.getChildren()) {
                    if (node instanceof ResourceNode) {
                        try {
                            // An item whose time range cannot be read is left out of the search
                            // instead of ending it.
                            for (long ts : ((ResourceNode<?>) node).getItem().getTimeRange()) {
                                nearest = pickNearest(timeStamp, nearest, ts, forward);
                            }
                        } catch (ContentException e) {
                            // nop
                        }
                    }
                }
            }
        } catch (ServiceException2 e) {
            // nop
        }
        return forward ? Math.min(maxTime, nearest + 1) : Math.max(minTime, nearest - 1);
    }

    private long pickNearest(long target, long best, long candidate, boolean forward) {
        if (forward) {
            if (candidate >= target && candidate < best) {
                return candidate;
            }
            return best;
        }
        if (candidate <= target && candidate > best) {
            return candidate;
        }
        return best;
    }

    private void updateBounds(FolderItem2 folder, ResourceNode<?> node) {
        // Read before the bounds move, so a time sitting on the right edge follows the edge as it
        // grows.
        final boolean atTimeRight = timeStamp == maxTime;
        this.minTime = startOf(folder);
        try {
            // A folder in the bin ends at its deletion time, and any other folder ends now.
            maxTime = (folder != null && folder.isInBin()) ? folder.getDeletedTime() : Clock2.now();
        } catch (ContentException e) {
            maxTime = Clock2.now();
        }
        // minTime is pulled down to maxTime so that the range never inverts.
        if (maxTime < minTime) {
            minTime = maxTime;
        }
        if (atTimeRight || timeStamp > maxTime) {
            timeStamp = maxTime;
        } else if (timeStamp < minTime) {
            timeStamp = minTime;
        }
        if (node != null) {
            try {
                final AbstractFileItem2 item = node.getItem();
                // For a selected system item the time is set one millisecond before its deletion,
                // so the item still shows. For any other selected node it moves to the right edge.
                if (node.isSystemItem()) {
                    timeStamp = item.getDeletedTime() - 1;
                } else {
                    timeStamp = maxTime;
                }
            } catch (ContentException e) {
                // nop
            }
        }
    }

    private long startOf(FolderItem2 folder) {
        try {
            // With no folder, or an unreadable creation date, the range starts 100 days back. The
            // 1000L keeps the product of 8,640,000,000 ms in long arithmetic, beyond int's range.
            return (folder == null ? Clock2.now() - 100 * 24 * 60 * 60 * 1000L : folder.getCreationDate());
        } catch (ContentException e) {
            return Clock2.now() - 100 * 24 * 60 * 60 * 1000L;
        }
    }

    public boolean isAvailable() {
        // The slider is offered only when the mode is not fixed and the view spec is compressed.
        return mode != MODE_FIXED && view.getViewSpec().isCompressed();
    }

    public void jumpTo(long timeStamp) {
        if (mode == MODE_INACTIVE) {
            mode = MODE_ACTIVE;
        }
        // The raw value is stored first, and updateBounds then clamps it into the folder's range.
        this.timeStamp = timeStamp;
        final RemoteNode node = view.getViewState().getCurrentNode();
        if (node instanceof ResourceNode) {
            updateBounds((FolderItem2) ((ResourceNode<?>) node).getItem(), null);
        }
        view.refresh();
        dispatchUpdate();
    }

    public void toggleMode() {
        // Fixed mode is never toggled: the switch is only between inactive and active.
        assert mode != MODE_FIXED;
        mode = (mode == MODE_INACTIVE ? MODE_ACTIVE : MODE_INACTIVE);
        final RemoteNode node = view.getViewState().getCurrentNode();
        if (node instanceof ResourceNode) {
            updateBounds((FolderItem2) ((ResourceNode<?>) node).getItem(), null);
        }
        view.refresh();
        dispatchUpdate();
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void onGroupChanged(FolderItem2 folder, Category category, Object oldValue) {
        // Bounds move only on general or content changes, and only while the slider is shown,
        // on the display thread, where the time bar reads the time and sets it back.
        if (category == Category.GENERAL || category == Category.CONTENT_CHANGED) {
            if (isVisible()) {
                FacadeApplication.asyncExec(() -> {
                    updateBounds(folder, null);
                    scheduleUpdate();
                });
            }
        }
    }

    @Override
    public void onItemChanged(AbstractFileItem2 item, Category category, Object oldValue) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    public void onViewChanged(ViewFactory oldView, ViewFactory newView,
                              FileNode3 newNode) {
        // The bounds and mode react only when the current node itself changed and the current node
        // is a ContainerNode. A null node is passed through and means no item was selected.
        if (oldView.getCurrentNode() != newView.getCurrentNode()) {
            if (newNode == null || newNode instanceof ResourceNode) {
                if (newView.getCurrentNode() instanceof ContainerNode) {
                    updateMode(newView, (ResourceNode<?>) newNode);
                    updateBounds(((ContainerNode<?>) newView.getCurrentNode()).getFolder(), (ResourceNode<?>) newNode);
                    scheduleUpdate();
                }
            }
        }
    }

    public void onDataSelected(FileNode3 node) {
        if (node instanceof ResourceNode) {
            final ViewFactory viewState = view.getViewState();
            // The mode is set before the bounds, because updateBounds reads the time the mode
            // leaves in place.
            updateMode(viewState, (ResourceNode<?>) node);

            final RemoteNode current = viewState.getCurrentNode();
            if (current instanceof ContainerNode) {
                updateBounds(((ContainerNode<?>) current).getFolder(),
                        (ResourceNode<?>) node);
            }
        }
    }

    private void updateMode(ViewFactory viewFactory, ResourceNode<?> node) {
        if (viewFactory.getCurrentNode() instanceof ResourceNode) {
            final ResourceNode<?> current = (ResourceNode<?>) viewFactory.getCurrentNode();
            // The bin's view lists the items deleted into it.
            pinned = current.getItem() instanceof RecycleBinFolder;

            // A view whose source is a LinkNode is always fixed. Any other non-writable view, or
            // one leaving fixed mode, falls back to inactive.
            if (viewFactory.getSource() instanceof LinkNode) {
                mode = MODE_FIXED;
            } else {
                if (!viewFactory.isWritable() || mode == MODE_FIXED) {
                    mode = MODE_INACTIVE;
                }

                try {
                    final boolean sys = current.isSystemItem()
                            || (node != null && node.isSystemItem());
                    // A system item forces the active view, but only when the mode would otherwise
                    // be inactive.
                    if (sys && mode == MODE_INACTIVE) {
                        mode = MODE_ACTIVE;
                    }
                } catch (ContentException e) {
                    // nop
                }
            }
        }
    }

    @Override
    public void onSelectionChanged(FileSelection before, FileSelection after) {
    }

    public String getTitle() {
        return Messages.getString("TimeMachineFilter.Title", Formatter.formatDateTime(timeStamp));
    }

    public boolean isActive() {
        // Pinned bin views count as active even in inactive mode, because bin items are shown.
        return mode != MODE_INACTIVE || pinned;
    }

    public boolean isVisible() {
        return mode == MODE_ACTIVE;
    }

    public boolean hasFurther() {
        return isActive() && (getTimeStamp() < maxTime);
    }

    public boolean isFixed() {
        return mode == MODE_FIXED;
    }

    public long getVisibleTime() {
        // Outside active mode, callers get Long.MAX_VALUE, which places no time limit.
        return mode == MODE_ACTIVE ? timeStamp : Long.MAX_VALUE;
    }

    public void stepTo(boolean forward) {
        setTimeStamp(findNearest(forward));
        scheduleUpdate();
    }
}
