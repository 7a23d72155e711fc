/*
 * Shows the about dialog: a version block, a legal notice and links to the terms, privacy and
 * usage guidelines pages. The constructor submits a VersionCheckRunnable, which calls checkVersion
 * on a pool thread and posts the resulting text back into versionLink through VersionTextRunnable.
 * Each link's listener opens its own URL through the launchUrl service. versionLink is
 * package-visible so those helpers can reach it.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class AboutDialog extends BaseDialog<DialogBase>
{
  /**
   * Built once per class load: the release notes label wrapped in an anchor from createLink and
   * marked as external, so the Link widget renders it as a clickable segment inside
   * getVersionString.
   */
  private static final String releaseNotesUrl = Messages.markExternalLinks(StringUtil.anchor(Messages.createLink(LinkTarget.EXTERNAL, null), Messages.getString("HelpReleaseNotesAction.0")));
  /**
   * Set first by fillContent, then replaced by VersionTextRunnable when the background check ends.
   */
  Link versionLink;
  private final IApplicationInfo appInfo;

  public AboutDialog(Shell shell, IApplicationInfo applicationInfo)
  {
    super(shell, new AboutDialogDescriptor());
    this.appInfo = applicationInfo;
    getFooterPane().getOkButton().setFocus();
    // The check reads the remote version stamp and may block, so it runs off the UI thread.
    TaskExecutor.submitToPool(new VersionCheckRunnable(this));
  }

  @Override
  protected void fillContent(Composite composite, DialogBase descriptor)
  {
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 7;
    composite.setLayout(layout);
    Label versionTitle = WidgetFactory.createLabel(composite, SWT.WRAP);
    versionTitle.setFont(FontRegistry.getInstance().getHeaderFont());
    versionTitle.setText(Messages.getString("AboutDialog.Version"));
    versionTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    this.versionLink = WidgetFactory.createLink(composite, SWT.NONE);
    // Until the check finishes, the link shows the version string followed by the AboutDialog.6
    // message.
    this.versionLink.setText(getVersionString() + " " + Messages.getString("AboutDialog.6"));
    this.versionLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // A click anywhere in this link, including the anchor inside the version string, opens the
    // release notes URL.
    this.versionLink.addSelectionListener(new ReleaseNotesListener(this));
    Label legalNotice = WidgetFactory.createLabel(composite, SWT.NONE);
    // Only this row grabs extra vertical space, so spare height in the dialog pushes the
    // information section downward.
    legalNotice.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
    legalNotice.setText(Messages.getString("AboutDialog.legalNotice", String.valueOf(2014)));
    Label informationTitle = WidgetFactory.createLabel(composite, SWT.NONE);
    informationTitle.setFont(FontRegistry.getInstance().getHeaderFont());
    informationTitle.setText(Messages.getString("AboutDialog.Information"));
    GridData informationData = new GridData(SWT.FILL, SWT.FILL, true, false);
    informationData.verticalIndent = 12;
    informationTitle.setLayoutData(informationData);
    Link termsLink = WidgetFactory.createLink(composite, SWT.NONE);
    termsLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    termsLink.setText(Messages.markExternalLinks(StringUtil.anchor(Messages.createLink(LinkTarget.EXTERNAL, null), Messages.getString("HelpTermsOfServiceAction.0"))));
    termsLink.addSelectionListener(new TermsOfServiceListener(this));
    Link privacyLink = WidgetFactory.createLink(composite, SWT.NONE);
    privacyLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    privacyLink.setText(Messages.markExternalLinks(StringUtil.anchor(Messages.createLink(LinkTarget.EXTERNAL, null), Messages.getString("HelpPrivacyAction.0"))));
    privacyLink.addSelectionListener(new PrivacyListener(this));
    Link guidelinesLink = WidgetFactory.createLink(composite, SWT.NONE);
    guidelinesLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    guidelinesLink.setText(Messages.markExternalLinks(StringUtil.anchor(Messages.createLink(LinkTarget.EXTERNAL, null), Messages.getString("HelpUsageGuidelinesAction.0"))));
    guidelinesLink.addSelectionListener(new UsageGuidelinesListener(this));
  }

  /**
   * Example: remote 12 and local 10 give the AboutDialogCheck.1 message with the version string
   * and 12. Equal stamps give the version.same message. Remote 9 and local 10 give the bare
   * version string.
   */
  final String checkVersion()
  {
    try
    {
      int remoteVersion = this.appInfo.getRemoteVersionStamp();
      int localVersion = this.appInfo.getVersion();
      if (remoteVersion == localVersion)
        return Messages.getString("AboutDialogCheck.version.same", getVersionString());
      if (remoteVersion > localVersion)
        return Messages.getString("AboutDialogCheck.1", getVersionString(), Integer.valueOf(remoteVersion));
      return getVersionString();
    }
    catch (IOException e)
    {
    }
    // Reached only when one of the two version calls throws IOException.
    return getVersionString() + " " + Messages.getString("AboutDialogCheck.5");
  }

  private String getVersionString()
  {
    // Joins the AboutDialog.1 label, the quoted release name, the release notes anchor in
    // parentheses, a line break and the string form of the application info.
    return Messages.getString("AboutDialog.1") + " '" + "Nadelhorn" + "' (" + releaseNotesUrl + ")\n" + this.appInfo;
  }
}
