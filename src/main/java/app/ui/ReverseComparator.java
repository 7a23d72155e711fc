/*
 * Inverts a FileView comparator by calling it with the arguments swapped, so compare(a, b) returns
 * the wrapped compare(b, a).
 */
package app.ui;

import java.util.Comparator;

class ReverseComparator implements Comparator {
   private final Comparator<FileView<?>> comparator;

   public ReverseComparator(Comparator<FileView<?>> comparator) {
      this.comparator = comparator;
   }

   public int compareItems(FileView<?> first, FileView<?> second) {
      return this.comparator.compare(second, first);
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareItems((FileView)first, (FileView)second);
   }
}
