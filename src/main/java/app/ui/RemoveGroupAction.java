/*
 * A menu action that deletes the group returned by getGroup once the user types the group's exact
 * name into a confirmation dialog. It then opens the My Groups section, or My Files if no groups
 * remain. A business group without role info that has a single member first shows an OK/Cancel
 * warning, and Cancel ends the action. The action is enabled only when a group is present and
 * canManage returns true; a ContentException from that check disables it.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class RemoveGroupAction extends GroupActionBase
{
  @Override
  public MenuAction bindContext(BrowserContext browserState,
      ViewContext pContext)
  {
    return super.configure(browserState, ActionIdentifiers.REMOVE_GROUP,
        pContext);
  }

  @Override
  protected void performAction(FileSelection selection, int buttonId)
      throws ContentException, TaskAbortException
  {
    Group2 group = getGroup();

    // The warning appears only for a business group without role info and exactly one member.
    if (group.getRoleInfo() == null && group.isBusinessGroup())
    {
      if (group.getMemberIds().length == 1)
      {
        // this is your last group in an old company!
        MessageBox mb = new MessageBox(getShell(), SWT.OK | SWT.CANCEL);
        mb.setMessage(Messages.getString("GroupRemoveGroupAction.lastGroupInOldCompanyWarning"));
        int resp = mb.open();
        if (resp == SWT.CANCEL)
        {
          return;
        }
      }
    }

    String groupName = group.getNameString();
    String message = Messages.getString("GroupRevmoveGroupAction.EnterGroupName",
        groupName)
        + "\n"
        + Messages.getString("GroupRemoveGroupAction.CannotBe.Undone",
            groupName);
    ConfirmNameDialog cnd = new ConfirmNameDialog(this, Messages.getString("GroupRemoveGroupAction.1")
        + " '" + groupName + "'", message, groupName);
    Object answer = FacadeApplication.getRootApp().promptText(
        getShell(), cnd);
    // The typed answer must equal the name exactly, case included; any other answer, null among
    // them, leaves the group untouched.
    if (groupName.equals(answer))
    {
      group.deleteGroup(getParentContext());
      // The section choice is made after the delete, so the group just removed is not counted
      // here.
      if (getSession().getNodeSpace().getGroups().isEmpty())
      {
        getParentContext().getBrowserState().openSection(
            HomeSection.MY_FILES);
      }
      else
      {
        getParentContext().getBrowserState().openSection(
            HomeSection.MY_GROUPS);
      }
    }
  }

  @Override
  protected boolean checkEnabled()
  {
    Group2 group = getGroup();
    try
    {
      return group != null && group.canManage();
    }
    catch (ContentException e)
    {
      return false;
    }
  }

  @Override
  public ImageSource getChildren()
  {
    return new ResourceIcon("actions/cross.gif");
  }
}
