/*
 * Orders file views by item modification date, earliest first, comparing the two longs directly
 * rather than subtracting them.
 */
package app.ui;

import java.util.Comparator;

class ModificationDateComparator implements Comparator {
   public int compareItems(FileView<?> first, FileView<?> second) {
      long firstDate;
      try {
         firstDate = first.getItem().getModificationDate();
      } catch (ContentException e) {
         // A ContentException from either item stops the comparison as an unchecked
         // ItemRuntimeException.
         throw new ItemRuntimeException(e);
      }

      long secondDate;
      try {
         secondDate = second.getItem().getModificationDate();
      } catch (ContentException e) {
         throw new ItemRuntimeException(e);
      }

      return firstDate < secondDate ? -1 : (firstDate > secondDate ? 1 : 0);
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareItems((FileView)first, (FileView)second);
   }
}
