/*
 * Index of UploadPermission entries built on AbstractIndex. bindChannel adds one, and get goes
 * through getTyped, which casts the stored object. BlockKindPacket and BlockNotifyPacket pass
 * through unchanged; any other SerializableException is wrapped in a RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class TypedItemAccessor extends AbstractIndex implements PieceHandler2 {

	public UploadPermission getTyped(int index) throws TimeoutException, BlockKindPacket, BlockNotifyPacket {
		try {
			return (UploadPermission) super.get(index);
		} catch (BlockKindPacket e) {
			throw e;
		} catch (BlockNotifyPacket e) {
			throw e;
		} catch (SerializableException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void bindChannel(UploadPermission channel) {
		super.add(channel);
	}

	@Override
	public Object get(int index) throws TimeoutException, BlockKindPacket, BlockNotifyPacket {
		return getTyped(index);
	}

}
