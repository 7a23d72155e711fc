/*
 * Refreshes a RoofFolder's list of children from its file IO. While holding the folder's monitor,
 * it opens an enumeration, reads batches of attributes until NoNextException and filters each
 * entry through skip. It then builds child items and swaps the new list in. A listener event
 * follows outside the lock, and the outer finally clears loading and wakes threads waiting on the
 * folder, which is the state NotStaleCondition checks.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.exceptions.NoNextException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ChildEnumerationTask implements Runnable
{
    final RoofFolder node;

    ChildEnumerationTask(RoofFolder node)
    {
        this.node = node;
    }

    @Override
    public void run()
    {
        try
        {
            synchronized (node)
            {
                // Filled privately and assigned as a whole at the end, so the folder's reference
                // switches in one step; a copy-on-write list can be iterated without holding the
                // folder lock.
                CopyOnWriteArrayList<AbstractFileItem3> children = new CopyOnWriteArrayList<AbstractFileItem3>();
                try
                {
                    int handle = node.fileIO.enumerateChildren(node.getItemId());
                    try
                    {
                        // The loop ends only through an exception; NoNextException marks the
                        // normal end of the listing.
                        while (true)
                        {
                            // Batches hold 500 entries when the verbose flag is set and 10000
                            // otherwise.
                            List<FileAttributes> newChildren = node.fileIO.getNextChildrenWithAttributes(handle,
                                    BuildFlags.verboseFlag ? 500 : 10000);

                            for (FileAttributes fileAttributes : newChildren)
                            {
                                if (!node.skip(fileAttributes))
                                {
                                    children.add(node.createChild(fileAttributes));
                                }
                            }
                        }
                    }
                    catch (NoNextException e)
                    {
                    }
                    finally
                    {
                        // The handle is closed on every exit from the read loop, including a
                        // RoofException in the middle of the listing.
                        node.fileIO.closeEnumeration(handle);
                    }
                }
                catch (RoofException e)
                {
                    RoofFolder.log.error("failed to enumerate children for " + node.getLocation() + " on " + node.getRootFolder2(), e);
                    // make sure existing children are left untouched
                    children = null;
                }
                catch (ContentException e)
                {
                    // node seems to have disappeared, children also
                }
                finally
                {
                    // After a ContentException the list gathered so far, possibly empty, still
                    // replaces the children and lastUpdate is stamped.
                    if (children != null)
                    {
                        node.children = children;
                        node.lastUpdate = Clock.milliTime();
                    }
                }
            }
            // Listeners are notified only after the folder's monitor has been released.
            node.fireEvent(Category.GENERAL, null);
        }
        finally
        {
            // The loading flag is cleared and waiters are notified even when the listing fails.
            // Otherwise, waiters of NotStaleCondition would block forever.
            node.loading.set(false);
            // notify waiting threads that the update is done
            synchronized (node)
            {
                node.notifyAll();
            }
        }
    }
}
