/*
 * Command with an empty name that calls openFileOrFolder("owner"), which acts on the last file's
 * parent directory.
 */
package app.ui;

class OpenOwnerFolderCommand implements Command3 {
    final FolderView view;

    OpenOwnerFolderCommand(FolderView folderView) {
        super();
        this.view = folderView;
    }

    @Override
    public String getCommandName() {
        return "";
    }

    @Override
    public void execute() {
        this.view.openFileOrFolder("owner");
    }
}
