/*
 * Binds a size-limit setting to the options' send buffer size. It converts between the stored
 * integer and the formatted size text that readValue, parseValue and writeValue pass around.
 */
package app.ui;

class UploadLimitProperty extends Property {
    final BandwidthFacade facade;

    UploadLimitProperty(BandwidthFacade facade, String name, int maxlength) {
        super(name, maxlength);
        this.facade = facade;
    }

    public String formatLimit() {
        return Formatter.formatSize(facade.options.getSendBufferSize());
    }

    /**
     * Parses only to validate and returns the original text unchanged, so writeValue later parses
     * it a second time.
     */
    public String validateLimit(String text) throws UserException {
        try {
            Formatter.parseSize(text);
            return text;
        } catch (NumberFormatException e) {
            throw createSaveError(e);
        }
    }

    public void setLimit(String text) {
        // The parsed size is narrowed to int by the cast before it is stored.
        facade.options.setSendBufferSize((int) Formatter.parseSize(text));
    }

    public void writeValue(Object value) {
        setLimit((String) value);
    }

    public Object parseValue(Object value) throws UserException {
        return validateLimit((String) value);
    }

    public Object readValue() {
        return formatLimit();
    }
}
