/*
 * Enumerates billing periods with their length in milliseconds, and reads or writes a period as
 * its ordinal in a 4-byte int.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum BillingPeriod
{
   YEAR, TWOYEAR;

   public long getMillis()
   {
      switch (this) {
         case TWOYEAR:
            // Exactly twice the YEAR value.
            return 63115200000L;
         default:
            return 31557600000L;
      }
   }

   public static BillingPeriod fromBytes(ByteBuffer buffer)
   {
      return values()[buffer.getInt()];
   }

   public void toBytes(ByteBuffer buffer)
   {
      buffer.putInt(ordinal());
   }
}
