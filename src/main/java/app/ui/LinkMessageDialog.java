/*
 * Shows the message built by a ProgramSuggestionFacade in a single-column Link and calls the
 * model's confirm when the dialog action runs.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class LinkMessageDialog extends BaseDialog<ProgramSuggestionFacade> {
   public LinkMessageDialog(Shell parent, ProgramSuggestionFacade model) {
      super(parent, model);
   }

   @Override
   protected void fillContent(Composite composite, ProgramSuggestionFacade model) {
      GridLayout layout = new GridLayout(1, true);
      layout.makeColumnsEqualWidth = true;
      composite.setLayout(layout);
      Link link = WidgetFactory.createLink(composite, SWT.NONE);
      link.setText(model.buildMessage());
      GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
      GC gc = new GC(link);
      // The width hint is sixty average characters in the link's font, for example 7 pixels per
      // character gives 420. The GC is disposed at once because it is only needed for this metric.
      gd.widthHint = gc.getFontMetrics().getAverageCharWidth() * 60;
      gc.dispose();
      link.setLayoutData(gd);
   }

   @Override
   protected void onAction() {
      getModel().confirm();
   }
}
