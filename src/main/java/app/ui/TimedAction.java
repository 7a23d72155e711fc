package app.ui;

/**
 * Record of an action with a start and an end.
 */
public class TimedAction {
    public final int start;
    public final int end;
    public final Action action;

    public TimedAction(int start, int end, Action action) {
        this.start = start;
        this.end = end;
        this.action = action;
    }


}
