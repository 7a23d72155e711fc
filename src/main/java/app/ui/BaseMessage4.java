/*
 * Abstract message base that adds no fields: both constructors and toBytes leave all the work to
 * AbstractProcessableMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class BaseMessage4 extends AbstractProcessableMessage {

	public BaseMessage4() {
	}

	public BaseMessage4(ByteBuffer buff) {
		super(buff);
	}

	@Override
	public void toBytes(ByteBuffer buff) {
		super.toBytes(buff);
	}

}
