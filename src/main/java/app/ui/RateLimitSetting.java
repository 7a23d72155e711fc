package app.ui;

/**
 * Download rate field: shows and stores the options' maximum buffer size as a rate, enabled by its
 * toggle.
 */
class RateLimitSetting extends Property {
    final Property enabledSource;
    final BandwidthFacade facade;

    RateLimitSetting(BandwidthFacade owner, String name, int flags, Property enabledSource) {
        super(name, flags);
        this.facade = owner;
        this.enabledSource = enabledSource;
        enabledSource.addListener(this::notifyListeners);
    }

    @Override
    public boolean isEnabled() {
        return (Boolean) enabledSource.getValue();
    }

    @Override
    public Object parseValue(Object value) throws UserException {
        BandwidthFacade.parseRate((String) value);
        return value;
    }

    @Override
    public void writeValue(Object value) throws UserException {
        facade.options.setMaxBufferSize((int) BandwidthFacade.parseRate((String) value));
    }

    @Override
    public Object readValue() {
        return Formatter.formatSize(facade.options.getMaxBufferSize()) + "/s";
    }
}
