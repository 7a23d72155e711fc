/*
 * Wraps a comparator with a deadline fixed when it is built, not per comparison. Built at time
 * 1000 with the default of 200, it delegates until the clock passes 1200, and from then on every
 * comparison throws UnexpectedStateException.
 */
package app.ui;

import java.util.Comparator;

class TimeLimitedComparator implements Comparator {
   private final long limit;
   private Comparator<FileView<?>> comparator;

   public TimeLimitedComparator(Comparator<FileView<?>> comparator) {
      this(comparator, 200L);
   }

   public TimeLimitedComparator(Comparator<FileView<?>> comparator, long timeoutMillis) {
      this.comparator = comparator;
      this.limit = Clock.milliTime() + timeoutMillis;
   }

   public int compareItems(FileView<?> first, FileView<?> second) {
      if(Clock.milliTime() > this.limit) {
         throw new UnexpectedStateException();
      } else {
         return this.comparator.compare(first, second);
      }
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareItems((FileView)first, (FileView)second);
   }
}
