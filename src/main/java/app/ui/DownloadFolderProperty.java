/*
 * Boolean field of ShowDialogPropertiesFacade bound to the use-default-path flag of
 * ViewerSettings. readValue reads isUseDefaultPath, parseValue casts to Boolean and passes it
 * through asBoolean unchanged, and writeValue casts the value and stores it with
 * setUseDefaultPath.
 */
package app.ui;

class DownloadFolderProperty extends Property {
   final ViewerSettings settings;
   final ShowDialogPropertiesFacade owner;

   DownloadFolderProperty(ShowDialogPropertiesFacade owner, String label, String tooltip, int style, ViewerSettings settings) {
      super(label, tooltip, style);
      this.owner = owner;
      this.settings = settings;
   }

   protected Boolean readStoredValue() {
      return this.settings.isUseDefaultPath();
   }

   protected Boolean asBoolean(Boolean value) {
      return value;
   }

   protected void storeValue(Boolean value) {
      this.settings.setUseDefaultPath(value);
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
