/*
 * Shows " - " as the primary value while the viewport selection is active and hasFurther is true,
 * and otherwise the element's size formatted as an item count.
 */
package app.ui;

public class ItemCountDetails extends DetailsFacade {

  public ItemCountDetails() {
  }

  @Override
  public String getPrimaryValue(GroupTreeController viewport) throws ContentException {
    String text = "";
    if (viewport.getSelectionModel().isActive() && viewport.getSelectionModel().hasFurther()) {
      text = " - ";
    } else
      text = Messages.getString("DetailsView.NofItems", Long.valueOf(getElement().getSize()));
    return text;
  }

}
