/*
 * Edits the per-role permissions of a group and the role that new members get. The constructor
 * adds one row per role from the model: a name field, then either an admin note or three
 * checkboxes (invite, write, add files), followed by a separator for non-admin roles. Below the
 * rows sits the new-member choice, shown as radios when the group is editable or as a plain label
 * otherwise. The widgets are kept in maps keyed by role, so save can read them back and push
 * names, permissions and the chosen index into the model in one pass.
 */
package com.lanladex.presentation.dialog.group;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.ui.GroupMemberSummary;
import app.ui.GroupPermissionsFirstListener;
import app.ui.GroupPermissionsSecondListener;
import app.ui.ManageGroupModel;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class GroupPermissionsPane extends Composite {
  private final ManageGroupModel group;
  /**
   * Keyed by the GroupMemberSummary objects from getRoles(). save looks them up with those objects
   * again, so lookups rely on that class's equals and hashCode.
   */
  private final Map<GroupMemberSummary, Text> nameFields;
  /**
   * Holds the invite, write and add-files checkboxes in that order; admin roles have no entry.
   */
  private final Map<GroupMemberSummary, Button[]> permissionButtons;
  /**
   * Created only when the group is editable, and save reads it.
   */
  private Button[] newMemberButtons;

  public GroupPermissionsPane(Composite parent, ManageGroupModel group) {
    super(parent, SWT.NONE);
    this.group = group;
    this.setLayout(new GridLayout(2, false));
    this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    this.nameFields = new HashMap(3);
    this.permissionButtons = new HashMap(3);
    Iterator roleIterator = group.getRoles().iterator();

    while(roleIterator.hasNext()) {
      GroupMemberSummary role = (GroupMemberSummary)roleIterator.next();
      this.addMemberRow(role);
    }

    this.buildNewMembersSection();
  }

  private void addMemberRow(GroupMemberSummary member) {
    Composite row = new Composite(this, SWT.NONE);
    row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 10;
    row.setLayout(layout);
    Label nameLabel = WidgetFactory.createLabel(row, SWT.NONE);
    nameLabel.setText(WidgetFactory.escapeMnemonics(Messages.getString("MemberExtra.0")));
    nameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
    // A non-editable group gets a read-only, disabled name field.
    Text nameText = WidgetFactory.createText(row, (this.getGroup().isEditable()?SWT.NONE:SWT.READ_ONLY) | SWT.BORDER);
    nameText.setText(member.getName());
    nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    nameText.setEnabled(this.getGroup().isEditable());
    this.nameFields.put(member, nameText);
    // Admins get a label instead of checkboxes and no permissionButtons entry, so save stores them
    // with all three permissions on.
    if(member.isAdmin()) {
      Label adminLabel = WidgetFactory.createLabel(row, SWT.WRAP);
      adminLabel.setText(Messages.getString("ManageGroup.admin", new Object[]{WidgetFactory.escapeMnemonics(member.getName())}));
      GridData adminData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
      adminData.verticalIndent = 10;
      adminLabel.setLayoutData(adminData);
    } else {
      Button canAdmins = WidgetFactory.createPlainButton(row, SWT.CHECK);
      GridData peopleData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1);
      peopleData.verticalIndent = 10;
      canAdmins.setLayoutData(peopleData);
      canAdmins.setText(Messages.getString("ManageGroup.invite"));
      canAdmins.setEnabled(member.isEditable());
      canAdmins.setSelection(member.canInviteMembers());
      Button canModify = WidgetFactory.createPlainButton(row, SWT.CHECK);
      canModify.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
      canModify.setText(Messages.getString("ManageGroup.write"));
      canModify.setEnabled(member.isEditable());
      canModify.setSelection(member.canWrite());
      Button canAdd = WidgetFactory.createPlainButton(row, SWT.CHECK);
      canAdd.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
      canAdd.setText(Messages.getString("ManageGroup.add"));
      canAdd.setEnabled(member.isEditable());
      // save reads this array by index: 0 is invite, 1 is write, 2 is add files.
      this.permissionButtons.put(member, new Button[]{canAdmins, canModify, canAdd});
      // With access, the add-files box is left out of the layout and its selection is never set
      // from the member, so save reads its current state, unselected for a new button. The two
      // listeners that link add files and write are only wired in the other case.
      if(this.getGroup().hasAccess()) {
        GridData sep = (GridData)canAdd.getLayoutData();
        sep.exclude = true;
      } else {
        canAdd.setSelection(member.canAddFiles());
        canAdd.addSelectionListener(new GroupPermissionsFirstListener(this, canAdd, canModify));
        canModify.addSelectionListener(new GroupPermissionsSecondListener(this, canModify, canAdd));
      }

      // The separator is added to the pane, not the row, and only after non-admin rows.
      Label label = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
      label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    }

  }

  private void buildNewMembersSection() {
    String[] roleNames = this.group.getRoleNames();
    Composite composite = new Composite(this, SWT.NONE);
    GridLayout layout = new GridLayout(3, false);
    layout.marginTop = 10;
    layout.marginBottom = 0;
    layout.marginWidth = 0;
    composite.setLayout(layout);
    Label newMembers;
    if(this.getGroup().isEditable()) {
      composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, roleNames.length + 1, 1));
      newMembers = WidgetFactory.createLabel(composite, SWT.NONE);
      newMembers.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
      newMembers.setText(Messages.getString("ManageGroup.newmembers") + ":");
      this.newMemberButtons = new Button[roleNames.length];

      for(int i = 0; i < roleNames.length; ++i) {
        this.newMemberButtons[i] = WidgetFactory.createPlainButton(composite, SWT.RADIO);
        this.newMemberButtons[i].setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        this.newMemberButtons[i].setText(roleNames[i]);
        this.newMemberButtons[i].setEnabled(this.getGroup().isEditable());
        // The radio at the model's selected index starts selected; index 1, for example, selects
        // the second role name.
        this.newMemberButtons[i].setSelection(i == this.getGroup().getSelectedIndex());
      }
    } else {
      composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
      newMembers = WidgetFactory.createLabel(composite, SWT.NONE);
      newMembers.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
      // A read-only group shows only the role name at the selected index after the colon.
      newMembers.setText(Messages.getString("ManageGroup.newmembers") + ":" + " " + roleNames[this.getGroup().getSelectedIndex()]);
    }

  }

  private ManageGroupModel getGroup() {
    return this.group;
  }

  public void save() {
    Iterator i = this.group.getRoles().iterator();

    while(i.hasNext()) {
      GroupMemberSummary role = (GroupMemberSummary)i.next();
      // Each role got a name field in the constructor, so this lookup finds one for every role as
      // long as getRoles() returns the same roles as at construction.
      String roleName = ((Text)this.nameFields.get(role)).getText();
      Button[] buttons = (Button[])this.permissionButtons.get(role);
      if(buttons != null) {
        role.update(roleName, buttons[0].getSelection(), buttons[1].getSelection(), buttons[2].getSelection());
      } else {
        role.update(roleName, true, true, true);
      }
    }

    // The first selected radio wins, e.g. the second of three gives 1. If none is selected, 0 is
    // stored.
    int selected = 0;

    for(int index = 0; index < this.newMemberButtons.length; ++index) {
      if(this.newMemberButtons[index].getSelection()) {
        selected = index;
        break;
      }
    }

    this.getGroup().setSelectedIndex(selected);
  }
}
