package app.ui;

/**
 * The buffer codec under the name some records use; all its methods are those of BufferCodec.
 */
public final class Codec2 extends BufferCodec {

	private Codec2() {
	}
}
