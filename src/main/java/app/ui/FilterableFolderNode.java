/*
 * An item group tied to one Role. It counts as busy while fewer children are loaded than the role
 * snapshot's active count. Its browsable item is created by the factory from the owner and the
 * role.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class FilterableFolderNode extends ItemGroup {

    final Role node;

    final ArrayList children;

    final Group2 owner;

    FilterableFolderNode(Group2 owner, String s, List list, boolean collapsible, boolean singleton, Role node, ArrayList children) {
        super(s, list, collapsible, singleton);
        this.owner = owner;
        this.node = node;
        this.children = children;
    }

    @Override
    public boolean isCollapsible() {
        // Collapsible while the snapshot spans several pages and is still busy, or whenever the
        // member is a heavy one.
        return !node.getSnapshot().isSingle() && isBusy() || owner.isHeavyMember(node);
    }

    @Override
    public int getFirstIndex() {
        // The snapshot's active count is used as the first index and as the target for the number
        // of loaded children.
        return node.getSnapshot().getActiveCount();
    }

    @Override
    public boolean isBusy() {
        // E.g. three loaded children against an active count of five is busy, and five against
        // five is not.
        return children.size() < getFirstIndex();
    }

    @Override
    public BrowsableItem findItem(ItemFactory factory) {
        return factory.createByRole(owner, node);
    }

}
