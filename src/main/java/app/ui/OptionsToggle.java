/*
 * Boolean field of OptionsPage. The profile is fetched from the account on every read and write
 * rather than kept. parseValue casts to Boolean and returns it unchanged, so a non-Boolean value
 * fails with ClassCastException.
 */
package app.ui;

/**
 * Boolean option backed by the account profile's target-comments flag.
 */
class OptionsToggle extends Property {
   final Account settings;
   final OptionsPage owner;

   OptionsToggle(OptionsPage owner, String label, int style, Account account) {
      super(label, style);
      this.owner = owner;
      this.settings = account;
   }

   protected Boolean readStoredValue() {
      return this.settings.getProfile().isTargetCommentsEnabled();
   }

   protected Boolean asBoolean(Boolean value) {
      return value;
   }

   protected void storeValue(Boolean value) {
      this.settings.getProfile().setTargetCommentsEnabled(value);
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
