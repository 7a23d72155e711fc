package app.ui;

/**
 * Where a part of the storage comes from. Each kind has its own colour in the usage bar: the base
 * colour and a lighter highlight for the gradient.
 */
public enum StorageKind {
	BASE(0x3a, 0x7b, 0xd5), PURCHASE(0x3c, 0xa5, 0x4a), CODE(0xe8, 0x8a, 0x1a), INVITE(0x8e, 0x4f, 0xc1), TRADE(0x1f, 0xa3, 0xa3);

	private final int red;
	private final int green;
	private final int blue;

	private StorageKind(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int red(boolean highlight) {
		return highlight ? lighten(red) : red;
	}

	public int green(boolean highlight) {
		return highlight ? lighten(green) : green;
	}

	public int blue(boolean highlight) {
		return highlight ? lighten(blue) : blue;
	}

	private static int lighten(int component) {
		return component + (255 - component) / 2;
	}
}
