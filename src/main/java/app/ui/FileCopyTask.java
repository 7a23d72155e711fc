/*
 * Reads a streamed file's whole content in 131072-byte chunks on the shared executor, tracking the
 * offset reached so status queries can report percent and completion. The constructor hands the
 * task to the executor as its last step, after every field is set. A timeout or interrupt ends the
 * loop and is kept as an IOException, which makes isComplete report true. The lifecycle hooks
 * run2, finish, setElapsed and execute are empty.
 */
package app.ui;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class FileCopyTask extends Task3 implements Runnable, StatusSource {

    private VersionedKey source;

    private StreamingContent file;

    private long bytesDone;

    private IOException failure;

    public FileCopyTask(StreamingContent file, VersionedKey source,
            KeyPair entry) {
        super(file.getContentDescriptor(), entry);

        this.file = file;
        this.source = source;
        this.bytesDone = 0;

        TaskExecutor.SHARED.submit(this);
    }

    @Override
    public void run() {
        try {
            this.notifyOperation(getStateDescription());

            // The size is re-read on every pass and each readInto result advances the offset; e.g.
            // a 300000-byte file needs three passes if reads return 131072, 131072 and 37856
            // bytes.
            while (this.bytesDone < file.getContentDescriptor().getSize()) {

                // A fresh 131072-byte buffer is allocated on every pass, and the running offset
                // bytesDone is passed in.
                int readBytes = this.file.readInto(null, this.getVisibleGroups()[0], this.source, new byte[131072], this.bytesDone, 0, 131072, Integer.MAX_VALUE, Priority.USER);
                this.bytesDone += readBytes;

                this.touch();
            }

        } catch (final TimeoutException e) {
            this.failure = new IOException(e);
        } catch (final InterruptedException e) {
            this.failure = new IOException(e);
            // Restores the interrupt flag after recording the failure, so the executor thread
            // still sees the interruption.
            Thread.currentThread().interrupt();
        } finally {
            // Status is announced again here whether the loop ended normally or through one of the
            // caught exceptions.
            this.notifyOperation(getStateDescription());
        }
    }

    @Override
    public byte getPercent() {
        // An empty file reports 100 at once, which also keeps the division below from dividing by
        // zero.
        if (file.getContentDescriptor().getSize() == 0)
            return 100;
        // Multiplies before dividing in long arithmetic so early progress is not truncated to
        // zero; e.g. 65536 of 262144 bytes gives 6553600 / 262144 = 25.
        return (byte) ((100 * this.bytesDone) / file.getContentDescriptor().getSize());
    }

    @Override
    public StatusSource getStatus() {
        return this;
    }

    @Override
    public void run2() {
        // Nothing to do
    }

    @Override
    public void finish(StopReason reason) {
        // Nothing to do
    }

    @Override
    public void setElapsed(long elapsed) {
        // Nothing to do
    }

    @Override
    public void execute(ProgressMonitor stepResult) {
        // Nothing to do
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public String getStateDescription() {
        return "";
    }

    @Override
    public boolean isComplete() {
        // A recorded failure counts as complete, so a failed copy reports FINISHED rather than
        // staying RUNNING.
        if (getError() != null)
            return true;

        return getPercent() == 100;
    }

    @Override
    public TaskState3 getState() {
        return this.isComplete() ? TaskState3.FINISHED : TaskState3.RUNNING;
    }

    @Override
    public double progressAt(long elapsed) {
        return 0;
    }

    @Override
    public StopReason getResult() {
        return null;
    }

    @Override
    public IOException getError() {
        return this.failure;
    }

}
