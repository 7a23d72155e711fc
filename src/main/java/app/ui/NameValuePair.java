/*
 * Pair of two strings fixed at construction, with getters and no setters; either value may be
 * null.
 */
package app.ui;

public class NameValuePair {
   private String name;
   private String value;

   public NameValuePair(String n, String v) {
      this.name = n;
      this.value = v;
   }

   public String getName() {
      return name;
   }

   public String getValue() {
      return value;
   }
}
