/*
 * Message dialog built from two futures, with a fixed title, subtitle and a two-icon header.
 */
package app.ui;

import java.util.concurrent.Future;

public class MessageInfoDialog extends MessageInfo{
	/**
	 * Static because it is evaluated as an argument to super(), before instance methods may be
	 * called.
	 */
	private static String subtitle(){
		return Messages.getString( "MessageInfoFacade.2");
	}

	public MessageInfoDialog(Future<Boolean> initialStateFuture,
			Future<? extends Transaction> messStateFuture) {
		super(initialStateFuture, messStateFuture, subtitle());
		setTitle( Messages.getString( "MessageInfoFacade.4"));
	}

	@Override
	public ActionItem getHeader() {
		ActionItem pd = new ActionItem( Messages.getString( "MessageInfoFacade.3"),
				new ResourceIcon("logo/sdrive_48.png"));
		pd.setSecondIconSource(new ResourceIcon("logo/lanladex_48.png"));
		return pd;
	}

}
