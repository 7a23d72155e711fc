/*
 * Base for the small message classes here; both constructors and toBytes only hand off to
 * AbstractProcessableMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractMessage2 extends AbstractProcessableMessage {
	public AbstractMessage2() {
	}

	public AbstractMessage2(ByteBuffer src) {
		super(src);
	}

	@Override
	public void toBytes(ByteBuffer dst) {
		super.toBytes(dst);
	}
}
