package app.ui;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Shows one tool bar and hides all the others.
 */
public final class ToolBarVisibilityListener
    implements Listener
{
      /**
       * All the tool bars of which only one has to be visible at a time.
       */
      final List toolBars;

      /**
       * The tool bar to show.
       */
      final ToolBar toolBar;

      /**
       * Creates a new tool bar visibility listener.
       *
       * @param toolBars All the tool bars of which only one has to be visible at a time.
       * @param toolBar The one tool bar to set visible.
       */
      public ToolBarVisibilityListener(List toolBars, ToolBar toolBar) {
          this.toolBars = toolBars;
          this.toolBar = toolBar;
      }

      /**
       * Makes the new tool bar visible and all the other tool bars
       * invisible.
       *
       * @param event The visibility event triggering the listener.
       */
      public void handleEvent(Event event) {
          for (Iterator toolBarIter = toolBars.iterator(); toolBarIter.hasNext(); ) {
              ToolBar nextTb = (ToolBar)toolBarIter.next();
              // Exactly one bar ends up visible, provided the given bar is in the list; otherwise
              // all are hidden.
              if (nextTb.equals(toolBar)) {
                  nextTb.setVisible(true);
              }
              else {
                  nextTb.setVisible(false);
              }
          }
      }

  }
