/*
 * Position-only span produced by ByteRangeSet.copyTo; asking it for bytes throws, so writes and
 * copies fail.
 */
package app.ui;

class DetachedRange extends ByteRange {
    final ByteRangeSet owner;

    DetachedRange(ByteRangeSet owner, long offset, long end) {
        super(offset, end);
        this.owner = owner;
    }

    @Override
    protected byte[] getData() {
        throw new RuntimeException();
    }
}
