package app.ui;

/**
 * Row of a ChoiceRequest for one container (a contact, user or group). Column 0 is its name; a
 * checked row marks its container selected on prepare.
 */
public class AccessNode extends CheckableItem {

    private final ChoiceRequest owner;
    private final Container entry;
    private final String name;

    public AccessNode(ChoiceRequest owner, Container entry) {
        this(owner, entry, false);
    }

    public AccessNode(ChoiceRequest owner, Container entry, boolean checked) {
        this(owner, entry, entry.getNameSafely(), checked);
    }

    protected AccessNode(ChoiceRequest owner, Container entry, String name, boolean checked) {
        super(checked, true);
        this.owner = owner;
        this.entry = entry;
        this.name = name;
    }

    public Container getEntry() {
        return entry;
    }

    @Override
    public String getLabel(int column) {
        return column == 0 && name != null ? name : "";
    }

    @Override
    public void prepare() {
        // Rows covered by a checked set are shown checked too, so they are selected as well.
        if (isChecked()) {
            owner.markSelected(entry);
        }
    }

    @Override
    protected ImageSource createIconDescriptor() {
        return entry == null ? new ResourceIcon("actions/friend.png") : IconFactory.getItemIcon(entry, false);
    }
}
