/*
 * Implements both progress interfaces with methods that do nothing, so it can be passed wherever a
 * monitor is required but nothing should be reported.
 */
package app.ui;

public class NullProgressMonitor implements ProgressTaskUpdater, ProgressWorkUpdater {
    @Override
    public void addWork(long i) {

    }

    @Override
    public void done() {

    }

    @Override
    public void notifyProblem(Throwable t) {

    }

    @Override
    public void setTaskName(String s) {

    }

    @Override
    public void setSubTask(String s) {

    }

    @Override
    public void worked(long l) {

    }

    @Override
    public void setWorked(long l) {

    }
}
