/*
 * Integer-valued Property that also stores an array of option strings, returned by getOptions as
 * the same array.
 */
package app.ui;

public abstract class IntSelectionSetting extends Property<Integer> {

   private String[] options;

   public IntSelectionSetting(String name, int flags, String[] options) {
      super(name, flags);
      this.options = options;
   }

   public String[] getOptions() {
      return options;
   }
}
