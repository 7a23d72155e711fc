package app.ui;

class QuotaSizePage extends Property {
  final MemoryPropertiesPage quotaOwner;

  QuotaSizePage(MemoryPropertiesPage quotaOwner, String text, int options) {
    super(text, options);
    this.quotaOwner = quotaOwner;
  }

  /** Gets the quota limit as string suitable for displaying in the limit editor. */
  protected String formatLimit() {
    // The limit is kept in MB. For example, 5 becomes 5 * 1024 * 1024 = 5242880 bytes before
    // formatting.
    return Formatter.formatSize(1024 * 1024 * quotaOwner.memoryInfo.getPreferredHeapSize());
  }

  /** Parses and validates the input string. */
  protected String validateInput(String input) throws UserException {
    try {
      // Bytes are divided down to whole MB, so 1.5 MB (1572864 bytes) validates as 1. A parse
      // failure becomes UserException.
      quotaOwner.validateLimit(Formatter.parseSize(input) / (1024 * 1024));
      return input;
    } catch (NumberFormatException e) {
      throw new UserException(e, false);
    }
  }

  /** Parses the input string and sets the quota limit. */
  protected void applyInput(String input) throws UserException {
    try {
      long quota = Formatter.parseSize(input);
      long mb = quota / (1024 * 1024);
      // Stores the value validateLimit returns, not the raw MB figure.
      long result = quotaOwner.validateLimit(mb);
      quotaOwner.memoryInfo.setMaxHeapSize(result);
    } catch (NumberFormatException e) {
      throw new UserException(e, false);
    }
  }

  @Override
  protected void writeValue(Object value) throws UserException {
    applyInput((String)value);
  }

  @Override
  protected Object parseValue(Object value) throws UserException {
    return validateInput((String)value);
  }

  @Override
  protected Object readValue() {
    return formatLimit();
  }
}
