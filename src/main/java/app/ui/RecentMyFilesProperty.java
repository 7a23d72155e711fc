/*
 * Boolean field of ShowDialogPropertiesFacade bound to the recent-files flag of ScanSettings.
 * readValue reads isRecentMyFilesShown, parseValue casts to Boolean and returns it unchanged, and
 * writeValue casts the value and stores it with setRecentMyFilesShown.
 */
package app.ui;

class RecentMyFilesProperty extends Property {
   final ScanSettings settings;
   final ShowDialogPropertiesFacade owner;

   RecentMyFilesProperty(ShowDialogPropertiesFacade owner, String label, String tooltip, int style, ScanSettings settings) {
      super(label, tooltip, style);
      this.owner = owner;
      this.settings = settings;
   }

   protected Boolean readStoredValue() {
      return this.settings.isRecentMyFilesShown();
   }

   protected Boolean asBoolean(Boolean value) {
      return value;
   }

   protected void storeValue(Boolean value) {
      this.settings.setRecentMyFilesShown(value);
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
