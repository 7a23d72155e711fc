/*
 * Monitor that ignores every progress, subtask and problem report. check never throws, and
 * getTaskName returns null because setTaskName stores nothing.
 */
package app.ui;

public class NullMonitor implements CancellableMonitor, ReportingMonitor {

    @Override
    public void worked(long aNumber) {
    }

    @Override
    public void done() {
    }

    @Override
    public void setSubTask(String aTaskName) {
    }

    @Override
    public void notifyProblem(Throwable e) {
    }

    @Override
    public void check() {
    }

    public void setTaskName(String aTaskName) {
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
