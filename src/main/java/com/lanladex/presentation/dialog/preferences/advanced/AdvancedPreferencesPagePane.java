/*
 * Builds the advanced preferences page from three sections: backup, sync and ads. Below them sit a
 * bold heading, a checkbox bound to the sharing page's proxy flag and a wrapping link to a status
 * URL. The link text is built from the sharing page's address and port, both when the page is
 * built and when the page's listeners call refreshStatusLink. The checkbox listener gets the pane,
 * model, checkbox, link and parent, so it can rebuild that link. Saving goes to the advanced page
 * model.
 */
package com.lanladex.presentation.dialog.preferences.advanced;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.PropertiesComposite;

import app.ui.AdvancedCheckboxListener;
import app.ui.AdvancedLinkListener;
import app.ui.AdvancedPreferencesPage;
import app.ui.UserException;
import app.ui.FontRegistry;
import app.ui.LinkTarget;
import app.ui.PreferencesBase;
import app.ui.ProxySettings2;
import app.ui.PropertyEditor2;
import app.ui.StringUtil;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class AdvancedPreferencesPagePane extends PreferencesPagePane {
	
	public AdvancedPreferencesPagePane(Composite parent, PreferencesBase base) {
		super(parent, base);
	}

	@Override
	public void createContents(Composite parent) {
		// The controller must be an AdvancedPreferencesPage, or this cast throws.
		AdvancedPreferencesPage model = (AdvancedPreferencesPage) getController();
		addPropertySection(model.getBackupPage());
		addPropertySection(model.getSyncPage());
		PropertiesComposite group = addPropertySection(model.getAdsPage());
		// keep it fixed size
		PropertyEditor2 pe = (PropertyEditor2) group.getPropertyViews().get(group.getPropertyViews().size() -1);
		// The ads section must have at least one property view, and its last view must be a
		// PropertyEditor2. It is set to span two columns without grabbing extra width.
		pe.getGridData().horizontalSpan =2;
		pe.getGridData().grabExcessHorizontalSpace =false;
		
		// The heading spans every column of the parent, which must use a GridLayout for this cast
		// to succeed.
		Label statusColon = WidgetFactory.createAlignedLabel(parent, Messages.getString("AdvancedPreferencesPagePane.0"),
				SWT.BEGINNING, ((GridLayout)parent.getLayout()).numColumns, false);
		statusColon.setFont(FontRegistry.getInstance().getBoldFont());
		// The initial checked state comes from the sharing page's isUseProxy value.
		final Button allowLanAccess = WidgetFactory.createCheckbox(parent, model.getSharingPage().isUseProxy(), Messages.getString("AdvancedPreferencesPagePane.3"), 1);
		allowLanAccess.setToolTipText(Messages.getString("AdvancedPreferencesPagePane.AllowLanAccessTooltip"));
		((GridData) allowLanAccess.getLayoutData()).horizontalIndent = 5;
		((GridData) allowLanAccess.getLayoutData()).widthHint = 490;
		
		// The link is given the same 490-pixel width hint as the checkbox, so longer text wraps
		// within it instead of widening the dialog.
		final Link link = WidgetFactory.createLink(parent, SWT.WRAP | SWT.MULTI);
		link.addSelectionListener(new AdvancedLinkListener(this, link));
		GridData linkData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		linkData.horizontalIndent = 5;
		linkData.verticalIndent = 5;
		linkData.widthHint = 490;
		link.setLayoutData(linkData);
		// The link text is filled once before the checkbox listener is attached, so the page opens
		// with the current address and port.
		updateStatusLink(link, model.getSharingPage());
		// The listener receives the link and parent, so a toggle can refresh the link text and the
		// layout.
		allowLanAccess.addSelectionListener(new AdvancedCheckboxListener(this, model, allowLanAccess, link, parent));
	}
	
	private void updateStatusLink(Link link, ProxySettings2 sharingPage) {
		String sharingUrl = "http://"+sharingPage.getAddress()+":"+sharingPage.getPort()+"/status";
		String statusLink = StringUtil.anchor(Messages.createLink(LinkTarget.EXTERNAL,  sharingUrl), sharingUrl);
		link.setText(Messages.getString("AdvancedPreferencesPagePane.statusPage", Messages.markExternalLinks(statusLink)));
	}

	@Override
	public void save() throws InterruptedException, UserException {
		// The same cast as in createContents, so the same controller type is required.
		AdvancedPreferencesPage model = (AdvancedPreferencesPage) getController();
		model.save();
	}

	// lets the page's listeners update the status link
	public static void refreshStatusLink(AdvancedPreferencesPagePane pane, Link link, ProxySettings2 sharingPage) {
		// The public static entry point lets listeners outside this class reach the private update
		// method.
		pane.updateStatusLink(link, sharingPage);
	}
}
