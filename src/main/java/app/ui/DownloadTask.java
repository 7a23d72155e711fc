package app.ui;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Task for downloading files and folders.
 */
class DownloadTask extends ExportThread
{
    final DownloadProgressDialog progressDialog;
    final Display display;
    final File targetFolder;
    final DownloadAction action;

    /**
     * The targetDir argument goes to the superclass, and targetFolder is kept here.
     * DownloadAction passes the same folder for both.
     */
    DownloadTask(DownloadAction action, CancellableMonitor monitor, List items, File targetDir, long maxTime, boolean parallel, boolean includeDependencies, DownloadProgressDialog progressDialog, Display display, File targetFolder)
    {
        super(monitor, items, targetDir, maxTime, parallel, includeDependencies);
        this.action = action;
        this.progressDialog = progressDialog;
        this.display = display;
        this.targetFolder = targetFolder;
    }

    /**
     * This holds the user's last overwrite answer. It is reused for later files only while
     * isAlways() is true.
     */
    private PromptAnswer rememberedAnswer;

    /**
     * Tells the downloader what to do when the file that we are downloading to already exists on disk.
     * Returns null to skip the file; the user is asked again unless the last answer applies always.
     */
    @Override
    protected File getSiblingFile(File exportedFile)
    {
        if(rememberedAnswer == null || !rememberedAnswer.isAlways())
        {
            ControlRequest objControlRequest = new ControlRequest(Messages.getString("Exporter.AgainQuestion.Title"), Messages.getString("Exporter.questionoverride", exportedFile.getName()), false);
            FacadeApplication.getRootApp().showControlRequest(progressDialog.getDialog().getControl(), objControlRequest);
            rememberedAnswer = objControlRequest.getResult();
        }
        // A negative answer returns null, which skips the file.
        return !rememberedAnswer.isAffirmative() ? null : exportedFile;
    }

    @Override
    protected void onExported(List<AbstractLink> items, File lastExportedFile)
    {
        // A null path means there is nothing to report or reveal.
        if(lastExportedFile != null)
        {
            String strFolderNames = "";
            for (final AbstractLink l: items)
            {
                strFolderNames += l.getNameString()+", ";
            }
            // This strips the trailing ", ". An empty list would leave an empty string here, and
            // substring(0, -2) would throw.
            strFolderNames = strFolderNames.substring(0, strFolderNames.length()-2);

            if(action.getWorkbench().getRepository().getPreferences().isNotificationsOn())
            {
                DownloadNotice notice = new DownloadNotice(this, Messages.getString("FileDownloadAction.Download.Title"), strFolderNames);

                FacadeApplication.getRootApp().showNotice(notice);
            }
            action.getParentContext().getStatusFacade().setLastFile(lastExportedFile);
        }
    }
}
