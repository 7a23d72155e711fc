/*
 * Boolean field of ImagePropertiesFacade that reads and writes the advanced-thumbnailer flag in
 * the thumbnail settings of the config held by the SettingsHolder singleton, not in a settings
 * object passed in. parseValue casts the value and returns it unchanged.
 */
package app.ui;

class AdvancedThumbnailerProperty extends Property {
   final ImagePropertiesFacade owner;

   AdvancedThumbnailerProperty(ImagePropertiesFacade owner, String label, String tooltip, int style) {
      super(label, tooltip, style);
      this.owner = owner;
   }

   protected Boolean readStoredValue() {
      return SettingsHolder.getInstance().getConfig().getThumbnailSettings().isAdvancedThumbnailer();
   }

   protected Boolean asBoolean(Boolean value) {
      return value;
   }

   protected void storeValue(Boolean value) {
      // Unboxing with booleanValue throws NullPointerException if the value is null.
      SettingsHolder.getInstance().getConfig().getThumbnailSettings().setAdvancedThumbnailer(value.booleanValue());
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
