/*
 * Shows a company's summary: logo, name, admin line, storage and group statistics, member count
 * and an active code. The constructor builds the widget tree once with empty labels and loads the
 * icons. refresh fills each label from the ManageCompanyPage model and switches the optional parts
 * on or off. The edit and hand-over buttons start hidden and disabled, and their handlers only
 * report a UserException to the controller. Icons loaded here are released by widgetDisposed.
 */
package com.lanladex.presentation.dialog.company;

import java.util.HashSet;
import java.util.Set;

import app.ui.WidgetFactory;
import app.ui.MembersListener;
import app.ui.FontRegistry;
import app.ui.ResourceIcon;
import app.ui.ImageRef;
import app.ui.ManageCompanyPage;
import app.ui.CompanyOverviewEditListener;
import app.ui.CompanyOverviewRefreshListener;
import app.ui.Messages;
import app.ui.UserException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;

public class CompanyOverviewPane extends Composite implements DisposeListener {

    private final ManageCompanyPage members;
    
    private final Button editButton;

    /**
     * Holds each icon obtained in the constructor so widgetDisposed can release them together.
     */
    private final Set<ImageRef> icons;
    
    private final ImageRef editIcon;

    private final ImageRef crownIcon;

    private final ImageRef businessIcon;

    private final Label logoLabel;

    private final Label nameLabel;

    private final Label adminLabel;

    private final Label storageLabel;
    
    private final Label groupCountLabel;
    
    private final Label groupMemberCountLabel;
    
    /**
     * Second line of the largest-group statistic; refresh shows it only when the company has at
     * least one group.
     */
    private final Label groupMemberCountLabel2;

    private final Label memberCountLabel;

    private final Text codeText;

    private final MembersListener controller;

    private final Button handOverButton;

