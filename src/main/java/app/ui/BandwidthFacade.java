/*
 * Builds the bandwidth settings group over one TransferSettings object. Each limit is a pair: an
 * on/off option, and a rate text field that takes that option as the source of its enabled state,
 * so the option is created and added first. The TCP buffer fields are added only when the
 * application info has the enableTCPBufferDialog property. The RTT field is added only when the
 * static experimentalRtt flag is set before construction. Rate text is checked through parseRate.
 */
package app.ui;

public class BandwidthFacade extends ConfigGroup {
    /**
     * Read only in the constructor, so a change affects only groups created afterwards.
     */
    public static boolean experimentalRtt = false;
    final TransferSettings options;
    private Property<Boolean> uploadLimitOption;
    private Property<String> uploadLimitField;
    private Property<Boolean> downloadLimitOption;
    private Property<String> downloadLimitField;
    private Property<String> tcpSendBufferOption;
    private Property<String> tcpReceiveBufferOption;

    public BandwidthFacade(TransferSettings options) {
        super(Messages.getString("BandwidthPropertiesFacade.0"),
                Messages.getString("BandwidthPropertiesFacade.1"));
        this.options = options;

        uploadLimitOption = createUploadLimitOption();
        addField(uploadLimitOption);
        uploadLimitField = createUploadLimitField(uploadLimitOption);
        addField(uploadLimitField);

        downloadLimitOption = createDownloadLimitOption();
        addField(downloadLimitOption);
        downloadLimitField = createDownloadLimitField(downloadLimitOption);
        addField(downloadLimitField);

        if ((AppManager.getApplicationInfo().getProperty("enableTCPBufferDialog") != null)) {
            tcpSendBufferOption = createTcpSendBufferField();
            tcpReceiveBufferOption = createTcpReceiveBufferField();
            addField(tcpSendBufferOption);
            addField(tcpReceiveBufferOption);

        }
        if (experimentalRtt) {
            addField(new RttSettingField(this, "[experimental] RTT to service.example", 2048));
        }

    }

    public Property<String> getUploadLimitField() {
        return uploadLimitField;
    }


    private Property<Boolean> createUploadLimitOption() {
        return new BooleanOptionField(this, Messages.getString("BandwidthPropertiesFacade.3.init"), 2048);
    }

    private Property<String> createUploadLimitField(Property<Boolean> enabledSource) {
        return new ByteRateField(this, Messages.getString("BandwidthPropertiesFacade.3"), 2048, enabledSource);
    }

    private Property<Boolean> createDownloadLimitOption() {
        return new ToggleOption(this, Messages.getString("BandwidthPropertiesFacade.9.init"), 2048);
    }

    private Property<String> createDownloadLimitField(Property<Boolean> enabledSource) {
        return new RateLimitSetting(this, Messages.getString("BandwidthPropertiesFacade.9"), 2048, enabledSource);
    }

    public Property<String> getDownloadLimitField() {
        return downloadLimitField;
    }

    /**
     * Normalizes a rate by a round trip: parse, format with Formatter.formatSize plus "/s", and
     * parse again, so the result is what the formatted text gives. A bare "100" is read as "100
     * KB", formatted, and then parsed again from that text.
     */
    static long parseRate(String theValue) throws UserException {
        long parsedValue = parseRateValue(theValue);
        theValue = Formatter.formatSize(parsedValue) + "/s";
        parsedValue = parseRateValue(theValue);

        return parsedValue;

    }

    /**
     * Anything before "/S" is taken as the size. A bare integer with no unit is read as KB. Any
     * other form throws a UserException.
     */
    private static long parseRateValue(String theValue) throws UserException {
        try {
            theValue = theValue.toUpperCase();

            // remove /s
            int lastSlash = theValue.indexOf("/S");
            String theSize;
            if (lastSlash != -1) {
                theSize = theValue.substring(0, lastSlash);
            } else {
                theSize = theValue.trim();
                // Called only to reject a bare value that is not an integer, such as "1.5", with
                // NumberFormatException; the parsed number itself is not used.
                Integer.parseInt(theSize);
                theSize = theSize + " KB";
            }
            return Formatter.parseSizeValue(theSize);
        } catch (NumberFormatException ne) {
            throw new UserException(Messages.getString("Error.Formatter.SizeFormat.A"), ne, false);
        }
    }

    private Property<String> createTcpSendBufferField() {
        return new UploadLimitProperty(this, "TCP send buffer size", 2048);
    }

    private Property<String> createTcpReceiveBufferField() {
        return new DownloadLimitProperty(this, "TCP receive buffer size", 2048);
    }

}
