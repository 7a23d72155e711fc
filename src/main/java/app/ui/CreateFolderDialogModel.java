package app.ui;

/**
 * Dialog model asking for the name of a new folder. The name field starts from getParentName, and
 * the dialog can be confirmed only while validate reports no error.
 */
public class CreateFolderDialogModel extends DialogBase {

    private final String parentName;

    /**
     * The name typed so far; null until the user enters one.
     */
    String newFolderName;

    public CreateFolderDialogModel(RemoteNode parent) throws ContentException {
        this(parent.getDisplayName(false));
    }

    public CreateFolderDialogModel(AbstractFileItem2 parent) {
        this(parent.getDisplayName());
    }

    private CreateFolderDialogModel(String parentName) {
        this.parentName = parentName;
    }

    @Override
    public String getTitle() {
        return Messages.getString("FileCreateFolderAction.0");
    }

    @Override
    public ActionItem getHeader() {
        return new ActionItem(Messages.getString("FileCreateFolderAction.0"),
                Messages.getString("FileCreateFolderAction.header", parentName));
    }

    @Override
    public Footer createFooter() {
        return new ReadyState(this);
    }

    public String getParentName() {
        return parentName;
    }

    public void setFolderName(String name) {
        newFolderName = name;
    }

    /**
     * Null when the typed name can be used; an ERROR result for a missing or invalid name.
     */
    public ValidationResult validate() {
        if (newFolderName == null || newFolderName.trim().length() == 0) {
            return new ValidationResult(MessageLevel.ERROR, Messages.getString("FileCreateFolderAction.emptyName"));
        }
        if (!FileName.isValidName(newFolderName.trim())) {
            return new ValidationResult(MessageLevel.ERROR, Messages.getString("FileCreateFolderAction.invalidName", newFolderName));
        }
        return null;
    }

    public FileName getFolderPath() {
        return new FileName(newFolderName.trim());
    }
}
