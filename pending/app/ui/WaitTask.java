package app.ui;

class WaitTask implements Condition2 {
	final Constants device;

	WaitTask(Constants owner) {
		device = owner;
	}

	@Override
	public boolean evaluate() {
		// True once ReconnectCallback has cleared the connecting flag.
		return !device.connecting.get();
	}
}
