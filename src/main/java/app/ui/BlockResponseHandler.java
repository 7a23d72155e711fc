/*
 * Collects block result headers from the listener callback and lets callers wait for them by
 * index. onResult stores each header in the base index, and awaitResult waits on it. Known packet
 * exceptions reach the caller unchanged, while other serializable exceptions are wrapped as
 * unchecked ones.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

public class BlockResponseHandler extends AbstractIndex implements BlockResultListener {

	/**
	 * SneakyThrows lets the checked packet exceptions be rethrown without declaring them here.
	 */
	@SneakyThrows
	public BlockHeader awaitResult(int index) throws TimeoutException {
		try {
			// Each listed packet type is rethrown as it is. Any other SerializableException
			// becomes a RuntimeException with the original as its cause.
			return (BlockHeader) super.awaitResult(index);
		}
		catch (BlockStatusPacket e) { throw e; }
		catch (BlockAckPacket e) { throw e; }
		catch (BlockHeaderPacket e) { throw e; }
		catch (BlockDataRequestPacket e) { throw e; }
		catch (BlockCancelPacket e) { throw e; }
		catch (FailureMessage e) { throw e; }
		catch (BlockHashPairPacket e) { throw e; }
		catch (DataMessage2 e) { throw e; }
		catch (BlockRefPairPacket e) { throw e; }
		catch (SerializableException e) { throw new RuntimeException(e); }
	}
	
	/**
	 * Waits for the header at index 0 and declares the packet exceptions that awaitResult can let
	 * through.
	 */
	public BlockHeader getFirstResult() throws BlockStatusPacket, BlockAckPacket, BlockHeaderPacket, BlockDataRequestPacket, BlockCancelPacket,
			FailureMessage, BlockHashPairPacket, DataMessage2, BlockRefPairPacket, ChainedIOException {
		try {
			return awaitResult(0);
		}
		catch (TimeoutException e) {
			// A timeout is not declared here, so it is wrapped as unchecked.
			throw new RuntimeException(e);
		}
		catch (LinkedRuntimeException e) {
			// A failure on the way reaches the caller as it was.
			if (e.getCause() instanceof ChainedIOException)
				throw (ChainedIOException) e.getCause();
			// Other linked failures are rethrown unchanged.
			throw e;
		}
	}
	
	@Override
	public void onResult(BlockHeader result) {
		// Each arriving header is handed to the base index, where awaitResult can pick it up.
		super.storeResult(result);
	}

	@Override
	public Object awaitIndex(int index) throws TimeoutException {
		// Base-class waits go through awaitResult, so they get the same exception mapping.
		return awaitResult(index);
	}
}
