package app.ui;

/**
 * An integer setting with a fixed set of option labels.
 */
public abstract class IntSelectionSetting extends Property<Integer> {

   private String[] options;

   public String[] getOptions() {
      return options;
   }
}
