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
     * The vObjLclPth argument goes to the superclass and vObjLclPth2 becomes targetFolder.
     * DownloadAction passes the same folder for both.
     */
    DownloadTask(DownloadAction action, CancellableMonitor vObjMon, List vObjSLstoFolders, File vObjLclPth, long vLonTs, boolean vObjIndTry, boolean vBnShell, DownloadProgressDialog vObjSidBr, Display vObjObj, File vObjLclPth2)
    {
        super(vObjMon, vObjSLstoFolders, vObjLclPth, vLonTs, vObjIndTry, vBnShell);
        this.action = action;
        progressDialog = vObjSidBr;
        display = vObjObj;
        targetFolder = vObjLclPth2;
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
    protected File getSiblingFile(File vObjTrgt)
    {
        if(rememberedAnswer == null || !rememberedAnswer.isAlways())
        {
            ControlRequest objControlRequest = new ControlRequest(Messages.getString("Exporter.AgainQuestion.Title"), Messages.getString("Exporter.questionoverride", vObjTrgt.getName()), false);
            FacadeApplication.getRootApp().showControlRequest(progressDialog.getDialog().getControl(), objControlRequest);
            rememberedAnswer = objControlRequest.getResult();
        }
        // A negative answer returns null, which skips the file.
        return !rememberedAnswer.isAffirmative() ? null : vObjTrgt;
    }

    @Override
    protected void onExported(List<AbstractLink> vObjLst, File vObjLclPth)
    {
        // A null path means there is nothing to report or reveal.
        if(vObjLclPth != null)
        {
            String strFolderNames = "";
            for (final AbstractLink l: vObjLst)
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
            action.getParentContext().getStatusFacade().setLastFile(vObjLclPth);
        }
    }
}
