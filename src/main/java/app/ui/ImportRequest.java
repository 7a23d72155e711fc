package app.ui;

/**
 * Request to create a business group in a company the user administers: the name typed in the
 * dialog, its validation and the creation.
 */
public class ImportRequest extends DialogBase {

    private final CompanyEntity company;
    private String name;
    private volatile boolean completed;

    public ImportRequest(UserSession2 session, CompanyEntity company) {
        super(new Footer(DialogMessages.getCreateText(), DialogMessages.getTextOne()));
        this.company = company;
        this.name = getInitialName();
    }

    /** For a business group the user administers, the new group goes into the same company. */
    public ImportRequest(UserSession2 session, Group2 group) {
        this(session, group.getRoleInfo());
    }

    @Override
    public String getTitle() {
        return Messages.getString("CreateBusinessGroupDialog.title");
    }

    @Override
    public ActionItem getHeader() {
        return new ActionItem(Messages.getString("CreateBusinessGroupDialog.title"));
    }

    public String getInitialName() {
        return Messages.getString("CreateBusinessGroupDialog.initialName");
    }

    public void setName(String name) {
        this.name = name;
    }

    /** False while the name is the initial one or no valid group name. */
    public boolean isValid() {
        if (name == null || name.equals(getInitialName())) {
            return false;
        }
        try {
            new LongFileName(name, false);
            return true;
        } catch (InvalidFileNameException e) {
            return false;
        }
    }

    /** Null while the name is untouched or valid. */
    public ValidationResult getValidationResult() {
        if (name == null || name.equals(getInitialName()) || isValid()) {
            return null;
        }
        return new ValidationResult(MessageLevel.ERROR, Messages.getString("CreateGroupFacade.groupName.invalid", 10));
    }

    public void createGroup() throws UserException, InterruptedException {
        try {
            company.addBusinessGroup(new LongFileName(name, false));
        } catch (InvalidFileNameException e) {
            throw new UserException(Messages.getString("MCompany.addBusinessGroup.error.nameInvalid"), false);
        }
        completed = true;
    }

    /** True once the group has been created. */
    public boolean isCompleted() {
        return completed;
    }
}
