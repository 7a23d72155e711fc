/*
 * Boolean field of ImagePropertiesFacade bound to the folder-thumbnails flag of ScanSettings.
 * readValue reads isFolderThumbsShown, parseValue casts to Boolean and returns it unchanged, and
 * writeValue casts the value and stores it with setFolderThumbsShown.
 */
package app.ui;

class FolderThumbsProperty extends Property {
   final ScanSettings settings;
   final ImagePropertiesFacade owner;

   FolderThumbsProperty(ImagePropertiesFacade owner, String label, String tooltip, int style, ScanSettings settings) {
      super(label, tooltip, style);
      this.owner = owner;
      this.settings = settings;
   }

   protected Boolean readStoredValue() {
      return this.settings.isFolderThumbsShown();
   }

   protected Boolean asBoolean(Boolean value) {
      return value;
   }

   protected void storeValue(Boolean value) {
      this.settings.setFolderThumbsShown(value);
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
