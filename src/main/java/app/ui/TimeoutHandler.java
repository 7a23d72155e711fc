package app.ui;

import java.util.ArrayList;

/**
 * The failure list of a lookup that timed out: one failure naming the lookup and the time waited.
 */
class TimeoutHandler extends ArrayList<ElementException> {
	private static final long serialVersionUID = 1L;

	TimeoutHandler(TaskQueue queue, long timeout) {
		add(new ElementException("Lookup " + queue + " got no answer within " + timeout + " ms"));
	}
}
