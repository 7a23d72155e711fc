/*
 * Boolean field of ShowDialogPropertiesFacade bound to the quick-access flag of ScanSettings.
 * readValue reads isQuickAccessShown, parseValue casts to Boolean and returns it unchanged, and
 * writeValue casts the value and stores it with setQuickAccessShown.
 */
package app.ui;

class QuickAccessProperty extends Property {
   final ScanSettings settings;
   final ShowDialogPropertiesFacade owner;

   QuickAccessProperty(ShowDialogPropertiesFacade owner, String label, int style, ScanSettings settings) {
      super(label, style);
      this.owner = owner;
      this.settings = settings;
   }

   protected Boolean readStoredValue() {
      return this.settings.isQuickAccessShown();
   }

   protected Boolean asBoolean(Boolean value) {
      return value;
   }

   protected void storeValue(Boolean value) {
      this.settings.setQuickAccessShown(value);
   }

   @Override
   protected void writeValue(Object value) {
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
