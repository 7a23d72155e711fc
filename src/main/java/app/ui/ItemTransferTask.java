package app.ui;

import java.io.IOException;

/**
 * Copies or moves nodes into the RemoteNode behind the host item. Failures are reported through
 * the progress dialog's monitor, which is marked done on every exit.
 */
class ItemTransferTask implements Runnable {
    final DropPosition host;
    final FileNode3[] source;
    final FixedWorkProgress<CancellableMonitor> callback;
    final DropType op;

    ItemTransferTask(DropPosition host, FileNode3[] source, FixedWorkProgress callback, DropType op) {
        this.host = host;
        this.source = source;
        this.callback = callback;
        this.op = op;
    }

    @Override
    public void run() {
        try {
            RemoteNode node = (RemoteNode) host.getItem();
            FileInsertHandler ih = new FileInsertHandler(host.getWorkspace().getRepository(), callback,
                    source.length > 1);
            node.transfer(ih, op, callback.getMonitor(), source);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ErrorMessage e) {
            callback.getMonitor().notifyProblem(new UserException(e));
        } catch (IOException e) {
            callback.getMonitor().notifyProblem(new UserException(e));
        } finally {
            callback.getMonitor().done();
            host.getItem().fireEvent(Category.GENERAL, null);
        }
    }
}
