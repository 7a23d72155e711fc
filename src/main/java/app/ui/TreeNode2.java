/*
 * Base for the nodes of a GroupTreeController's tree. It holds the owner, optional parent info and
 * the expansion state, and leaves sorting, refreshing, naming, equality and releasing to
 * subclasses. By default a node is visible and has no badge, no action label, no action and no
 * children.
 */
package app.ui;

import java.util.ArrayList;

/**
 * It represents entity inside view.
 */
public abstract class TreeNode2 {

    private final GroupTreeController owner;
    private ItemGroupInfo parentNode;
    private boolean expanded;
    private final boolean collapsible;


    public TreeNode2(GroupTreeController owner, boolean expanded, boolean collapsible) {
        // The owner is required because toggleExpanded calls it. The check runs only when
        // assertions are enabled.
        assert (owner != null);
        this.owner = owner;
        this.expanded = expanded;
        this.collapsible = collapsible;
    }

    protected void setParentNode(ItemGroupInfo parentNode) {
        this.parentNode = parentNode;
    }

    public ItemGroupInfo getParentNode() {
        return parentNode;
    }

    public abstract void applySortOrder(SortOrder order, boolean depthFlag);

    public abstract void refresh();

    public abstract String getName();

    public ErrorDetail2 getBadge() {
        return null;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public boolean isExpanded() {
        // A node that is not collapsible always reports itself as expanded, whatever its stored
        // flag says.
        return expanded || !isCollapsible();
    }

    public GroupTreeController getOwner() {
        return owner;
    }

    public void toggleExpanded() {
        // The stored flag flips even on a node that is not collapsible, and the owner is then
        // asked to refresh if the tree is visible.
        this.expanded = !expanded;
        owner.refreshIfVisible();
    }

    public String getActionLabel() {
        return null;
    }

    public void performAction() {
    }

    public ArrayList<? extends FileView<?>> getChildren() {
        // A new empty list is returned on each call, so changing it affects nothing else.
        return new ArrayList<FileView<?>>();
    }

    @Override
    public abstract boolean equals(final Object obj);

    public abstract void releaseResources();
}
