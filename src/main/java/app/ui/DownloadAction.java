/*
 * Menu action that downloads the selected items to a local folder. performAction splits on whether
 * the selection is all folders. Plain nodes go to a DownloadNodesTask and folders to a
 * DownloadTask, each started after a FolderSizeScanner and a progress dialog are set up. Folder
 * downloads are then recorded in the workbench store. getName and checkEnabled derive the menu
 * label and whether the entry is active from the current selection, and recordUsage posts an
 * ActionMessage.
 */
package app.ui;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DownloadAction extends MenuSubmenuModel {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
        return super.configure(context, ActionIdentifiers.DOWNLOAD_TO, viewContext);
    }

    /**
     * getName uses this whenever it does not build the name from the base object.
     */
    private String getDownloadLabel()
    {
        ViewerSettings ustngs = getParentContext().getSettings();
        if (ustngs.isUseDefaultPath())
        {
            return ActionIdentifiers.DOWNLOAD_TO;
        }
        else
        {
            return ActionIdentifiers.DOWNLOAD;
        }
    }

    @Override
    public void performAction(FileSelection vObjSelection, int vIntDisplay) throws TaskAbortException {
        if (!vObjSelection.isAllFolders()) {


            List l = vObjSelection.getNodes();
            // The folder is chosen before any scanner or task starts, so a TaskAbortException from
            // a cancelled dialog leaves nothing running.
            File f = chooseDownloadFolder(getShell());
            String folderLink = StringUtil.anchor(Messages.createLink(LinkTarget.INTERNAL, "download_to"), getFileDisplayName(f));
            String message = Messages.getString("ActionUtil.DownloadingTo", new Object[]
                    {
                            Integer.valueOf(l.size()), folderLink
                    });
            FolderSizeScanner folderScanner = new FolderSizeScanner(l, null, true, true);
            folderScanner.start();
            DownloadProgressDialog dialog = new DownloadProgressDialog(f, Messages.getString("ActionUtil.Download"), message, folderScanner);
            FacadeApplication.getRootApp().showProgress(getShell(), dialog);
            (new DownloadNodesTask(dialog, l, f)).start();
        } else {

            List<AbstractLink> objLnkList = vObjSelection.getFolders();
            // When no folders are in the selection, the base object itself is wrapped, so the list
            // handed on holds at least one item.
            if (objLnkList.isEmpty()) {
                objLnkList.add(new WrappedItem(vObjSelection.getBaseObject()));
            }
            File vObjBaseFolder = chooseDownloadFolder(getShell());
            // The time is taken before the download starts, and each item is later recorded with
            // this time plus 1.
            long currentTime = Clock.milliTime();
            String objSideBar = Messages.getString("ActionUtil.DownloadingTo", Integer.valueOf(objLnkList.size()), StringUtil.anchor(Messages.createLink(LinkTarget.INTERNAL, "download_to"), getFileDisplayName(vObjBaseFolder)));
            GroupTreeController objController = getParentContext().getViewManager();
            // The server timestamp and the time machine state are read once and shared by the scanner
            // and the task, so both work from the same snapshot.
            long serverTime = objController.getTimestamp();
            boolean vObjShell = objController.getSelectionModel().isActive();
            FolderSizeScanner scanner = new FolderSizeScanner(objLnkList, null, true, serverTime, vObjShell);
            scanner.start();
            DownloadProgressDialog progressDialog = new DownloadProgressDialog(vObjBaseFolder, Messages.getString("ActionUtil.Download"), objSideBar, scanner);

            FacadeApplication.getRootApp().showProgress(getShell(), progressDialog);

            Display display = getShell().getDisplay();
            // The base folder is passed twice: once as the exporter's target directory and once as
            // targetFolder, which DownloadNotice reads.
            DownloadTask downloadTask = new DownloadTask(this, progressDialog.getMonitor(), objLnkList, vObjBaseFolder, serverTime, false, vObjShell, progressDialog, display, vObjBaseFolder);
            downloadTask.start();

            // Recording runs right after the task starts, without waiting for it to finish. It
            // writes one entry per item under the base folder and the item's target name.
            for (final AbstractLink l: objLnkList)
            {
                getWorkbench().getStore().recordDownload(l.getKey(), new File(vObjBaseFolder, l.getTarget().getNameString()), currentTime + 1L);
            }
        }
    }

    /**
     * Returns the name that should be displayed for the given file or folder.
     */
    public static String getFileDisplayName(
            File vObjFile) {
        // Example: new File("/") has an empty name, so its path "/" is shown instead.
        String vObjName = vObjFile.getName();
        return vObjName.length() == 0 ? vObjFile.getPath() : vObjName;
    }


    /**
     * Launch the folder choosing dialog if the settings ask for it. Throws if the user cancels the operation.
     */
    protected File chooseDownloadFolder(Shell vObjShell)
            throws TaskAbortException {
        UserSettings settings = getParentContext().getSession().getRepository();
        ViewerSettings d = settings.getDialogSettings();
        // The dialog is shown only when isUseDefaultPath is true; otherwise the stored file is
        // returned without a prompt.
        if (d.isUseDefaultPath()) {
            DownloadFolderFacade dialogFacade = new DownloadFolderFacade(settings);
            if (!FacadeApplication.getRootApp().showDownloadFolder(vObjShell, dialogFacade))
            {
                throw new TaskAbortException();
            }
        }
        return settings.getDialogSettings().getFile();
    }

    /**
     * Record the action.
     */
    @Override
    protected void recordUsage() {
        // Usage is posted only once DomainApplication is initialized and the current message
        // locale's language is English. flag tells whether a selection source is set.
        if (DomainApplication.isInitialized()) {
            String s = Messages.getCurrentLocale().getLanguage();
            if (s.equals(Locale.ENGLISH.getLanguage())) {
                long l = getSession().getNodeSpace().getUserId().toLong();
                boolean flag = super.getSelectionSource() != null;
                ActionMessage m = new ActionMessage(l, Messages.getString("FileDownloadAction.DownloadTo"), flag);
                RequestDispatcher.post(m);
            }
        }
    }

    @Override
    public String getName() {
        // For an empty selection whose base object is an EntryNode, the name is built from the
        // base object's short name with '@' replaced by spaces and the info text appended. A
        // ContentException falls back to the plain label.
        if (getSelection().isEmpty() && (getSelection().getBaseObject() instanceof EntryNode)) {
            try {
                setName(Messages.getString("FileDownloadToAction.DownloadFolderTo", Formatter.escapeAmpersands(getSelection().getBaseObject().getShortName()).replace("@", " ")) + FacadeApplication.getService(ConfigService.class).getInfoText04());
            } catch (ContentException e) {
                setName(getDownloadLabel());
            }
        } else {
            setName(getDownloadLabel());
        }
        return super.getName();
    }

    @Override
    protected boolean checkEnabled() {
        FileView vObjs[] = getSelection().getFiles();
        // With no files selected, the entry is enabled only for a selectable EntryNode base
        // object.
        if (vObjs.length == 0) {
            FolderItem2 vObjItem = getSelection().getBaseObject();
            return vObjItem instanceof EntryNode && vObjItem.isSelectable();
        }
        int j = vObjs.length;
        for (int i = 0; i < j; i++) {
            FileView objView = vObjs[i];
            if (!objView.isVisible()) {
                return false;
            }
            FileNode3 vObjNode = objView.getItem();
            // The first file whose item is not a ResourceNode ends the loop. The result is true
            // only for a RemoteNode or ItemResolver item, and later files are not checked.
            if (!(vObjNode instanceof ResourceNode)) {
                return vObjNode instanceof RemoteNode || vObjNode instanceof ItemResolver;
            }
            AbstractFileItem2 vObjItem = ((ResourceNode) vObjNode).getItem();
            // Resource items that are a StorageNode, Group2 or GroupModel disable the action.
            if ((vObjItem instanceof StorageNode) || (vObjItem instanceof Group2) || (vObjItem instanceof GroupModel)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public ImageSource getChildren() {
        // Supplies the action's icon resource.
        return new ResourceIcon("actions/arrow_fat_down.gif");
    }
}
