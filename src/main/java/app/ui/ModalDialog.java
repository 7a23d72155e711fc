/*
 * Dialog listener that can also close itself and prompt when no account exists.
 */
package app.ui;

public interface ModalDialog extends DialogListener {
   void close();

   void showNoAccountPrompt();
}
