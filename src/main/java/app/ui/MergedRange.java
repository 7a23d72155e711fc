/*
 * Position-only span built by ByteRangeSet.add while merging; asking it for bytes throws a
 * RuntimeException.
 */
package app.ui;

class MergedRange extends ByteRange {
    final ByteRangeSet owner;

    MergedRange(ByteRangeSet owner, long offset, long end) {
        super(offset, end);
        this.owner = owner;
    }

    @Override
    protected byte[] getData() {
        throw new RuntimeException();
    }
}
