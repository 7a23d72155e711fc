package app.ui;

/** Block whose hash is the fixed zero hash. */
final class ZeroBlock extends Block {
	ZeroBlock(byte[] data) {
		super(data);
	}

	@Override
	public ShortHash computeHash() {
		return ShortHash.ZERO;
	}
}
