/*
 * Contract for a checkable, enableable row in a selection dialog. It has per-column labels and a
 * count, and it can join or leave a SelectableGroup. Through IconItem, every item also supplies an
 * image and can be disposed.
 */
package app.ui;

public abstract interface SelectableItem
  extends IconItem
{
  public abstract boolean isChecked();
  
  public abstract void setChecked(boolean checked);
  
  public abstract boolean isEnabled();
  
  public abstract void setEnabled(boolean enabled);
  
  public abstract String getLabel(int column);
  
  public abstract void prepare();
  
  public abstract int getCount();
  
  public abstract void joinGroup(SelectableGroup group);
  
  public abstract void leaveGroup(SelectableGroup group);
  
  public abstract void setGroupChecked(SelectableGroup group, boolean checkVisible);
  
  public abstract void refresh();
}
