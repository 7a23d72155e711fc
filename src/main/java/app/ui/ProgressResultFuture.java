package app.ui;

import java.util.concurrent.TimeoutException;

/**
 * Future wrapper used in the UI to wait for an {@link ResultListener2} callback.
 */
public class ProgressResultFuture extends AbstractIndex implements ResultListener2 {

	/**
	 * Value passed back in {@link #onResult(PrivateKey, PublicKey, MachineId)}.
	 */
	private PublicKey statusResult;
	
	/**
	 * Value passed back in {@link #onResult(PrivateKey, PublicKey, MachineId)}.
	 */
	private MachineId extraResult;

	/**
	 * Waits for the private key.
	 */
    public PrivateKey awaitResult(int timeout) throws TimeoutException {
        try {
            // Serialization failures on the completed value are rethrown unchecked.
            return (PrivateKey)super.await(timeout);
        } catch (SerializableException e) {
            throw new RuntimeException(e);
        }
    }
	
    public PrivateKey getResult()
	{
        try {
            // A timeout of 0 is passed through; how the base class waits on it decides whether
            // this blocks.
            return this.awaitResult(0);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

	public PublicKey getStatus() {
		try {
			// Waits first because the side values are assigned before completion and are only
			// meaningful after it.
			awaitResult(0);
			return statusResult;
		} catch (TimeoutException x) {
			throw new RuntimeException(x);
		}
	}

    public MachineId getDetails() {
		try {
			awaitResult(0);
			return extraResult;
		} catch (TimeoutException x) {
			throw new RuntimeException(x);
		}
    }


	@Override
	public void onResult(PrivateKey rawKeyPair, PublicKey publicKey, MachineId machineId) {
		// Side results are stored before completing so waiters see them once the future resolves.
		statusResult = publicKey;
		extraResult = machineId;
		super.complete(rawKeyPair);
	}

	@Override
    public Object await(int timeout) throws TimeoutException {
        // Routed through awaitResult so base-class waits get the same exception wrapping.
        return this.awaitResult(timeout);
    }

}
