/*
 * Closes the window's shell when run, unless it has already been disposed by then.
 */
package app.ui;

class ShellCloseTask implements Runnable {
   final MenuProvider window;
   ShellCloseTask(MenuProvider window){this.window=window;}
   @Override
   public void run() {
      if (!window.shell.isDisposed()) window.shell.close();
   }
}
