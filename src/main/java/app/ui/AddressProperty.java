/*
 * Boolean field of ShowDialogPropertiesFacade bound to the mode flag of ScanSettings. readValue
 * reads getMode(false), parseValue casts to Boolean and returns it unchanged, and writeValue casts
 * the value and stores it with setMode.
 */
package app.ui;

class AddressProperty extends Property {
   final ScanSettings settings;
   final ShowDialogPropertiesFacade owner;

   AddressProperty(ShowDialogPropertiesFacade owner, String label, int style, ScanSettings settings) {
      super(label, style);
      this.owner = owner;
      this.settings = settings;
   }

   protected Boolean readStoredValue() {
      return this.settings.getMode(false);
   }

   protected Boolean asBoolean(Boolean value) {
      return value;
   }

   protected void storeValue(Boolean value) {
      this.settings.setMode(value);
   }

   @Override
   protected void writeValue(Object value) {
      // A non-Boolean value fails this cast with ClassCastException.
      this.storeValue((Boolean)value);
   }

   @Override
   protected Object parseValue(Object value) {
      return this.asBoolean((Boolean)value);
   }

   @Override
   protected Object readValue() {
      return this.readStoredValue();
   }
}
