/*
 * Menu entry that brings another browser context's window forward. It is labelled with that
 * target's title and shows as checked when the target is the context the action is bound to.
 */
package app.ui;

public class ActivateWindowAction extends MenuAction {

    private BrowserContext target;

    /**
     * Must run before the other methods, since each of them dereferences target.
     */
    public MenuAction withTarget(BrowserContext context, ViewContext params, BrowserContext target) {
        super.init(context, Messages.getString("WindowActivateAction.0"), params);
        this.target = target;
        return this;
    }

    @Override
    protected void performAction(FileSelection view, int style) {
        target.activate();
    }

    @Override
    public String getName() {
        return target.getTitle2();
    }

    @Override
    public boolean isToggle() {
        return target == getParentContext();
    }

}
