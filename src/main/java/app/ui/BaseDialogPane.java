/*
 * Wizard page control that reports a preferred width and height of 0 unless a subclass overrides
 * them.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

public class BaseDialogPane extends WizardPageControl
{
  public BaseDialogPane(Composite composite, PaneBinding binding)
  {
    super(composite, binding);
  }

  public int getPreferredWidth()
  {
    return 0;
  }

  public int getPreferredHeight()
  {
    return 0;
  }
}
