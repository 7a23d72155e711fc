package app.ui;

/**
 * Copies, moves or links entries into the folder behind the host item and waits for the
 * transaction. Failures go to the progress dialog when there is one, else to the controller; the
 * monitor is marked done on every exit.
 */
class ItemCopyTask implements Runnable {
    final DropPosition host;
    final AbstractLink[] children;
    final FixedWorkProgress[] dlg;
    final DropType op;
    final CancellableMonitor[] monitor;

    ItemCopyTask(DropPosition host, AbstractLink[] children, FixedWorkProgress[] dlg, DropType op,
            CancellableMonitor[] monitor) {
        this.host = host;
        this.children = children;
        this.dlg = dlg;
        this.op = op;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        ProgressItem progress = dlg[0] == null ? null : dlg[0].getMonitor();
        try {
            FolderItem2 target = (FolderItem2) ((ResourceNode) host.getItem()).getItem();
            DataSource data = new FileInsertHandler(host.getWorkspace().getRepository(), host.getControl(),
                    children.length > 1);
            Transaction transaction = target.moveItems(data, op, monitor[0], null, children);
            if (transaction != null) {
                transaction.awaitCompletion();
            }
        } catch (ErrorMessage e) {
            host.reportProblem(progress, new UserException(e));
        } catch (StorageQuotaException e) {
            host.reportProblem(progress, new UserException(e));
        } catch (ServiceException e) {
            host.reportProblem(progress, new UserException(e));
        } catch (ContentException e) {
            host.reportProblem(progress, new UserException(e));
        } finally {
            monitor[0].done();
        }
    }
}
