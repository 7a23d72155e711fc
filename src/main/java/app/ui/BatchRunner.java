/*
 * Runnable that, when run, calls onResult(context, true) on every listener in targets, in array
 * order, on the running thread.
 */
package app.ui;

class BatchRunner implements Runnable{
	final ProgressListener[] targets;
	final SharedGroup context;
	final ItemOwner owner;
	
	BatchRunner(ItemOwner owner, ProgressListener[] targets, SharedGroup context) {
		this.owner = owner;
		this.targets = targets;
		this.context = context;
	}

	@Override
	public void run() {
		for(int i = 0; i < targets.length; i++)
			targets[i].onResult(context , true);
	}


}
