/*
 * Prints task names, tab-indented subtasks and problem messages to a stream and ignores all work
 * amounts. It lets threads block in await() until done() or notifyProblem() has been called once.
 */
package app.ui;

import java.io.PrintStream;

/**
 * A progress monitor which writes task names and problems to a print stream.
 */
public class ConsoleProgressMonitor implements ProgressMonitor {
    private PrintStream out;
    private boolean finished;

    public ConsoleProgressMonitor(final PrintStream out) {
        this.out = out;
        finished = false;
    }

    @Override
    public void done() {
        markFinished();
    }

    @Override
    public void notifyProblem(final Throwable problem) {
        // Falls back to the exception's simple class name when its message is null.
        out.println(problem.getMessage() == null ? problem.getClass().getSimpleName() : problem.getMessage());
        markFinished();
    }

    @Override
    public void setTaskName(final String s) {
        out.println(s);
    }

    @Override
    public void setSubTask(final String subTask) {
        // Prefixes every line of a multi-line subtask with a tab, not only the first line.
        out.println("\t" + subTask.replace("\n", "\n\t"));
    }

    @Override
    public void addWork(final long lengthWork) { }


    @Override
    public void worked(final long incrementWork) { }


    @Override
    public void setWorked(final long totalWork) { }


    /**
     * Synchronized together with await() so that notifyAll wakes its waiters. finished is never
     * reset, so later await() calls return at once.
     */
    private synchronized void markFinished() {
        finished = true;
        notifyAll();
    }


    public synchronized void await() throws InterruptedException {
        // The loop re-checks the flag after every wake-up, including spurious ones.
        while (!finished) {
            wait();
        }
    }
}
