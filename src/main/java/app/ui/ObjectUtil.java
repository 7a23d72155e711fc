/*
 * Null-tolerant equality, true for two nulls or when a.equals(b), and a combined hash of the
 * arguments via Arrays.hashCode.
 */
package app.ui;

import java.util.Arrays;

import javax.annotation.Nullable;

public final class ObjectUtil {
   public static boolean equal(@Nullable Object a, @Nullable Object b) {
      return a == b || (a != null && a.equals(b));
   }

   public static int hashCode(@Nullable Object... objects) {
      return Arrays.hashCode(objects);
   }
}
