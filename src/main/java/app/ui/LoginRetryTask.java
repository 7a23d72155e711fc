/*
 * LoginNotifier that acts only while its session can still be reached through the weak reference;
 * a collected session makes execute do nothing. With a live session it resets the storage node's
 * state to 0, notifies the file system service of the login and runs the self-test before queuing
 * the publish task.
 */
package app.ui;

import java.lang.ref.WeakReference;

class LoginRetryTask implements LoginNotifier {
	final WeakReference sessionRef;
	final DirectAccessService app;

	LoginRetryTask(DirectAccessService app, WeakReference sessionRef) {
		this.app = app;
		this.sessionRef = sessionRef;
	}

	@Override
	public void execute() {
		UserSession2 session = (UserSession2) sessionRef.get();
		if (session != null) {
			try {
				StorageNode node = session.getUserContext().getStorageNode();
				node.setState(0);
				FileSystemService fileService = app.getService();
				fileService.notifyLogin(node.getLoginName(), session);
				app.runSelfTest(session.getUserData());
				// Runs only after the login notification and the self-test scheduling. The follow-up
				// publish task is queued with a 60000 delay.
				session.getUserData().schedule(60000L, new EventPublishTask(this, node, fileService));
			} catch (ContentException ex) {
				// Rethrown unchecked, so the caller sees the failure.
				throw new RuntimeException(ex);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
