package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UI progress host with a known upper work bound.
 */
public class FixedWorkProgress<T extends ProgressItem> extends RefreshController<ProgressListener4> implements
                Refreshable2, ProgressHost {

    /**
     * Dedicated logger.
     */
    static final Logger log = LoggerFactory.getLogger(FixedWorkProgress.class);

	/**
     * Set to true once the operation is finished.
     */
    boolean finished = false;

	/**
     * Set to true if progress dialog must be shown.
     */
    private boolean visible = true;

    private String title;

    /**
     * Actual message text.
     */
    String baseMessage;

    /**
     * When set, no percentage is reported.
     */
	private boolean indeterminate = false;

    /**
     * Gives access to the data in the model
     */
	private WorkSource workSource;

	String subTaskName;

	/**
	 * Counter used by {@link #getRemainingText()} and {@link #getPercent()}.
	 */
	BandwidthMonitor workCounter;
	/**
	 * Time of the last update of {@link #cachedWorked}.
	 */
	private long lastUpdateTime;
	/**
	 * Despite its name this holds the rate from the work counter, refreshed at most every 3
	 * seconds.
	 */
	private int cachedWorked;
	final ProgressMonitorAdapter monitor;

	public FixedWorkProgress(String title, String message, WorkSource workSource) {
		this(title, message, workSource, null);
	}

	public FixedWorkProgress(String title, String message, WorkSource workSource, String subTaskName) {
		this.title = title;
		baseMessage = message;
		this.workSource = workSource;
		this.subTaskName = subTaskName == null ? "" : subTaskName;
		monitor = new ProgressMonitorAdapter(this);
		workCounter = new BandwidthMonitor();
		// Registers before the first refresh, so the counter limit is set once work totals arrive.
		workSource.setListener(this);
	}


    /**
     * Indicates if the progress must be visible
     *
     * @return True if the progress must be visible
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void markFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getTitle() {
		return title;
	}


	public String getRemainingText() {
		// The snapshot is treated as seconds remaining; below 3 only the base message is shown.
		long seconds = getWorkedSnapshot();
		if (seconds < 3) {
			return baseMessage;
		}
		// For 90 the text reads the base message plus the formatted 90,000 ms.
		return baseMessage + ".  " + Messages.getString("FixedWorkProgressFacade.remaining",
						Formatter.formatMilliseconds(seconds * 1000));
	}

	public String getSubTask() {
		// While the total is still being calculated a "calculating" text replaces the sub-task
		// name.
		if (! workSource.isFinished()) {
			return Messages.getString("FixedWorkProgressFacade.calculating");
		}
		return subTaskName;
	}

	public String getHelpText() {
		return DialogMessages.getTextOne();
	}

	public void reportProblem(Throwable t, boolean isShowStack) {
        // Falls back to the base message when no sub-task name is available.
        String msg = getSubTask() == null || getSubTask().length() == 0 ? baseMessage : getSubTask();
        runOnControl(getListener(), new ProblemReportTask(this, t, msg, isShowStack));
	}

	/**
	 * Queue a {@link FixedWorkTaskRunner} for execution.
	 */
	public void submitProgressUpdate(ExceptionFilter exceptionFilter, boolean client) {
		TaskExecutor.submitToPool(new FixedWorkTaskRunner(this, exceptionFilter, client));
	}

	public T getMonitor() {
        // Unchecked cast; the caller's T must be a type the adapter implements.
        return (T) monitor;
	}

	public String getDetails() {
		return DialogMessages.getOkText();
	}

	/**
	 * Returns the total work, or -1 while it is still being calculated.
	 */
	final long getTotalWork() {
		// -1 signals that the total is not known yet.
		if (! workSource.isFinished())
			return -1;
		return workSource.getTotalWork();
	}


	public int getPercent() {
		long totalWorked = workCounter.getTotalWorked();
		if (workSource.isFinished() && ! indeterminate) {
			// Finished or reaching the total caps at 100; overshoot is logged, not failed.
			if (finished || totalWorked >= getTotalWork()) {
				if (totalWorked > getTotalWork())
					log.warn("more work done than total work calculated. task: " + monitor.getTaskName() + " / " + getSubTask() + ". total work: " + getTotalWork() + ", worked: " + totalWorked);
				return 100;
			}
			// Example: 250 of 1000 gives 25; in this branch worked is below total, so the byte
			// cast stays in 0..99.
			return (byte) (totalWorked * 100 / getTotalWork());
		}
		// -1 means no percentage, either while calculating or when indeterminate.
		return -1;
	}

    public void onDispose() {
    }

    private int getWorkedSnapshot() {
        long currentTime = System.currentTimeMillis();
		// Throttles rate reads so the displayed remaining time changes at most every 3 seconds.
		if (currentTime > lastUpdateTime + 3000L) {
			lastUpdateTime = currentTime;
			cachedWorked = workCounter.getRate();
		}
		return cachedWorked;
	}

	/*
	* @see Refreshable2#refresh()
	*/
	@Override
	public void refresh() {
		workCounter.setLimit(workSource.getTotalWork());
		scheduleUpdate();
	}
}
