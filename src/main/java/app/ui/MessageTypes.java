package app.ui;

/**
 * Wire priority bytes, derived from enum order.
 */
public class MessageTypes {
     public static final byte META_TYPE_CODE;

     /**
      * Reordering ServerType changes this byte on the wire.
      */
     public static final byte NOTIFICATION_TYPE = (byte) ServerType.NOTIFICATION
               .ordinal();

     static {
          // Taken from the enum ordinal, so reordering ServerType changes this code.
          META_TYPE_CODE = (byte)ServerType.META.ordinal();
     }
}
