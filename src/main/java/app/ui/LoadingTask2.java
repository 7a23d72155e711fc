/*
 * Validates the dialog's model and returns null; ContentException or UserException from validate
 * propagate to whoever runs the callable.
 */
package app.ui;

import java.util.concurrent.Callable;

class LoadingTask2 implements Callable<Void> {

    final IdentitySelectionDialog session;

    LoadingTask2(IdentitySelectionDialog session) {
        super();
        this.session = session;
    }

    @Override
    public Void call() throws ContentException, UserException {
        session.getModel().validate();
        return null;
    }

}
