/*
 * Notice entry that shows a keyword filter with eye icons and, when its hint fires, applies the
 * stored query to the controller's search facade.
 */
package app.ui;

public class KeyWordFilterAction extends ErrorDetail2 {

    private String query;
    private GroupTreeController view;

    public KeyWordFilterAction(GroupTreeController view, String query) {
        super(Messages.getString("KeyWordFilter", query), false, new ResourceIcon("misc/eye32.png"), new ResourceIcon("misc/eye.png"));
        this.view = view;
        this.query = query;
    }
    @Override
    public void setHint(String urlFragment) {
        SearchFacade model = view.getController().getSearchFacade();
        model.applyQuery(query);
    }
}
