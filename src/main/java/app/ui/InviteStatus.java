/*
 * Lists invite states and encodes each as its ordinal in one byte, so reordering the constants
 * changes the encoding. It splits the states into active (CONNECTED, WANTS, CONFIRMED) and pending
 * (UNDECIDED, DECLINES) groups.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum InviteStatus
{
   CONFIRMED, CONNECTED, WANTS, UNDECIDED, DECLINES;

   public static InviteStatus fromBytes(ByteBuffer buffer)
   {
      return values()[buffer.get()];
   }

   public void toBytes(ByteBuffer buffer)
   {
      buffer.put((byte) ordinal());
   }

   public boolean isPending()
   {
      return this == UNDECIDED | this == DECLINES;
   }

   public boolean isActive()
   {
      return this == WANTS | this == CONNECTED | this == CONFIRMED;
   }
}
