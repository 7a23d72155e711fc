package app.ui;

/**
 * Starts with done set to true, so a new state reads as finished.
 */
class TaskState2 {
	final FragmentBlobConverter owner;

	String title;
	int processedCount;
	int totalCount;
    boolean done;

	TaskState2(FragmentBlobConverter owner) {
	    this.owner = owner;
	    this.done = true;
    }
}
