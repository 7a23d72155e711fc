/*
 * Sets the height field of every event it handles to 25, so all handled items get the same fixed
 * height.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyMembersPane;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ItemHeightListener
  implements Listener
{
   @Override
   public void handleEvent(Event event)
  {
    event.height = 25;
  }

  public ItemHeightListener(CompanyMembersPane membersPane)
  {
    this.pane = membersPane;
  }

  final CompanyMembersPane pane;
}
