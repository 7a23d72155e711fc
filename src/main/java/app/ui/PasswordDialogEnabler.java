/*
 * Footer that shows details exactly while the owning ViewEvent's passwordValid flag is true.
 */
package app.ui;

class PasswordDialogEnabler extends Footer {

    final ViewEvent owner;


    PasswordDialogEnabler(ViewEvent owner) {
        this.owner = owner;
    }

    @Override
    public boolean isDetailsShown() {
        return owner.passwordValid;
    }
}
