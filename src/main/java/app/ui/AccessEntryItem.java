/*
 * Wraps an AccessCandidate as a checkable table row. The check mark starts from the candidate's
 * granted flag, the name and type labels are captured once, and prepare writes the row's state
 * back to the candidate.
 */
package app.ui;

public class AccessEntryItem extends CheckableItem {

    private final AccessCandidate entry;
    private final String[] labels;

    public AccessEntryItem(AccessCandidate accessRightNode) {
        super(accessRightNode.isGranted(), true);
        this.entry = accessRightNode;
        labels = new String[]{accessRightNode.getName(), accessRightNode.getType()};
    }

    private AccessCandidate getEntry() {
        return entry;
    }

    @Override
    public String getLabel(int column) {
        return labels[column] == null ? "" : labels[column];
    }


    @Override
    public void prepare() {
        // A disabled row passes false even when checked, so a row that a group has locked never
        // grants on its own.
        getEntry().setGranted(isChecked() && isEnabled());

    }

    @Override
    protected ImageSource createIconDescriptor() {
        return getEntry().createIcon();
    }
}
