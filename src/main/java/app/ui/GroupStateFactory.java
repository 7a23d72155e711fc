package app.ui;

public class GroupStateFactory {

    /**
     * Shared empty state built once when the class loads.
     */
    public static final ReceiptRecord EMPTY_STATE = createEmptyState();

    private static ReceiptRecord createEmptyState() {
        final byte[] data = new byte[0];
        // Zero-length payload with the empty seed; the envelope and the transfer reuse the same
        // transform.
        ExternalFileData efd = new ExternalFileData(0L, null, data, Seed.EMPTY);
        EncodedEnvelope envelope = new EncodedEnvelope(efd.getTransform(), data);
        return new RangeTransfer(envelope, efd.getTransform(),
                ElementKey.ONE_MINUS_SEVEN_ZERO, ElementKey.ONE_MINUS_SEVEN_ZERO,
                0L);
    }

}
