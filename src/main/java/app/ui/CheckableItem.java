/*
 * Base for checkable rows with icons that can belong to groups. A row has one parent group, set by
 * joinGroup, and any number of further groups, collected by leaveGroup in children.
 * setGroupChecked recomputes the row's check and enabled state from those groups. refresh toggles
 * the row and then updates any checked group it belongs to. getIcon rebuilds the icon through
 * createIconDescriptor on each call, and dispose releases it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public abstract class CheckableItem implements SelectableItem {

    private SelectableGroup parent;
    private final List<SelectableGroup> children;

    private boolean checked;

    private boolean enabled;

    private ImageRef icon;


    public CheckableItem(boolean selected, boolean enabled) {
        this.checked = selected;
        this.enabled = enabled;
        this.children = new ArrayList<SelectableGroup>();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }



    @Override
    public int getCount() {
        return ItemType.ITEM.getValue();
    }


    @Override
    public void joinGroup(SelectableGroup groupNode) {
        parent = groupNode;
    }


    @Override
    public void leaveGroup(SelectableGroup groupNode) {
        children.add(groupNode);
    }


    @Override
    public void setGroupChecked(SelectableGroup groupNode, boolean checkVisible) {

        if (groupNode.isChecked()) {
            // A checked group always disables the row, and also checks it when checkVisible is
            // true.
            if (checkVisible) this.checked = true;
            enabled = false;
        } else {
            //Rechte nur neu setzen falls andere ausgewählt sind
            boolean otherGroupsChecked = false;
            // The row stays locked while any of its groups or its parent is checked; with none
            // checked, it becomes enabled and, when checkVisible is true, unchecked.
            for (SelectableGroup g : children) {
                otherGroupsChecked = otherGroupsChecked || g.isChecked();
            }
            if (parent != null) otherGroupsChecked = otherGroupsChecked || parent.isChecked();

            if (checkVisible) checked = otherGroupsChecked;

            enabled = !otherGroupsChecked;
        }
    }


    @Override
    public void refresh() {
        // The toggle comes first, so the parent's deselectAll below recomputes the parent's check
        // from the members' new states.
        checked = !checked;

        if (parent != null && parent.isChecked()) {
            parent.deselectAll();
        }

        //Wenn Parent selektiert dann nur Menge
        for (SelectableGroup g : children) {
            // Each checked group that holds this row is unchecked, and its selectAll then
            // recomputes the other members' enabled state while keeping their check marks.
            if (g.containsMember(this) && g.isChecked()) {
                g.setChecked(false);
                g.selectAll();
            }
        }
    }


    protected abstract ImageSource createIconDescriptor();


    @Override
    public Image getIcon() {
        // The current reference is handed to ImageRef.replaceRef on every call together with a
        // freshly created descriptor.
        icon = ImageRef.replaceRef(icon, createIconDescriptor());
        return icon == null ? null : icon.getImage();
    }

    @Override
    public void dispose() {
        if (icon != null) {
            icon.dispose();
            // Clearing the reference means a later getIcon starts from null instead of a disposed
            // image.
            icon = null;
        }
    }
}
