/*
 * Edits how people can get into a group, laid out in a two-column grid. Depending on the
 * ManageGroupModel, the constructor builds a secret-link section, a special-option checkbox, or
 * both. The secret-link section holds a checkbox, a read-only link field with an edit button, and
 * two radios choosing admin confirmation or free join. Every widget starts from the model's values
 * and is disabled when the model is not editable. save writes the widget state back to the model.
 * The pencil icon is obtained on construction and released on dispose.
 */
package com.lanladex.presentation.dialog.group;

import app.ui.FontRegistry;
import app.ui.GroupAccessLinkSelectionListener;
import app.ui.GroupAccessToggleListener;
import app.ui.ManageGroupModel;
import app.ui.ResourceIcon;
import app.ui.ImageRef;
import app.ui.SecretLinkSelectionListener;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class GroupAccessPane extends Composite implements DisposeListener {
  private final ManageGroupModel group;
  /**
   * The secret-link widgets and the special-option checkbox stay null when their section was not
   * built.
   */
  private Button secretLinkCheckBox;
  private Text linkText;
  private ToolItem linkItem;
  private ImageRef pencilImage;
  private Button joinWithLinkCheckBox;
  private Button adminConfirmCheckBox;
  private Button specialOptionCheckBox;

  public GroupAccessPane(Composite parent, ManageGroupModel group) {
    super(parent, SWT.NONE);
    this.group = group;
    this.pencilImage = new ResourceIcon("NEWSTYLE/pencil_16.png").obtain();
    this.setLayout(new GridLayout(2, false));
    this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // The pane listens to its own disposal so it can release the icon.
    this.addDisposeListener(this);
    // If hasAccess is true, only the link section is built. With no access but a password set,
    // both sections are built. With neither, only the special option appears.
    if(group.hasPasswordSet() || group.hasAccess()) {
      this.buildSecretLinkSection(this, group);
    }

    if(!this.getGroup().hasAccess()) {
      this.buildSpecialOptionSection(this, group);
    }

  }

  private void buildSecretLinkSection(Composite parent, ManageGroupModel group) {
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(4, false);
    layout.marginHeight = 10;
    layout.marginWidth = 0;
    composite.setLayout(layout);
    GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
    composite.setLayoutData(layoutData);
    composite.setBackgroundMode(SWT.INHERIT_FORCE);
    this.secretLinkCheckBox = WidgetFactory.createPlainButton(composite, SWT.CHECK);
    this.secretLinkCheckBox.setToolTipText(Messages.getString("CreateGroupDialog.PrivateSecretlinkCheckbox.Tooltip"));
    this.secretLinkCheckBox.setText(Messages.getString("ManageGroupDialog.EnableSecretlink"));
    layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);
    layoutData.widthHint = WidgetFactory.computeButtonWidth(this.secretLinkCheckBox);
    this.secretLinkCheckBox.setLayoutData(layoutData);
    // The dependent link widgets below are enabled only when this box is ticked and the group is
    // editable, so a non-editable group shows all of them greyed.
    this.secretLinkCheckBox.setSelection(this.getGroup().hasPasswordSet());
    this.secretLinkCheckBox.setEnabled(this.getGroup().isEditable());
    this.secretLinkCheckBox.addSelectionListener(new GroupAccessLinkSelectionListener(this));
    this.linkText = WidgetFactory.createText(composite, SWT.BORDER | SWT.READ_ONLY);
    layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
    layoutData.horizontalIndent = 20;
    this.linkText.setLayoutData(layoutData);
    // The field stays empty unless a password is set.
    this.linkText.setText(this.getGroup().hasPasswordSet()?this.getGroup().getLink():"");
    this.linkText.setEnabled(this.secretLinkCheckBox.getSelection() && this.getGroup().isEditable());
    ToolBar toolBar = new ToolBar(composite, SWT.NONE);
    toolBar.setFont(FontRegistry.getInstance().getSystemFont());
    layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false);
    toolBar.setLayoutData(layoutData);
    this.linkItem = new ToolItem(toolBar, SWT.PUSH);
    this.linkItem.setImage(this.pencilImage.getImage());
    this.linkItem.setToolTipText(Messages.getString("GroupAccessPane.tooltip.changeWeblink"));
    this.linkItem.setEnabled(this.secretLinkCheckBox.getSelection() && this.getGroup().isEditable());
    this.linkItem.addSelectionListener(new SecretLinkSelectionListener(this, group));
    this.adminConfirmCheckBox = WidgetFactory.createPlainButton(composite, SWT.RADIO);
    layoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 4, 1);
    layoutData.horizontalIndent = 20;
    this.adminConfirmCheckBox.setLayoutData(layoutData);
    this.adminConfirmCheckBox.setText(Messages.getString("ManageGroupDialog.ConfirmationRequired.FromAdmin"));
    this.adminConfirmCheckBox.setEnabled(this.getGroup().isEditable() && this.secretLinkCheckBox.getSelection());
    // The two radios take opposite values from hasGroupPassword, so exactly one of them starts
    // selected.
    this.adminConfirmCheckBox.setSelection(!group.hasGroupPassword());
    this.joinWithLinkCheckBox = WidgetFactory.createPlainButton(composite, SWT.RADIO);
    layoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 4, 1);
    layoutData.horizontalIndent = 20;
    this.joinWithLinkCheckBox.setLayoutData(layoutData);
    this.joinWithLinkCheckBox.setText(Messages.getString("ManageGroupDialog.AnyoneCanJoin.WithSecretlink"));
    this.joinWithLinkCheckBox.setEnabled(this.secretLinkCheckBox.getSelection() && this.getGroup().isEditable());
    this.joinWithLinkCheckBox.setSelection(group.hasGroupPassword());
    // A second listener on the same checkbox, added only after the radios it may touch exist.
    this.secretLinkCheckBox.addSelectionListener(new GroupAccessToggleListener(this));
  }

  private void buildSpecialOptionSection(Composite parent, ManageGroupModel group) {
    this.specialOptionCheckBox = WidgetFactory.createPlainButton(parent, SWT.CHECK | SWT.LEFT);
    this.specialOptionCheckBox.setText(group.getAccessLabel());
    this.specialOptionCheckBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    this.specialOptionCheckBox.setEnabled(group.isEditable());
    this.specialOptionCheckBox.setSelection(group.isSpecialOption());
  }

  /**
   * Requires the secret-link section, since it touches all four widgets built there.
   */
  private void setControlsEnabled(boolean enabled) {
    this.linkText.setEnabled(enabled);
    this.linkItem.setEnabled(enabled);
    this.joinWithLinkCheckBox.setEnabled(enabled);
    this.adminConfirmCheckBox.setEnabled(enabled);
  }

  private ManageGroupModel getGroup() {
    return this.group;
  }

  public void save() {
    // The password is cleared only if one was set and the box is now unticked. The constructor
    // builds the box whenever hasPasswordSet() was true, so it exists here as long as that value
    // has not changed since.
    if(this.getGroup().hasPasswordSet() && !this.secretLinkCheckBox.getSelection()) {
      this.getGroup().clearPassword();
    }

    // A missing widget counts as unselected. For example, a group with access has no
    // special-option box, so setSpecialOption(false) is stored.
    this.getGroup().setOpenFlag(this.joinWithLinkCheckBox != null && this.joinWithLinkCheckBox.getSelection());
    this.getGroup().setSpecialOption(this.specialOptionCheckBox != null && this.specialOptionCheckBox.getSelection());
  }

  @Override
  public void widgetDisposed(DisposeEvent e) {
    // Nulling the image makes a repeated dispose event do nothing.
    if(this.pencilImage != null) {
      this.pencilImage.dispose();
      this.pencilImage = null;
    }

  }

  public static Button secretLinkCheckBoxOf(GroupAccessPane pane) {
    return pane.secretLinkCheckBox;
  }

  public static ManageGroupModel groupOf(GroupAccessPane pane) {
    return pane.getGroup();
  }

  public static Text linkTextOf(GroupAccessPane pane) {
    return pane.linkText;
  }

  public static void enableControls(GroupAccessPane pane, boolean enabled) {
    pane.setControlsEnabled(enabled);
  }
}
