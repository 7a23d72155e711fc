/*
 * View row that wraps a SortableTable model. It registers with the model for change events and
 * schedules a redraw on each one. Cell values come from the model, and ordering is delegated to
 * the model's compareValues.
 */
package app.ui;

public class FriendSearchRow extends ContactRow implements Listener2 {
  private final SortableTable model;

  public FriendSearchRow(SortableTable row) {
    super();
    this.model = row;
    model.refresh(this);
    setEnabled(model.isEnabled());
  }

  public SortableTable getModel() {
    return model;
  }

  @Override
  public void onEvent(Source src, Category category, Object details) {
    scheduleUpdate();
  }

  @Override
  protected Object getRawValue(int column) throws FriendLookupException {
    Object value = model.getValueAt(column);
    // A null cell from the model falls back to the inherited value.
    return value == null ? super.getRawValue(column) : value;
  }

  @Override
  public int compareColumn(ContactRow other, int column, boolean reverse) {
    // First rows return before the reverse flag is applied, so their placement doesn't flip with
    // the sort direction.
    if (isFirst() && other.isFirst()) {
      return 0;
    }
    if (isFirst()) {
      return 1;
    }
    if (other.isFirst()) {
      return -1;
    }

    if (!(other instanceof FriendSearchRow)) {
      return 0;
    }

    FriendSearchRow otherRow = (FriendSearchRow)other;
    int result = model.compareValues(this, otherRow, column);
    return reverse ? -result : result;
  }

  @Override
  public int getRows() {
    return model.getRows();
  }
}
