/*
 * Adapter that presents a tree node as a collapsible group header: its text, action link, expand
 * state and toggle. Expand, toggle and activate calls pass straight to the node. Three icons are
 * loaded together on first need and released together by dispose().
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public class ItemGroupInfo {

    private TreeNode2 node;
    private ImageRef arrowRightIcon;
    private ImageRef arrowDownIcon;
    private ImageRef separatorIcon;


    public ItemGroupInfo(TreeNode2 node) {
        this.node = node;
    }

    public boolean isSelectable()
    {
        return node.isCollapsible();
    }

    public boolean isExpanded() { return node.isExpanded(); }

    public Image getToggleImage() {
        loadImages();
        // The icon follows the node's current state: an arrow down when expanded, an arrow right
        // when collapsed.
        return isExpanded() ? arrowDownIcon.getImage() : arrowRightIcon.getImage();
    }

    private void loadImages() {
        // separatorIcon stands for all three icons, since they are set and cleared together. After
        // dispose() the next image getter loads them again.
        if (separatorIcon == null)
        {
            separatorIcon = new ResourceIcon("misc/separator_gray.png").obtain(); //$NON-NLS-1$
            arrowDownIcon = new ResourceIcon("misc/arrow_down.png").obtain();
            arrowRightIcon = new ResourceIcon("misc/arrow_right.png").obtain();
        }
    }

    public void dispose()
    {
        if (separatorIcon != null)
        {
            separatorIcon.dispose();
            separatorIcon = null;

            arrowDownIcon.dispose();
            arrowDownIcon = null;

            arrowRightIcon.dispose();
            arrowRightIcon = null;
        }
    }

    public String getText() {
        return node.getName();
    }

    public Image getSeparatorImage() {
        loadImages();
        return separatorIcon.getImage();
    }

    public void toggleExpanded() {
        node.toggleExpanded();
    }

    public void activate() {
        node.performAction();
    }

    public String getLink()
    {
        return node.getActionLabel();
    }

    public TreeNode2 getNode()
    {
        return node;
    }
}