    /**
     * Builds widgets only; the labels stay empty until the first refresh call.
     */
    public CompanyOverviewPane(TabFolder parent, ManageCompanyPage members, MembersListener controller) {
    	super(parent, SWT.NONE);
        this.members = members;
        this.controller = controller;
        icons = new HashSet<ImageRef>();
        editIcon = new ResourceIcon("NEWSTYLE/pencil_16.png").obtain(); //$NON-NLS-1$
        icons.add(editIcon);
        crownIcon = new ResourceIcon("NEWSTYLE/crown_16.png").obtain(); //$NON-NLS-1$
        icons.add(crownIcon);
        businessIcon = new ResourceIcon("NEWSTYLE/business_86.png").obtain(); //$NON-NLS-1$
        icons.add(businessIcon);
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        // Two columns: the logo in column one spans three rows, so the header pane, content pane
        // and code text stack in column two beside it.
        GridLayout layout = new GridLayout(2, false);
        layout.marginTop = 5;
        setLayout(layout);
        logoLabel = WidgetFactory.createLabel(this, SWT.NONE);
        logoLabel.setImage(businessIcon.getImage());
        logoLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 3));
        
        // Two-column header: name with edit button, then a separator across both columns, then the
        // admin line with the hand-over button.
        Composite headerPane = new Composite( this, SWT.NONE);
        headerPane.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        headerPane.setLayout( new GridLayout( 2, false));
        nameLabel = WidgetFactory.createLabel(headerPane, SWT.LEFT);
        nameLabel.setFont(FontRegistry.getInstance().getHeaderFont());
        nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
        // ToolTip
        nameLabel.setToolTipText(Messages.getString("CompanyOverviewPane.companyName.toolTip")); //$NON-NLS-1$
        
        editButton = WidgetFactory.createPlainButton(headerPane, SWT.PUSH);
        editButton.setImage(editIcon.getImage());
        editButton.setText(Messages.getString("CompanyOverviewPane.editProfile"));
        editButton.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false));
        editButton.setToolTipText(Messages.getString("CompanyOverviewPane.editProfile.toolTip"));
        // Hidden and disabled here; refresh does not change either button.
        editButton.setVisible(false);
        editButton.setEnabled(false);
        editButton.addSelectionListener(new CompanyOverviewEditListener(this));

        Label separator = WidgetFactory.createLabel(headerPane, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        adminLabel = WidgetFactory.createLabel(headerPane, SWT.LEFT);
        adminLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // ToolTip
        adminLabel.setToolTipText(Messages.getString("CompanyOverviewPane.companyAdmin.toolTip", members.getCompanyName())); //$NON-NLS-1$
        
        handOverButton = WidgetFactory.createPlainButton(headerPane, SWT.PUSH);
        handOverButton.setText(Messages.getString("CompanyOverviewPane.handOver"));
        handOverButton.setImage(crownIcon.getImage());
        handOverButton.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));
        // Tooltips embed the company name as it is at construction; refresh does not update them.
        handOverButton.setToolTipText(Messages.getString("CompanyOverviewPane.handOver.ToolTip", members.getCompanyName()));
        handOverButton.setVisible(false);
        handOverButton.setEnabled(false);
        handOverButton.addSelectionListener(new CompanyOverviewRefreshListener(this));

        Composite contentPane = new Composite( this, SWT.NONE);
        contentPane.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
        GridLayout contentLayout = new GridLayout( 1, false);
        contentLayout.verticalSpacing = 20;
        contentPane.setLayout( contentLayout);
        // One header font is shared by all five statistic labels.
        Font statisticsFont = FontRegistry.getInstance().getHeaderFont();
        storageLabel = WidgetFactory.createLabel(contentPane, SWT.BOTTOM);
        storageLabel.setFont( statisticsFont);
        storageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        
        groupCountLabel = WidgetFactory.createLabel(contentPane, SWT.BOTTOM);
        groupCountLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        groupCountLabel.setFont( statisticsFont);
        
        groupMemberCountLabel = WidgetFactory.createLabel(contentPane, SWT.BOTTOM);
        groupMemberCountLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        groupMemberCountLabel.setFont( statisticsFont);
        
        groupMemberCountLabel2 = WidgetFactory.createLabel(contentPane, SWT.BOTTOM);
        groupMemberCountLabel2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Starts hidden; refresh shows it once the group count is above zero.
        groupMemberCountLabel2.setVisible(false);
        groupMemberCountLabel2.setFont( statisticsFont);
        
        memberCountLabel = WidgetFactory.createLabel(contentPane, SWT.BOTTOM);
        memberCountLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        memberCountLabel.setFont( statisticsFont);
        
        // A read-only Text in a monospace font; unlike a Label, a Text lets the user select the
        // code.
        codeText = WidgetFactory.createText(this, SWT.RIGHT);
        codeText.setEditable(false);
        codeText.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false));
        codeText.setFont(FontRegistry.getInstance().getMonoFont());
        codeText.setToolTipText(Messages.getString("CompanyOverviewPane.subscriptionCode.ToolTip", members.getCompanyName())); //$NON-NLS-1$
        
        addDisposeListener(this);
    }

    /**
     * Rewrites every label from the model and can be called repeatedly; it is synchronized on the
     * pane.
     */
    public synchronized void refresh() {
        Image logo = members.getIcon();
        // Falls back to the bundled business icon when the model has no logo.
        if (logo == null) {
            logo = businessIcon.getImage();
        }
        logoLabel.setImage(logo);
        nameLabel.setText(members.getCompanyName());
        // The admin line is shown only when the model reports a company; when hidden it keeps its
        // last text.
        if (members.hasCompany()) {
            adminLabel.setText(Messages.getString("CompanyOverviewPane.companyAdmin", members.getMemberNames())); //$NON-NLS-1$
            adminLabel.setVisible( true);
        }
        else {
            adminLabel.setVisible( false);
        }
        // Every text is formatted through Messages, with values taken from the model as arguments.
        storageLabel.setText(Messages.getString("CompanyOverviewPane.storage", members.getUsedSpaceText() , members.getTotalSpaceText())); //$NON-NLS-1$
        groupCountLabel.setText(Messages.getString("CompanyOverviewPane.groupCount", members.getGroupCount(), members.getMemberLimitText()));
        groupMemberCountLabel.setText( Messages.getString("CompanyOverviewPane.groupMemberCount1", members.getLargestGroupName()));
        groupMemberCountLabel2.setText( Messages.getString("CompanyOverviewPane.groupMemberCount2", members.getLargestGroupMemberCount(), members.getMemberQuotaText()));
        // Example: with 0 groups this line is hidden even though its text was just set.
        groupMemberCountLabel2.setVisible( members.getGroupCount() > 0);
        if (memberCountLabel != null) {
        	memberCountLabel.setText(Messages.getString("CompanyOverviewPane.companyMemberCount", members.getMemberCount())); //$NON-NLS-1$
        }
        // getActiveCodeText must not return null, because equals is called on it. An empty code
        // hides the field. A non-empty code is set, packed to fit and shown, and layout() then
        // makes the grid give it room at its new size.
        String code = members.getActiveCodeText();
        if (code.equals("")) { //$NON-NLS-1$
            codeText.setVisible(false);
        }
        else {
            codeText.setText(code);
            codeText.pack();
            codeText.setVisible(true);
            this.layout();
        }
    }

    /**
     * Both requests go only to the controller's error callback, each with a fixed message; neither
     * touches the model.
     */
    private void requestEditProfile() {
        controller.onError(new UserException("edit profile"));
    }

    private void requestHandOver() {
        controller.onError(new UserException("hand over"));
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
       // Releases the three icons; a logo returned by members.getIcon() is not in this set and is
       // not disposed here.
       for (ImageRef image : icons) {
            image.dispose();
        }
    }

    // event handling
	public static void onEditProfile(CompanyOverviewPane pane) {
		// Forwards to the private request method for a caller that holds the pane.
		pane.requestEditProfile();
	}

	public static void onHandOver(CompanyOverviewPane pane) {
		pane.requestHandOver();
	}
}
