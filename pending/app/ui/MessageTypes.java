package app.ui;

public class MessageTypes {
     public static final byte META_TYPE_CODE;

     static {
          // Taken from the enum ordinal, so reordering UsageType changes this code.
          META_TYPE_CODE = (byte)UsageType.META.ordinal();
     }
}
