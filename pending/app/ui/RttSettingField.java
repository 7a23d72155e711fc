package app.ui;

class RttSettingField extends Property {
    final BandwidthFacade facade;

    RttSettingField(BandwidthFacade owner, String label, int i) {
        super(label, i);
        this.facade = owner;
    }


    /**
     * Accepts only integer text and hands the value back unchanged.
     */
    protected String parseValue(String value) throws FeedbackException {

        try {
            Integer.parseInt(value);
        } catch (NumberFormatException ne) {
            throw createSaveError(ne);
        }
        return value;
    }

    protected String formatValue() {
        // The value shown here is the maximum segment size from the transfer options.
        return Integer.toString(facade.options.getMaxSegmentSize());
    }

    protected void applyValue(String s) throws FeedbackException {
        try {
            facade.options.setMaxSegmentSize(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            throw new FeedbackException(e);
        }

    }

    @Override
    protected void commitValue(Object value) throws FeedbackException {
        this.applyValue((String) value);
    }

    @Override
    protected Object convertValue(Object value) throws FeedbackException {
        return this.parseValue((String) value);
    }

    @Override
    protected Object readValue() {
        return this.formatValue();
    }
}
