/*
 * Shows an expand arrow and a clickable title on a two-column grid, with an optional content
 * control spanning both columns below them. The pane acts as its own command: the title label runs
 * execute and the arrow's toggle listener calls back into it, and execute flips the expanded
 * state. setExpanded keeps the arrow, the content visibility and the parent layout in step, then
 * fires Resize and Expand. Content must be a child of this pane and is attached with setContent.
 */
package com.lanladex.presentation.widget;

import app.ui.Command3;
import app.ui.ColorCache;
import app.ui.EmphasizedCommandLabel;
import app.ui.ExpandPaneToggleListener;
import app.ui.LocationField;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public class ExpandablePane extends Composite implements Command3 {  

  // Widgets
  private ExpandButton expandButton;
  private LocationField bodyPane;
  private Control content;

  // Model attributes
  private String title;
  private boolean indentContent;
  private boolean expanded;
  
  public ExpandablePane( Composite parent, ColorCache colorScheme ) 
  {
	  this(parent, colorScheme, false);
  }
  
  /**
   * When reverse is true, the normal and hover arrow colours swap the primary button style's
   * foreground and background.
   */
  public ExpandablePane( Composite parent, ColorCache colorScheme, boolean reverse ) {
    super( parent, SWT.NO_SCROLL );
    this.title = "";
    this.expanded = false;
    this.indentContent = false;
    GridLayout layout = new GridLayout( 2, false );
    layout.marginWidth = 0;
    setLayout( layout );
    expandButton = new ExpandButton( this, SWT.NONE );
    if (reverse) {
    	expandButton.setNormalColor(colorScheme.getPrimaryButtonStyle().getBackground());   
    	expandButton.setHoverColor(colorScheme.getPrimaryButtonStyle().getForeground());
    } else {
    	expandButton.setNormalColor(colorScheme.getPrimaryButtonStyle().getForeground());
    	expandButton.setHoverColor(colorScheme.getPrimaryButtonStyle().getBackground());
    }
    expandButton.addSelectionListener( new ExpandPaneToggleListener( this ) );
    // The title label is given this pane as its command, so its text comes from getCommandName,
    // which starts as the empty title.
    bodyPane = new EmphasizedCommandLabel( this, this, colorScheme.getPrimaryButtonStyle(), reverse  );
    GridData data = new GridData( SWT.BEGINNING, SWT.BEGINNING, true, false );
    bodyPane.setLayoutData( data );
    bodyPane.applyCommand(this);
  }
  
  /**
   * Disabling collapses the view but leaves the expanded field untouched, so enabling again
   * restores the earlier state; neither branch fires Expand.
   */
  public void setEnabled( boolean enabled ) {
    super.setEnabled( enabled );
    bodyPane.getLabel().setEnabled( enabled );
    if( enabled ) {
      expandButton.setExpanded( expanded );
      applyVisibility( expanded );
      getParent().layout();
      notifyListeners( SWT.Resize, new Event() );
    } else {
      expandButton.setExpanded( false );
      applyVisibility( false );
      getParent().layout();
      notifyListeners( SWT.Resize, new Event() );
    }
  }

  public void setExpanded( boolean expanded ) {
    this.expanded = expanded;
    expandButton.setExpanded( expanded );
    applyVisibility( expanded );
    getParent().layout();
    notifyListeners( SWT.Resize, new Event() );
    notifyListeners(SWT.Expand, new Event());
  }
  
  public boolean getExpanded() {
	return expanded;
  }

  public void setContent( Control content ) {
    // The assert runs only when assertions are enabled; otherwise null content fails on the next
    // line.
    assert content != null && content.getParent().equals( this );
    this.content = content;
    // Content spans every column of the grid (two here), so it sits on its own row under the arrow
    // and title.
    content.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, false, ( ( GridLayout )getLayout() ).numColumns, 1 ) );
    updateIndent();
    applyVisibility( expanded );
  }

  /**
   * layout runs first so the label location is current; the indent lines content up with the title
   * text, measured from inside the left margin.
   */
  private void updateIndent() {
    if( content != null ) {
      layout();
      int indent = 0;
      if( indentContent ) {
        indent = bodyPane.getLabel().getLocation().x - ( ( GridLayout )getLayout() ).marginWidth;
      }
      ( ( GridData )content.getLayoutData() ).horizontalIndent = indent;
    }
  }

  /**
   * Setting exclude as well as hiding the control stops the grid from reserving empty space for
   * collapsed content.
   */
  private void applyVisibility( boolean expanded ) {
    if( content != null ) {
      ( ( GridData )content.getLayoutData() ).exclude = !expanded;
      content.setVisible( expanded );
    }
  }

  /**
   * Applying the command again makes the label pick up the new name.
   */
  public void setTitle(String title){
	  this.title = title;
	  bodyPane.applyCommand(this);
  }
  public void execute() {setExpanded(!getExpanded());}

  public String getCommandName() {return title;}
}
