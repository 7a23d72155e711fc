package app.ui;

public class MessageTypes {
     public static final byte META_TYPE_CODE;

     static {
          // Taken from the enum ordinal, so reordering ServerType changes this code.
          META_TYPE_CODE = (byte)ServerType.META.ordinal();
     }
}
