/*
 * Page facade for the find friends dialog: it supplies the header, title and invite footer, and
 * holds the member list model and the results page.
 */
package app.ui;

/**
 * Contains the data for the Find Friends dialog.
 */
public class DialogRequest extends PageFacade {

  private final MemberList model;
  private FriendSearchResultsPage resultPage;
  private Runnable onFinish;
  private final boolean showWelcome;

  public DialogRequest(MemberList model, boolean showWelcome) {
    super(model);
    this.model = model;
    this.showWelcome = showWelcome;
  }

  public DialogRequest(MemberList model) {
    this(model, true);
  }

  public void setOnFinish(Runnable onFinish) {
    this.onFinish = onFinish;
  }

  @Override
  protected ActionItem createWizardHeader() {
    return new ActionItem(Messages.getString("FindFriendsDialog.FindWizardHeader"));
  }

  @Override
  public Footer createFooter() {
    return new InviteButtons();
  }

  @Override
  public String getTitle() {
    return Messages.getString("FindFriendsDialog.Title");
  }

  public MemberList getModel() {
    return model;
  }

  public FriendSearchResultsPage getResultPage() {
    // Made on the first call and reused afterwards, so it keeps the onFinish set before that call;
    // a later setOnFinish doesn't reach it.
    if (resultPage == null) {
      resultPage = new FriendSearchResultsPage(model.getSession(), onFinish);
    }
    return resultPage;
  }
}
