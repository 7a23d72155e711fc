/*
 * Orders file views by flag state, unflagged before flagged; two items with the same state compare
 * equal.
 */
package app.ui;

import java.util.Comparator;

class FlagComparator implements Comparator {
   public int compareItems(FileView<?> first, FileView<?> second) {
      boolean firstFlagged = first.getIconSet().isFlagged();
      boolean secondFlagged = second.getIconSet().isFlagged();
      return firstFlagged && !secondFlagged ? 1 : (secondFlagged && !firstFlagged ? -1 : 0);
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareItems((FileView)first, (FileView)second);
   }
}
