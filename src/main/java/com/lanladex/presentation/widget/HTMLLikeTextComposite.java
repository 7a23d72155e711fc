/*
 * Wraps one StyledText that fills the composite's width and shows markup-like text. setText runs
 * the input through RichTextParser, sets the plain text, then applies each parsed style range. One
 * LinkClickHandler listens for mouse moves and clicks on the text. Colour changes to the composite
 * are copied to the inner text widget.
 */
package com.lanladex.presentation.widget;

import app.ui.FontRegistry;
import app.ui.LinkClickHandler;
import app.ui.RichTextParser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HTMLLikeTextComposite extends Composite
{
	  public static final Logger log = LoggerFactory.getLogger( HTMLLikeTextComposite.class );
	  private StyledText styledText;
	  
	  private LinkClickHandler mouseHandler;
	  
	  
	  public HTMLLikeTextComposite( Composite composite, String text )  {
		    // Defaults to a read-only, wrapping, multi-line text.
		    this( composite, SWT.WRAP | SWT.MULTI | SWT.READ_ONLY, text );  
	  }  
	  
	  public HTMLLikeTextComposite( Composite parent, int options )  {
	    this( parent, options, "" );  
	  }  

	  public HTMLLikeTextComposite( Composite parent, int options, String text ) {
	    super( parent, SWT.NONE );
	    setLayout( new GridLayout( 1, false ) );

	    styledText = new StyledText( this, options );
	    GridData data = new GridData( SWT.FILL, SWT.FILL, true, false, 1, 1 );
	    styledText.setLayoutData( data );
	    styledText.setFont(FontRegistry.getInstance().getSystemFont());
	    // Text is set before the mouse handler is attached, so the handler only sees text that is
	    // already styled.
	    setText(text);
	    
	    mouseHandler = new LinkClickHandler(this);
	    styledText.addMouseMoveListener(mouseHandler);
	    styledText.addMouseListener(mouseHandler);
	    
	  }
	  
	  @Override
	public void setBackground( Color color ) {
	    super.setBackground( color );
	    styledText.setBackground( color );
	  }
	  
	  @Override
	public void setForeground( Color color ) {
	    super.setForeground( color );
	    styledText.setForeground( color );
	  }
	  
	  public void setText(String text)
	  {
		  // Calls on a disposed widget return silently instead of throwing.
		  if (styledText == null || styledText.isDisposed())
			  return;
		  
		  RichTextParser parser = new RichTextParser(text);
		  styledText.setText(parser.getText());
		    // Style ranges go on after setText, because StyledText.setText clears any earlier
		    // styles.
		    for (StyleRange styleRange : parser.getStyleRanges()) {
		    	styledText.setStyleRange(styleRange);
		    }
	  }
	  
	  /**
	   * Static access to the private StyledText for code outside the class.
	   */
	  public static StyledText getStyledText(HTMLLikeTextComposite composite) {
		    return composite.styledText;
		  }
}
