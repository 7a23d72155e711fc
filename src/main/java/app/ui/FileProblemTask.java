/*
 * Background job that copies dropped local paths into the folder behind a drop target. When the
 * target lacks space for them, it instead updates the control for a company group or schedules a
 * refresh. Per-path errors from exportTree are wrapped as UserExceptions and merged into one
 * reported problem. Service failures map to message keys, both abort types end quietly, and the
 * finally block marks the monitor done.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

class FileProblemTask implements Runnable {
    final DropPosition host;
    final String[] paths;
    final FixedWorkProgress<CancellableMonitor> callback;
    final Control control;

    FileProblemTask(DropPosition host, String[] paths,
            FixedWorkProgress callback, Control control) {
        this.host = host;
        this.paths = paths;
        this.callback = callback;
        this.control = control;
    }

    @Override
    public void run() {
        try {
            FolderItem2 target = (FolderItem2) ((ResourceNode)host.getItem()).getItem();
            if (host.hasSpaceFor(paths)) {
                File[] files = new File[paths.length];
                for (int i = 0; i < files.length; i++) {
                    files[i] = new File(paths[i]);
                }
                // Batch flag: true for several paths or for one directory. For example, one plain
                // file gives false, and an empty array also gives false because of the length
                // check.
                boolean b = files.length > 1 || (files.length > 0 && files[0].isDirectory());
                // One handler serves all paths, so its cancel state covers the whole drop.
                FileInsertHandler ih = new FileInsertHandler(host.getWorkspace().getRepository(), callback, b);
                List<UserException> exceptions = new ArrayList<UserException>();
                for (File f : files) {
                    FileStreamFactory streamFactory = new FileStreamFactory(this, callback.getMonitor(), ih);
                    SimpleFolder folder = new SimpleFolder(ih);
                    Account session = host.context.getWorkspace().getRepository().getPreferences();
                    List<Exception> res = new ResourceLocatorFactory(this, session.getPreferences(), streamFactory, folder, callback.getMonitor(), ih).exportTree(target, f);
                    for (Exception e : res) {
                        if (e instanceof UserException)
                            exceptions.add((UserException)e);
                        else
                            exceptions.add(new UserException(e));
                    }
                }
                // Errors after a cancel are dropped. Otherwise the first exception carries the
                // rest as sub-exceptions; three failures, for example, become one report with two
                // subs.
                if (exceptions.size() != 0 && !ih.isCancelled()) {
                    UserException ex = exceptions.get(0);
                    for (int i = 1; i < exceptions.size(); i++) {
                        ex.addSubException(exceptions.get(i));
                    }
                    callback.getMonitor().notifyProblem(ex);
                }
            }
            else {
                // Out of space: a special folder whose container is a company group has that group
                // applied to the control. Any other target is only refreshed.
                if (target.isSpecialFolder() && ((Group2)target.getContainer()).isCompanyGroup()) {
                    host.applyToControl(control, (Group2)target.getContainer());
                }
                else {
                    host.scheduleRefresh(control);
                }
            }
        }
        catch (ServiceException2 e) {
            callback.getMonitor().notifyProblem(new UserException(Messages.getString("Error.ViewItem.18"), e));
        }
        catch (TaskAbortException e) {
        }
        catch (AbortException e) {
        }
        catch (ServiceException e) {
            callback.getMonitor().notifyProblem(new UserException(Messages.getString("Error.MParent.10"), e));
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared, so the
            // thread's owner can still see it.
            Thread.currentThread().interrupt();
        }
        catch (StorageQuotaException e) {
           // A quota failure leads to a refresh of the control rather than a problem report.
           host.scheduleRefresh(control);
        }
        finally {
            // Runs on success, error and abort alike, so the progress monitor always finishes.
            callback.getMonitor().done();
        }
    }
}
