/*
 * Command with an empty name that calls openFileOrFolder("folder"), which acts on the last file's
 * parent directory.
 */
package app.ui;

class OpenFolderCommand implements Command3 {
    final FolderView view;

    OpenFolderCommand(FolderView folderView) {
        super();
        this.view = folderView;
    }

    @Override
    public String getCommandName() {
        return "";
    }

    @Override
    public void execute() {
        this.view.openFileOrFolder("folder");
    }
}
