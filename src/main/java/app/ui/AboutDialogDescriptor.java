/*
 * Describes the about dialog to the dialog base: its title message, a header with the welcome
 * texts and a logo at index 45, and a close footer that carries a knowledge base link.
 */
package app.ui;

class AboutDialogDescriptor extends DialogBase
{
  @Override
  public String getTitle()
  {
    return Messages.getString("AboutDialog.0");
  }

  @Override
  public ActionItem getHeader()
  {
    ActionItem header = new ActionItem(Messages.getString("WelcomeDialog.shellTitle"), Messages.getString("Welcome.Title"), new ResourceIcon("lanladex_by_lacie_logo.png"));
    header.setIndex(45);
    return header;
  }

  @Override
  public Footer createFooter()
  {
    Footer footer = new KnowledgebaseLinkAction(this, DialogMessages.getCloseText(), null);
    footer.setLink(ButtonStyles.getKnowledgebaseUrl());
    return footer;
  }
}
