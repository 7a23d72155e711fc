/*
 * Queue whose handle() just runs each posted Runnable; ChannelSelector posts its ChannelOpenTask
 * jobs here.
 */
package app.ui;

class OpenerQueue extends EventDispatcherBase<Runnable> {
	final ChannelSelector owner;

	OpenerQueue(ChannelSelector owner, String tag) {
		super(tag);
		this.owner = owner;
	}

	@Override
	protected void handle(Runnable elem) {
		runTask(elem);
	}

	protected void runTask(Runnable elem) {
		elem.run();
	}

	@Override
	public String toString() {
		return "Channel opener for "+owner.toString();
	}
}
