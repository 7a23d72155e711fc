/*
 * Boolean field of ImagePropertiesFacade bound to the resizable flag of ViewerSettings. readValue
 * reads isResizable, parseValue casts to Boolean and returns it unchanged, and writeValue casts
 * the value and stores it with setResizable.
 */
package app.ui;

class ImageSettingProperty extends Property {
   final ViewerSettings settings;
   final ImagePropertiesFacade owner;

   ImageSettingProperty(ImagePropertiesFacade owner, String label, int style, ViewerSettings settings) {
      super(label, style);
      this.owner = owner;
      this.settings = settings;
   }

   protected Boolean readStoredValue() {
      return this.settings.isResizable();
   }

   protected Boolean asBoolean(Boolean value) {
      return value;
   }

   protected void storeValue(Boolean value) {
      this.settings.setResizable(value);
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
