/*
 * Boolean field of BandwidthFacade bound to the adaptive-buffer flag in owner.options, which is
 * read on each call rather than held here. parseValue casts to Boolean and returns it unchanged,
 * and writeValue casts the value and stores it with setAdaptiveBuffer.
 */
package app.ui;

class ToggleOption extends Property {
   final BandwidthFacade owner;

   ToggleOption(BandwidthFacade owner, String label, int style) {
      super(label, style);
      this.owner = owner;
   }

   public Boolean readStoredValue() {
      return this.owner.options.isAdaptiveBuffer();
   }

   protected Boolean asBoolean(Boolean value) {
      return value;
   }

   protected void storeValue(Boolean value) {
      this.owner.options.setAdaptiveBuffer(value);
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
   public Object readValue() {
      return this.readStoredValue();
   }
}
