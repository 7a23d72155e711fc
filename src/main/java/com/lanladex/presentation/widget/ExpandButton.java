/*
 * Draws an 11x11 toggle arrow on a canvas and fires a selection event each time it flips between
 * expanded and collapsed. One external listener receives the raw mouse, key, paint, focus and
 * traverse events and sends them back through the static forward methods into the private
 * handlers. A left-button press arms the button, moving out of bounds disarms it, and a
 * left-button release inside while still armed toggles the state. Enter, keypad Enter or Space
 * toggle it directly. Painting fills an up or down triangle centered in the area and draws a focus
 * rectangle when the button has focus.
 */
package com.lanladex.presentation.widget;

import app.ui.ExpandButtonListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;

public class ExpandButton extends Canvas {  
  /**
   * Arrow polygons as x,y pairs inside a 9x9 box; offsetPoints shifts them to the center of the
   * widget.
   */
  private static final int[] upArrowPoints = { 0, 2, 8, 2, 4, 6 };
  private static final int[] downArrowPoints = { 2, -1, 2, 8, 6, 4 };
  private boolean armed;
  private boolean expanded;
  private boolean hover;
  private Color normalColor;
  private Color hoverColor;
  
  
  public ExpandButton( Composite parent, int style ) {
    super( parent, style );    
    ExpandButtonListener listener = new ExpandButtonListener( this );
    addListener( SWT.MouseEnter, listener );
    addListener( SWT.MouseExit, listener );
    addListener( SWT.MouseDown, listener );
    addListener( SWT.MouseUp, listener );
    addListener( SWT.MouseMove, listener );
    addListener( SWT.KeyDown, listener );
    addListener( SWT.Paint, listener );
    addListener( SWT.FocusIn, listener );
    addListener( SWT.FocusOut, listener );
    addListener( SWT.Traverse, listener );
  }
  
  /**
   * The typed listener is registered for both Selection and DefaultSelection, but select only ever
   * fires Selection, so only widgetSelected is reached.
   */
  public void addSelectionListener( SelectionListener listener ) {
    TypedListener typedListener = new TypedListener( listener );
    addListener( SWT.Selection, typedListener );
    addListener( SWT.DefaultSelection, typedListener );
  }

  /**
   * Only clears armed, never sets it: once the pointer leaves (for example x == 11 on an 11-wide
   * button), only another MouseDown re-arms it.
   */
  private void handleMouseMove( Event event ) {
    if( armed ) {
      Point size = getSize();
      armed = event.x >= 0 && event.y >= 0 && event.x < size.x && event.y < size.y;
    }
  }
  
  /**
   * A release toggles only if the press started here and the pointer never left in between, so
   * press-outside or drag-off clicks are ignored.
   */
  private void handleMouseUp( Event event ) {
    if( armed && event.button == 1 ) {
      Point size = getSize();
      if( event.x >= 0 && event.y >= 0 && event.x < size.x && event.y < size.y ) {
        select( event );
      }
    }
  }
  
  private void handleMouseDown( Event event ) {
    if( event.button == 1 ) {
      armed = true;
    }
  }

  private void handleKeyDown( Event event ) {
    if( event.keyCode == SWT.CR || event.keyCode == SWT.SPACE || event.keyCode == SWT.KEYPAD_CR ) {
      select( event );
    }
  }

  /**
   * The state is flipped before listeners are notified, so a listener calling isExpanded sees the
   * new value; the new event copies only modifiers, time and position.
   */
  private void select( Event event ) {
    armed = false;
    Event newEvent = new Event();
    newEvent.stateMask = event.stateMask;
    newEvent.time = event.time;
    newEvent.x = event.x;
    newEvent.y = event.y;
    setExpanded( !expanded );
    notifyListeners( SWT.Selection, newEvent );
  }
  public void setExpanded( boolean expanded ) {
    this.expanded = expanded;
    redraw();
  }
  private void disarm( Event event ) {
    armed = false;
    redraw();
  }

