package app.ui;

/**
 * Checkable entry in a ChoiceRequest. Its group links are changed only through joinGroup and
 * leaveGroup.
 */
public abstract interface SelectableItem
  extends IconItem
{
  public abstract boolean isChecked();
  
  public abstract void setChecked(boolean paramBoolean);
  
  public abstract boolean isEnabled();
  
  public abstract void setEnabled(boolean paramBoolean);
  
  public abstract String getLabel(int paramInt);
  
  public abstract void prepare();
  
  public abstract int getCount();
  
  public abstract void joinGroup(SelectableGroup paramSelectableGroup);
  
  public abstract void leaveGroup(SelectableGroup paramSelectableGroup);
  
  public abstract void setGroupChecked(SelectableGroup paramSelectableGroup, boolean paramBoolean);
  
  public abstract void refresh();
}
