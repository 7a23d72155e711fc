package app.ui;

import java.io.IOException;

/**
 * Keeps track of upload and/or download tasks that are linked to a node.
 */
public class FileTransferStatus implements TransferItem3, StateChangeListener {

    /**
     * The link to resolve tasks for.
     */
    private AbstractFileItem2 link;

    /**
     * The tasks so far attached to this instance.
     */
    private TransferSet group;

    /**
     * The current download task for this item, may be null.
     */
    private Task3 downloadTask;

    /**
     * The current upload task for this item, may be null.
     */
    private Task3 uploadTask;

    /**
     * Listens on every task already in the group; download and upload stay null until a task
     * reports a state change or progress.
     */
    private FileTransferStatus(final AbstractFileItem2 link, final TransferSet group) {
    	this.link = link;
        this.group = group;
        final Task3[] t=group.toArray();
        for(int i=0;i<t.length;i++) {
        	t[i].addListenerSafely(this);
        }
    }

    /**
     * Attach the task to this status.
     */
    public void attach(final TransferSet group, final Task3 task) {
        // Replaces the group; only the given task gets this as listener, not the other tasks in
        // the new group.
        this.group = group;
        task.addListenerSafely(this);
    }

    /**
     * Returns a new transfer status for the node of the provided link. Returns null 
     * if there is no transfer linked to the node.
     */
    public static FileTransferStatus forLink(final AbstractFileItem2 l) {
        final TransferSet t;
        // Without an initialized application no queue is consulted and null is returned.
        if(DomainApplication.isInitialized()) {
        	t = DomainApplication.getQueue().findCacheEntry(l.getRawKey());
        } else {
        	t = null;
        }
        return t==null?null:new FileTransferStatus(l, t);
    }

    /**
     * If this has an active download, returns true, otherwise false.
     */
    public boolean isDownloading() {
        // Reads the field once so the null check and the status call act on the same task.
        final Task3 t=downloadTask;
        return t!=null && !t.getStatus().getState().isTerminal();
    }

    /**
     * If this has an active upload, returns true, otherwise false.
     */
    public boolean isUploading() {
        final Task3 t=uploadTask;
        return t!=null && !t.getStatus().getState().isTerminal();
    }

    /**
     * If this has a transfer of any type, returns the percent of 
     * completeness, otherwise -1. 
     */
    public byte getPercent() {
        // A download takes precedence over an upload when both are set.
        final Task3 down=downloadTask;
        if(down==null) {
            final Task3 up=uploadTask;
            if(up==null) {
                return -1;
            }
            // An empty group yields -1; otherwise values above 100 are clamped, e.g. 130 becomes
            // 100, and lower values pass through.
            return (byte)Math.min(100, isEmpty()?-1:
                (int)up.getPercent());
        }
        return (byte)Math.min(100, isEmpty()?-1:
            (int)down.getPercent());
    }

    /**
     * Called by the underlying task when its state changes.
     */
    public void onStateChanged(final Task3 s, final TaskState3 newState, final IOException e) {
        /*
         * Map the transfer to upload or download.
         */
    	if(s.isActive()) {
    		// On a terminal state the field moves to another live task of the same kind, or to
    		// null.
    		downloadTask = stateFor(s, newState);
    	} else {
    		uploadTask = stateFor(s, newState);
    	}
        // Every state change is reported with the task as the event data.
        link.notifyTransferState(s);
    }

    /**
     * Returns the matching task for the provided transfer and state.
     */
    private Task3 stateFor(final Task3 src, final TaskState3 newState) {
    	if(newState.isTerminal()) {
    		return findTransfer(src.isActive());
    	} else {
    		return src;
    	}
    }

    /**
     * Find the first non-terminated transfer of the given kind in this instance.
     */
    private Task3 findTransfer(final boolean down) {
    	// Needs a non-null group, which forLink always provides.
    	final Task3[] q=getTransfers();
    	for(int i=0;i<q.length;i++) {
        	// Takes the first live task of the kind in group order; null when none remains.
        	if(q[i].isActive()==down && !q[i].getStatus().getState().isTerminal()) {
        		return q[i];
        	}
        }
    	return null;
    }

    /**
     * Called by the underlying task on progress.
     */
    public void onProgress(final Task3 p, final int run, final int total) {
    	// A task already tracked only forwards the progress event.
    	if(p!=uploadTask && p!=downloadTask ) {
	        /*
	         * Track a task not seen before.
	         */
	        if(p.isActive()) {
	            downloadTask= stateFor(p, TaskState3.RUNNING);
	        } else {
	            uploadTask= stateFor(p, TaskState3.RUNNING);
	        }
    	}
        // Progress events carry null data, unlike state events.
        link.getListeners().onEvent(link, Category.TRANSFER_PROGRESS, null);
    }

    /** True while the current task is running. */
    public boolean isTransferActive() {
        return currentState() == TaskState3.RUNNING;
    }

    /** True while the current task waits to resume. */
    public boolean isTransferReady() {
        return currentState() == TaskState3.RESTING;
    }

    public boolean isEmpty() {
        // No group or an empty group both count as empty.
        return group==null || group.isEmpty();
    }

    /**
     * The download's state takes precedence; null when neither task is set.
     */
    private TaskState3 currentState() {
        final Task3 w=downloadTask;
        if(w!=null) {
            return w.getStatus().getState();
        }
        final Task3 r=uploadTask;
        return r!=null?r.getStatus().getState():null;
    }

    public String toString() {
        // Text only for a single-task group; a null group also passes and falls through.
        if (group!=null && group.size() != 1) {
            return null;
        }
        final TaskState3 state = currentState();
        if (state == null) {
            return null;
        }
        switch (state) {
            case RESTING:
            	return Messages.getString("MFile.Scheduled");
            case RUNNING:
            	// The label follows isUploading, so a live upload wins even when the state came
            	// from the download.
            	return isUploading()?
            			Messages.getString("MFile.Uploading"):
            			Messages.getString("MFile.Downloading");
            case FINISHED:
            	return null;
            case FAILED:
            	return null;
            default:
            	return null;
        }
    }

	@Override
	public Task3[] getTransfers() {
		return group.toArray();
	}
}