  private void repaintOnEvent( Event event ) {
    redraw();
  }

  /**
   * The focus rectangle is drawn after the arrow so it sits on top, covering the whole client
   * area.
   */
  private void paint( Event event ) {
    GC gc = event.gc;
    drawArrow( gc );
    if( isFocusControl() ) {
      Rectangle clientArea = getClientArea();
      gc.setForeground( getForeground() );
      gc.drawFocus( 0, 0, clientArea.width, clientArea.height );
    }
  }
  private void drawArrow( GC gc ) {
    Color c;
    // Colour priority: system shadow when disabled, then hover colour while hovered, then normal
    // colour, then the widget foreground if neither is set.
    if( !isEnabled() ){
      c = getDisplay().getSystemColor( SWT.COLOR_WIDGET_NORMAL_SHADOW );
    } else {
      if ( hover && getHoverColor() != null) {
        c = getHoverColor();
      } else {
        if (getNormalColor() != null) {
          c = getNormalColor();
        } else {
          c = getForeground();
        }
      }
    }
    gc.setBackground( c );
    Point size = getSize();
    // With the fixed 11x11 size this gives (11 - 9) / 2 = 1, so the 9x9 arrow box starts one pixel
    // in from each edge.
    int xOffset = ( size.x - 9 ) / 2;
    int yOffset = ( size.y - 9 ) / 2;
    int[] points;
    if( expanded ) {
      points = offsetPoints( upArrowPoints, xOffset, yOffset );
    } else {
      points = offsetPoints( downArrowPoints, xOffset, yOffset );
    }
    gc.fillPolygon( points );
    // Restores the widget background on the shared GC after the fill.
    gc.setBackground( getBackground() );
  }

  /**
   * Even indices are x and odd indices are y, so the input must hold whole pairs.
   */
  private int[] offsetPoints( int[] relativePoints, int xOffset, int yOffset ) {
    int[] points = new int[ relativePoints.length ];
    for( int i = 0; i < relativePoints.length; i += 2 ) {
      points[ i ] = relativePoints[ i ] + xOffset;
    }
    for( int i = 1; i < relativePoints.length; i += 2 ) {
      points[ i ] = relativePoints[ i ] + yOffset;
    }
    return points;
  }

  @Override
  public Point computeSize( int wHint, int hHint, boolean changed ) {
    // Size hints are ignored; the button always asks for 11x11.
    return new Point( 11, 11 );
  }

  public boolean isExpanded() {
	return expanded;
  }
  
  
  public Color getNormalColor() {
	return normalColor;
  }

  public void setNormalColor(Color color) {
	this.normalColor = color;
  }

  public Color getHoverColor() {
	return hoverColor;
  }

  public void setHoverColor(Color color) {
	this.hoverColor = color;
  }

  public static void forwardRepaint( ExpandButton parent, Event event ) {
    parent.repaintOnEvent( event );
  }

  public static void forwardDisarm( ExpandButton parent, Event event ) {
    parent.disarm( event );
  }

  public static void forwardKeyDown( ExpandButton parent, Event event ) {
    parent.handleKeyDown( event );
  }

  /**
   * Only stores the flag and does not redraw; the caller has to trigger a repaint to show the
   * hover colour.
   */
  public static boolean setHover( ExpandButton parent, boolean hover ) {
    parent.hover = hover;
    return hover;
  }

  public static void forwardMouseDown( ExpandButton parent, Event event ) {
    parent.handleMouseDown( event );
  }

  public static void forwardMouseUp( ExpandButton parent, Event event ) {
    parent.handleMouseUp( event );
  }

  public static void forwardMouseMove( ExpandButton parent, Event event ) {
    parent.handleMouseMove( event );
  }

  public static void forwardPaint( ExpandButton parent, Event event ) {
    parent.paint( event );
  }
}
