package app.ui;

/**
 * Property bound to the buffer-adjusted flag of the owning facade's TransferSettings. Reads return
 * the current flag, parsing passes the Boolean through unchanged, and writes set the flag.
 */
class BooleanOptionField extends Property {
    final BandwidthFacade facade;

    BooleanOptionField(BandwidthFacade owner, String label, int i) {
        super(label, i);
        this.facade = owner;
    }


    public Boolean getOption() {
        return facade.options.isBufferAdjusted();
    }

    protected Boolean convertOption(Boolean option) {
        return option;
    }

    protected void applyOption(Boolean option) {
        facade.options.setBufferAdjusted(option);
    }

    @Override
    protected void writeValue(Object value) {
        // The cast requires a Boolean value; any other type throws ClassCastException.
        this.applyOption((Boolean) value);
    }

    @Override
    protected Object parseValue(Object object) {
        return this.convertOption((Boolean) object);
    }

    @Override
    public Object readValue() {
        return this.getOption();
    }
}
