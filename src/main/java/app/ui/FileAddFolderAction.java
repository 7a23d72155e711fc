/*
 * Menu action that asks the user for one directory and inserts it, as a single path, into the drop
 * target of the current selection. The dialog starts in FileAddAction.lastPath, and
 * resolveFolderTarget picks the target both when performing and when enabling the action.
 */
package app.ui;

import java.io.File;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class FileAddFolderAction extends MenuSubmenuModel {
  @Override
  public MenuAction bindContext(BrowserContext vz, ViewContext vc) {
    return super.configure(vz, ActionIdentifiers.FOLDER_ADD, vc);
  }

  @Override
  public void performAction(FileSelection fo, int x)
      throws ContentException, UserException {
    Shell shell = getShell();
    DirectoryDialog dialog = new DirectoryDialog(shell);
    dialog.setText(Messages.getString("FileAddFolderAction.1"));
    if (FileAddAction.lastPath != null)
      dialog.setFilterPath(FileAddAction.lastPath);
    dialog.setMessage(Messages.getString("FileAddFolderAction.2"));
    // open returns null when the user cancels, and then nothing is inserted.
    String dir = dialog.open();

    if (dir != null) {
      // Stores the parent, so the next dialog opens one level above the added folder, e.g. adding
      // /home/u/pics sets /home/u.
      FileAddAction.lastPath = new File(dir).getParent();

      try {
        DropPosition<?> eo = resolveFolderTarget(fo);
    
        eo.insertFiles(new String[] {dir});
      }
      catch (RemoteIOException e) {
        throw new UserException(Messages.getString("Error.FileAddFolderAction.3"), false);
      }
    }
  }

  @Override
  protected boolean checkEnabled() {
    try {
      DropPosition<?> eo = resolveFolderTarget(getSelection());
      
      // Unlike file adding, enabling here does not consult the time-machine filter.
      return eo != null && eo.getPermissions().allows(Permission.ADD_FILES);
    }
    catch (ContentException e) {
      return false;
    }
  }

  private DropPosition<?> resolveFolderTarget(FileSelection fo) {
    FileView eo = fo.getSingleFile();

    try {
      // A single selected resource node backed by a previewable folder, or a RoofFolder, wins.
      // Otherwise it takes the selection base when the base object supports preview or a base node
      // exists, and otherwise null, also on ContentException.
      if (eo != null &&
        ((eo.getItem() instanceof ResourceNode && eo.getLocalItem() instanceof FolderItem2 &&
          ((FolderItem2) eo.getLocalItem())
        .supportsPreview()) || eo.getItem() instanceof RoofFolder))
        return eo;
      else if (fo.getBaseObject() != null &&
        fo.getBaseObject().supportsPreview() ||
        fo.getBaseNode() != null)
        return fo.getBase();
      else
        return null;
    }
    catch (ContentException e) {
      return null;
    }
  }

  @Override
  public ImageSource getChildren() {
    return new ResourceIcon("NEWSTYLE/folder_10.png");
  }

  @Override
  public ImageSource getDefaultMenu() {
    return new ResourceIcon("NEWSTYLE/folder_16.png");
  }
}
