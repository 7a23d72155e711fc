package app.ui;

import java.util.List;

/**
 * Choice setting, this class models choices as a list
 */
public abstract class ListChoiceSetting<T> extends Property<T> {

   private List<T> options;

   /**
    * Constructor for choice settings
    */
   public ListChoiceSetting(String label, int type, List<T> options) {
      super(label, type);
      this.options = options;
   }

   /**
    * Returns the options of this setting as strings
    */
   public String[] getOptionStrings() {
      T val = getValue();
      if (!options.contains(val)) {
         options.add(val);
      }
      String[] optStr = new String[options.size()];
      for (int i = 0; i < options.size(); i++) {
         optStr[i] = options.get(i).toString();
      }
      return optStr;
   }

   public int getSelectedIndex() {
      return options.indexOf(getValue());
   }

   public void setSelectedIndex(int selection) throws UserException {
      setValue(options.get(selection));
   }

   /**
    * Unknown values fall back to the first option, so options must not be empty.
    */
   @Override
   protected T parseValue(T src) {
      if (!options.contains(src)) {
         return options.get(0);
      }
      return src;
   }

}
