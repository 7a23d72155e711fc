/*
 * Menu action that lets the user pick one or more files in a modal open dialog and inserts them
 * into the drop target of the current selection. resolveTarget picks that target, and both
 * performAction and checkEnabled use it. The last directory the user chose is kept in a static
 * field shared with the folder-add action.
 */
package app.ui;

import java.io.File;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class FileAddAction extends MenuSubmenuModel {
  /**
   * Static, so it persists across instances and is also read and written by FileAddFolderAction.
   */
  public static String lastPath;

  @Override
  public MenuAction bindContext(BrowserContext vz, ViewContext vc) {
    return super.configure(vz, ActionIdentifiers.FILE_ADD,
      vc);
  }

  @Override
  public void performAction(FileSelection fo, int x)
      throws ContentException, UserException {
    Shell shell = getShell();
    FileDialog chooser = new FileDialog(shell, org.eclipse.swt.SWT.APPLICATION_MODAL |
      org.eclipse.swt.SWT.OPEN | org.eclipse.swt.SWT.MULTI);
    chooser.setText(Messages.getString("FileAddAction.1"));

    if (lastPath != null)
      chooser.setFilterPath(lastPath);

    chooser.open();
    // After the dialog closes, the filter path holds the directory the user ended in, and the
    // returned names are relative to it.
    String selection = chooser.getFilterPath();
    String[] filenames = chooser.getFileNames();
    
    // Names without a separator are joined to that directory, e.g. "a.txt" chosen in /home/u
    // becomes /home/u/a.txt.
    for(int i=0; i<filenames.length; i++) {
      if(!filenames[i].contains(File.separator)) {
        filenames[i] = selection + File.separator + filenames[i];
      }
    }
    
    // A cancelled dialog yields no names, so nothing is inserted and lastPath keeps its old value.
    if (filenames.length > 0) {
      lastPath = selection;
      try {
        DropPosition<?> eo = resolveTarget(fo);

        eo.insertFiles(filenames);
      }
      catch (RemoteIOException e) {
        throw new UserException(Messages.getString("Error.FileAddAction.2"), false);
      }
    }
  }

  @Override
  protected boolean checkEnabled() {
    DropPosition<?> eo = resolveTarget(getSelection());
    GroupTreeController browser = getParentContext().getViewManager();
    TimeMachineFilter tmf = browser.getTimeMachineFilter();
    
    try {
      // Enabled only when a target exists, the target permits adding files, and the time-machine
      // filter reports no further step.
      return eo != null && eo.getPermissions().allows(Permission.ADD_FILES)
        && !tmf.hasFurther();
    }
    catch (ContentException e) {
      return false;
    }
  }

  private DropPosition<?> resolveTarget(FileSelection fo) {
    FileView eo = fo.getSingleFile();

    try {
      // Prefers the single selected item when it is a resource node backed by a previewable
      // folder, or a RoofFolder (&& binds before ||). Otherwise it falls back to the selection
      // base, and it returns null on ContentException.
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
    return new ResourceIcon("actions/document.gif");
  }
}
