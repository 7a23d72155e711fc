/*
 * Orders file views by pixel area, width times height from ImageInfo metadata, smallest first.
 * Items with other metadata count as area 0.
 */
package app.ui;

import java.util.Comparator;

class ImageAreaComparator implements Comparator {
   public int compareItems(FileView<?> first, FileView<?> second) {
      int firstArea;
      try {
         int area = 0;
         MediaInfo info = first.getLocalItem().getMetadata();
         if(info instanceof ImageInfo) {
            area = ((ImageInfo)info).getWidth() * ((ImageInfo)info).getHeight();
         }

         firstArea = area;
      } catch (ContentException e) {
         // ContentException is wrapped in ItemRuntimeException since compare declares no checked
         // exception.
         throw new ItemRuntimeException(e);
      }

      int secondArea;
      try {
         int area = 0;
         MediaInfo info = second.getLocalItem().getMetadata();
         if(info instanceof ImageInfo) {
            area = ((ImageInfo)info).getWidth() * ((ImageInfo)info).getHeight();
         }

         secondArea = area;
      } catch (ContentException e) {
         throw new ItemRuntimeException(e);
      }

      // Returns the raw difference: an area of 200 (10 by 20) against 150 gives 50, and a positive
      // result sorts the first item later.
      return firstArea - secondArea;
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareItems((FileView)first, (FileView)second);
   }
}
