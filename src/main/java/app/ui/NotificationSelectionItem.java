/*
 * Selection request that lists containers as checkable rows under one root group, and records
 * which containers get marked. populate builds the root node and one row per item; rows are
 * checked when their item is in the preselected list, or all rows when selectAll is set. addItem
 * appends further rows to that root later. markSelected collects the chosen containers into the
 * selection list, and isAllSelected reads the root's checked state.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class NotificationSelectionItem extends ChoiceRequest
{
    private final List<Container> items;
    private final List<Container> selected;
    private final List<Container> selection;
    private final String title;
    private final String headerTitle;
    private final String headerSubtitle;
    private final String[] labels;
    private final boolean selectAll;
    private SelectableGroup rootItem;
    private boolean groupMode;

    public NotificationSelectionItem(List<Container> items, List<Container> selected, boolean selectAll, String title, String headerTitle, String headerSubtitle, String[] labels, BrowserContext options)
    {
        super( options );
        this.items = items;
        this.selected = selected;
        this.selectAll = selectAll;
        // The selection starts empty and is filled only through markSelected, which keeps
        // duplicates.
        this.selection = new ArrayList<Container>();
        this.title = title;
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
        this.labels = labels;
    }

    @Override
    public String[] getButtons()
    {
        return this.labels;
    }

    @Override
    public ActionItem getHeader()
    {
        return new ActionItem( this.headerTitle, this.headerSubtitle );
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Requires populate to have run first, since rootItem is created there. The passed items
     * list is modified.
     */
    @Override
    public void addItem( List<SelectableGroup> collector, List<SelectableItem> rows, Container entry )
    {
        this.items.add( entry );
        // Rows added later take selectAll as their checked state and do not consult the
        // preselected list.
        AccessNode row = new AccessNode( this, entry, selectAll );
        row.joinGroup( this.rootItem );
        this.rootItem.addMember( row );
        rows.add( row );
    }
    
    @Override
    public void populate( List<SelectableGroup> toAdd, List<SelectableItem> childRows )
    {
        // The root is created with selectAll and the negation of group mode, so setGroupMode must
        // be called before populate for it to take effect.
        this.rootItem = new AccessSetNode( this, selectAll, ! isGroupType() );
        
        for( Container item : this.items )
        {
            // contains uses equals, so a container counts as preselected only if an equal one is
            // in the selected list.
            boolean selected = this.selected.contains( item ) || selectAll;
            SelectableItem child = new AccessNode( this, item, selected );
            child.joinGroup( this.rootItem );
            childRows.add( child );
        }
        
        toAdd.add( this.rootItem );
        // The children are attached after the loop, so childRows must hold only this item's rows.
        this.rootItem.setMembers( childRows );
    }
    
    @Override
    public void markSelected( Container selected )
    {
        this.selection.add( selected );
    }
    
    public void setGroupMode( boolean groupMode )
    {
        this.groupMode = groupMode;
    }

    public boolean isGroupType()
    {
        return this.groupMode;
    }

    public List<Container> getSelection()
    {
        // Returns the live list, so callers also see later markSelected calls.
        return this.selection;
    }

    public boolean isAllSelected()
    {
        // Throws if populate has not run yet.
        return this.rootItem.isChecked();
    }

}
