/*
 * Selectable item that also holds members. Members can be added one by one or set as a whole, and
 * checked or cleared together. CompanyInviteeSelection.addItem puts new items into the first group
 * that reports isSuperSet.
 */
package app.ui;

import java.util.Collection;

public abstract interface SelectableGroup
  extends SelectableItem
{
  public abstract boolean isSuperSet();
  
  public abstract void selectAll();
  
  public abstract void deselectAll();
  
  public abstract void addMember(SelectableItem item);
  
  public abstract void setMembers(Collection<SelectableItem> members);
  
  public abstract boolean containsMember(SelectableItem item);
}
