package app.ui;

/**
 * Text property bound to the send buffer size of the owning facade's TransferSettings, enabled
 * only while its enabledSource property holds true. The constructor registers a
 * ModelUpdateListener on enabledSource, and update re-notifies this field's own listeners. Values
 * show as a formatted size plus "/s", and are checked and stored through
 * BandwidthFacade.parseRate.
 */
class ByteRateField extends Property {
    private Refreshable2 listener = new ModelUpdateListener(this);
    final Property enabledSource;
    final BandwidthFacade facade;

    ByteRateField(BandwidthFacade owner, String uploadLimit, int i, Property enabledSource) {
        super(uploadLimit, i);
        this.facade = owner;
        this.enabledSource = enabledSource;
        enabledSource.addListener(listener);
    }


    final void update() {
        notifyListeners();
    }

    public String formatRate() {
        return Formatter.formatSize(facade.options.getSendBufferSize()) + "/s";
    }


    /**
     * Validation only: the text is returned unchanged, while applyRate stores the normalized
     * number cast to int.
     */
    public String parseValue(String uploadLimitField) throws UserException {
        BandwidthFacade.parseRate(uploadLimitField);
        return uploadLimitField;
    }


    public void applyRate(String s) throws UserException {
        int rate = (int) BandwidthFacade.parseRate(s);
        facade.options.setSendBufferSize(rate);
    }

    @Override
    public boolean isEnabled() {
        return (Boolean) enabledSource.getValue();
    }

    @Override
    public void writeValue(Object aValue) throws UserException {
        applyRate((String) aValue);
    }

    @Override
    public Object parseValue(Object value) throws UserException {
        return parseValue((String) value);
    }

    @Override
    public Object readValue() {
        return formatRate();
    }


}
