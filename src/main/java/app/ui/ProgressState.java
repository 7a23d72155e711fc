/*
 * Holds a title and progress counters for its owner, starting out done.
 */
package app.ui;

class ProgressState {
	final FragmentBlobConverter owner;

	String title;
	int processedCount;
	int totalCount;
    boolean done;

	ProgressState(FragmentBlobConverter owner) {
	    this.owner = owner;
	    this.done = true;
    }
}
