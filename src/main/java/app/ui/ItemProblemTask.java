/*
 * Background job that imports dropped local paths into a remote node. Per-path exceptions from
 * importTree are gathered into one reported UserException unless the insert was cancelled. Service
 * and quota failures report the same message key, and both abort types end quietly. The finally
 * block marks the monitor done and fires a general event on the target node.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

class ItemProblemTask implements Runnable {
    final DropPosition host;
    final String[] paths;
    final FixedWorkProgress<CancellableMonitor> callback;
    final Control control;

    ItemProblemTask(DropPosition host, String[] paths, FixedWorkProgress callback,
            Control control) {
        this.host = host;
        this.paths = paths;
        this.callback = callback;
        this.control = control;
    }

    @Override
    public void run() {
        try {
            RemoteNode node = (RemoteNode) host.getItem();
            File[] files = new File[paths.length];
            for (int i = 0; i < files.length; i++) {
                files[i] = new File(paths[i]);
            }
            // True for several paths or a single directory. The paths array must hold at least one
            // entry, because files[0] is read directly.
            boolean b = files.length > 1 || files[0].isDirectory();
            FileInsertHandler ih = new FileInsertHandler(host.getWorkspace().getRepository(), callback, b);
            List<UserException> exceptions = new ArrayList<UserException>();
            for (File f : files) {
                FileResourceFactory streamFactory = new FileResourceFactory(this, callback.getMonitor(), ih);
                SimpleFolder folder = new SimpleFolder(ih);
                Account session = host.context.getWorkspace().getRepository().getPreferences();
                // Each path gets its own factory and folder but shares the insert handler, so a
                // cancel applies to the rest of the import.
                List<Exception> res = new ResolvingSource(this, session.getPreferences(), streamFactory, folder, callback.getMonitor(), ih).importTree(node, f);
                for (Exception e : res) {
                    if (e instanceof UserException)
                        exceptions.add((UserException)e);
                    else
                        exceptions.add(new UserException(e));
                }
            }
            // Errors are dropped after a cancel. Otherwise they are nested under the first one and
            // reported once; two failures, for example, give one error with one sub-exception.
            if (exceptions.size() != 0 && !ih.isCancelled()) {
                UserException ex = exceptions.get(0);
                for (int i = 1; i < exceptions.size(); i++) {
                    ex.addSubException(exceptions.get(i));
                }
                callback.getMonitor().notifyProblem(ex);
            }
        }
        catch (TaskAbortException e) {
        }
        catch (AbortException e) {
        }
        catch (ServiceException e) {
            callback.getMonitor().notifyProblem(new UserException(Messages.getString("Error.MParent.10"), e));
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the thread's owner still sees the interruption.
            Thread.currentThread().interrupt();
        }
        catch (StorageQuotaException e) {
            callback.getMonitor().notifyProblem(new UserException(Messages.getString("Error.MParent.10"), e));
        }
        finally {
            callback.getMonitor().done();
            // Fired even after a failure or an abort, because it sits in the finally block.
            host.getItem().fireEvent(Category.GENERAL, null);
        }
    }

}
