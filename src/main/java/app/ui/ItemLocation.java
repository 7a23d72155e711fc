/*
 * Named location that reports its HomeSection type and creates an AbstractFileItem for an ItemKey.
 */
package app.ui;

public abstract class ItemLocation {
   private String name;

   public ItemLocation(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   public abstract HomeSection getType();

   public abstract AbstractFileItem createItem(ItemKey key);
}
