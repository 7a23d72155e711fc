/*
 * Boolean field of ShowDialogPropertiesFacade bound to the recent-groups flag of ScanSettings.
 * readValue reads isRecentMyGroupsShown, parseValue casts to Boolean and returns it unchanged, and
 * writeValue casts the value and stores it with setRecentMyGroupsShown.
 */
package app.ui;

class RecentMyGroupsProperty extends Property {
   final ScanSettings settings;
   final ShowDialogPropertiesFacade owner;

   RecentMyGroupsProperty(ShowDialogPropertiesFacade owner, String label, String tooltip, int style, ScanSettings settings) {
      super(label, tooltip, style);
      this.owner = owner;
      this.settings = settings;
   }

   protected Boolean readStoredValue() {
      return this.settings.isRecentMyGroupsShown();
   }

   protected Boolean asBoolean(Boolean value) {
      return value;
   }

   protected void storeValue(Boolean value) {
      this.settings.setRecentMyGroupsShown(value);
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
