/*
 * Footer for the about dialog. Its more-info text is the knowledge base message, and the primary
 * and secondary texts go straight to Footer.
 */
package app.ui;

class KnowledgebaseLinkAction extends Footer
{
  KnowledgebaseLinkAction(AboutDialogDescriptor aboutDescriptor, String primaryText, String secondaryText)
  {
    super(primaryText, secondaryText);
    this.descriptor = aboutDescriptor;
  }

  @Override
  public String getMoreInfoText()
  {
    return Messages.getString("HelpKnowledgebaseAction.0");
  }

  final AboutDialogDescriptor descriptor;
}
