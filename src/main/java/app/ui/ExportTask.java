/*
 * Export action that, for each selected synchronization entry in the facade, creates its local
 * folder and registers a two-way sync between that folder and the entry's remote folder through
 * the dialog owner's context source, using Interval.MINUTE and the current time. Service failures
 * become UserException, and an interruption restores the thread's interrupt flag and ends the
 * action. When the widget is disposed, the keys of the entries passed in at construction are
 * stamped into the general settings and the configuration is saved once.
 */
package app.ui;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Shell;

class ExportTask extends AbstractExportTask
{

    /**
     * Raw list read only by saveSettings, whose elements are cast to EntryNode.
     */
    final List selectedEntries;
    final DialogManager owner;

    ExportTask(DialogManager owner, Shell shell, SynchronizationsFacade facade, List selectedEntries)
    {
        super(shell, facade);
        this.owner = owner;
        this.selectedEntries = selectedEntries;
    }

    @Override
    protected void onAction() throws UserException
    {
        try
        {

            SynchronizationsFacade facade = (SynchronizationsFacade)getModel();
            List<SyncFolderEntry> entries = facade.getEntries();
            // Iterates all facade entries, not selectedEntries; selection comes from each entry's
            // own flag.
            for (Iterator iter = entries.iterator(); iter.hasNext();)
            {
                SyncFolderEntry entry = (SyncFolderEntry) iter.next();
                if (entry.isSelected())
                {
                    File file = new File(entry.getLocalPath());
                    // The mkdirs result is ignored; the exists check below decides, so an entry
                    // whose folder could not be created is skipped silently.
                    file.mkdirs();
                    if (file.exists())
                    {
                        EntryNode remoteFolder = entry.getRemoteFolder();
                        try
                        {
                            AppContext2 appC = ClientApplication.currentContext().getApp();
                            LocalPath lp = new LocalPath(appC.getHostInfo(), appC.getLocalHostName(), entry.getLocalPath());
                            LanladexAccessRule rn = new LanladexAccessRule(remoteFolder.getKey());
                            ItemKey context = owner.getContext();
                            
                            context.getSource().applyChange(remoteFolder.getSession().getNodeSpace().getRoom(), lp, rn, SyncMode.SYNC_TWO_WAY, Interval.MINUTE, Calendar.getInstance());
                        } catch (ServiceException ex)
                        {
                            throw new UserException(ex);
                        }
                    }
                }
            }
        } catch (ServiceException2 ex)
        {
            throw new UserException(ex);
        } catch (InterruptedException ex)
        {
            // Restores the interrupt status and returns normally, so the remaining entries are not
            // processed.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void widgetDisposed(DisposeEvent e)
    {
        saveSettings();
        super.widgetDisposed(e);
    }

    private void saveSettings()
    {
        StoreSettings settings = SettingsHolder.getInstance().getConfig().getGeneralSettings();
        for (Iterator iter = selectedEntries.iterator(); iter.hasNext();)
        {
            EntryNode entry = (EntryNode) iter.next();
            // Records a stamp for every selected entry's key, then saves the configuration once.
            settings.addStamp(entry.getKey());
        }
        SettingsHolder.getInstance().getConfig().save();
    }
}
