package app.ui;

/**
 * Lets a thread wait until a dialog shown on the display thread has been closed.
 */
public class DialogWaiter {

    private boolean released;

    public synchronized void release() {
        released = true;
        notifyAll();
    }

    /**
     * An interrupt while waiting counts as an aborted dialog.
     */
    public synchronized void await() throws TaskAbortException {
        while (!released) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new TaskAbortException();
            }
        }
    }
}
