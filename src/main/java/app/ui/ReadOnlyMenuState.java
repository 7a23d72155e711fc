/*
 * A menu builder whose isReady always returns false. createReadOnly builds one and sets its
 * inherited enabled flag to true before returning it.
 */
package app.ui;

import org.eclipse.swt.widgets.Menu;

public class ReadOnlyMenuState extends MenuBuilder {
  
  public ReadOnlyMenuState( Menu menu ) {
    super( menu );
  }
  
  /* 
   * Public methods
   */
  @Override
  public boolean isReady() {
    return false;
  }
  public static MenuBuilder createReadOnly( Menu menu ) {
    MenuBuilder state = new ReadOnlyMenuState( menu );
    state.enabled = true;
    return state;
  }
}
