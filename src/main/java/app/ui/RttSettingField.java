package app.ui;

/**
 * Text property, labelled by its caller, that is bound to the maximum segment size of the owning
 * facade's TransferSettings. Reads show the current value as decimal text. Parsing only checks
 * that the text is an int and returns it unchanged, and writes parse it again and store it.
 */
class RttSettingField extends Property {
    final BandwidthFacade facade;

    RttSettingField(BandwidthFacade owner, String label, int i) {
        super(label, i);
        this.facade = owner;
    }


    protected String parseValue(String value) throws UserException {

        try {
            Integer.parseInt(value);
        } catch (NumberFormatException ne) {
            // Text that is not an integer, such as "12ms", fails here, before any write is tried.
            throw createSaveError(ne);
        }
        return value;
    }

    protected String formatValue() {
        return Integer.toString(facade.options.getMaxSegmentSize());
    }

    protected void applyValue(String s) throws UserException {
        try {
            facade.options.setMaxSegmentSize(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            throw new UserException(e);
        }

    }

    @Override
    protected void writeValue(Object value) throws UserException {
        this.applyValue((String) value);
    }

    @Override
    protected Object parseValue(Object value) throws UserException {
        return this.parseValue((String) value);
    }

    @Override
    protected Object readValue() {
        return this.formatValue();
    }
}
