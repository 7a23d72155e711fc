/*
 * Orders file views by the duration in their metadata, shortest first. Items whose metadata is not
 * ImageInfo count as duration 0.
 */
package app.ui;

import java.util.Comparator;

class DurationComparator implements Comparator {
   public int compareItems(FileView<?> first, FileView<?> second) {
      long firstDuration;
      try {
         firstDuration = 0L;
         MediaInfo info = first.getLocalItem().getMetadata();
         if(info instanceof ImageInfo) {
            firstDuration = ((ImageInfo)info).getDuration();
         }
      } catch (ContentException e) {
         // ContentException is rethrown as the unchecked ItemRuntimeException because compare
         // cannot declare it.
         throw new ItemRuntimeException(e);
      }

      long secondDuration;
      try {
         secondDuration = 0L;
         MediaInfo info = second.getLocalItem().getMetadata();
         if(info instanceof ImageInfo) {
            secondDuration = ((ImageInfo)info).getDuration();
         }
      } catch (ContentException e) {
         throw new ItemRuntimeException(e);
      }

      long difference = firstDuration - secondDuration;
      // Only the sign of the difference is kept: durations 5 and 9 give -4 and so -1.
      return difference < 0L?-1:(difference > 0L?1:0);
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareItems((FileView)first, (FileView)second);
   }
}
