/*
 * Orders file views by size, smallest first. Items that are ItemResolver report their size through
 * getSizeAt with the maxDepth given at construction; other items use getSize.
 */
package app.ui;

import java.util.Comparator;

class SizeComparator implements Comparator {
   private final long maxDepth;

   SizeComparator(long maxDepth) {
      this.maxDepth = maxDepth;
   }

   public int compareItems(FileView<?> first, FileView<?> second) {
      long firstSize;
      try {
         if(first.getItem() instanceof ItemResolver) {
            firstSize = ((ItemResolver) first.getItem()).getSizeAt(this.maxDepth);
         } else {
            firstSize = first.getItem().getSize();
         }
      } catch (ContentException e) {
         // A cancelled lookup stops the sort. Any other ContentException counts the item as size
         // 0, so an unreadable item sorts among empty ones.
         if(e.isCancelled()) {
            throw new ItemRuntimeException(e);
         }

         firstSize = 0L;
      }

      long secondSize;
      try {
         if(second.getItem() instanceof ItemResolver) {
            secondSize = ((ItemResolver) second.getItem()).getSizeAt(this.maxDepth);
         } else {
            secondSize = second.getItem().getSize();
         }
      } catch (ContentException e) {
         if(e.isCancelled()) {
            throw new ItemRuntimeException(e);
         }

         secondSize = 0L;
      }

      return firstSize < secondSize?-1:(firstSize > secondSize?1:0);
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareItems((FileView)first, (FileView)second);
   }
}
