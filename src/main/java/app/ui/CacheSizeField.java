/*
 * Text field for the cache capacity that edits the pending size held on its CacheSizePage, not the
 * cache itself. Input is checked by parsing it, then stored as a normalized byte count in
 * page.cacheSize. The field shows it again by formatting that count, and the page applies it to
 * the cache when it saves.
 */
package app.ui;

class CacheSizeField extends Property {

	final DiskCache cache;
	final CacheSizePage page;

	CacheSizeField(CacheSizePage page, String title, int maxlength, DiskCache cache) {
		super(title, maxlength);
		this.page = page;
		this.cache = cache;
	}

    @Override
    public String getName() {
    	// The label is prefixed with the cache's current used space, so it reads as the formatted
    	// usage, a space, then the base name.
    	String label = Formatter.formatSize(this.cache.getUsedSpace());

        label += " " + super.getName();
        return label;
    }

    protected String validateSize(String input) throws UserException {
        try {
            // The parsed size is discarded; parsing only checks the text, and the original input
            // is returned unchanged.
            Formatter.parseSize(input);
            return input;
        } catch( NumberFormatException e ) {
            throw new UserException( e, false );
        }
    }

    protected String formatSize() {
        return Formatter.formatSize(this.page.cacheSize);
    }

    /**
     * Malformed text leaves page.cacheSize at its previous value, because the assignment happens
     * only after normalizeSize returns.
     */
    protected void storeSize(String input) throws UserException {
        try {
        	// Throws NumberFormatException for malformed input, which becomes a non-fatal
        	// UserException.
        	page.cacheSize = Formatter.normalizeSize(input);
        } catch (NumberFormatException e) {
            throw new UserException(e, false);
        }
    }
    
	@Override
	protected void writeValue(Object value) throws UserException {
		storeSize((String)value);
	}

    @Override
    protected Object parseValue(Object value) throws UserException {
    	return validateSize((String)value);
    }
    
	@Override
	protected Object readValue() {
		return formatSize();
	}
}
