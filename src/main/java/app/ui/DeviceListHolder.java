package app.ui;

import com.lanladex.device.DeviceId;

import java.util.concurrent.TimeoutException;

/**
 * Waits for the connection states of the devices asked for in one device list request; the
 * states follow the order of the requested ids.
 */
class DeviceListHolder implements DeviceGroupListener {
	private ConnectionState[] results;
	private SerializableException error;
	private ChainedIOException failure;
	private boolean done;

	@Override
	public synchronized void onDeviceGroups(DeviceId[][] identifiers, ConnectionState[] connections) {
		results = connections;
		done = true;
		notifyAll();
	}

	@Override
	public synchronized void onError(SerializableException error) {
		this.error = error;
		done = true;
		notifyAll();
	}

	@Override
	public synchronized void onFailure(ChainedIOException failure) {
		this.failure = failure;
		done = true;
		notifyAll();
	}

	/** Waits without limit; a failure on the way is thrown unchecked. */
	public synchronized void await() throws SerializableException {
		try {
			while (!done)
				wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new LinkedRuntimeException(e);
		}
		if (failure != null)
			throw new LinkedRuntimeException(failure);
		if (error != null)
			throw error;
	}

	public synchronized void await(int timeoutMillis)
			throws ChainedIOException, SerializableException, TimeoutException, InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!done) {
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				throw new TimeoutException("No device states within " + timeoutMillis + " ms");
			wait(left);
		}
		if (failure != null)
			throw failure;
		if (error != null)
			throw error;
	}

	public synchronized ConnectionState[] getResults() {
		return results;
	}
}
