package app.ui;

class FlagCallback extends AbstractIndex<Boolean> implements FlagsListener {

	final UploadNotifyTask owner;

	FlagCallback(final UploadNotifyTask owner) {
		this.owner = owner;
	}

	@Override
	public void onFlags(boolean priority, boolean susbscribed) {
		super.setResult(priority);
	}

}
