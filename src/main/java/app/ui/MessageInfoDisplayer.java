/*
 * Background thread that removes every message that is not confirmed, treating a message whose
 * check throws as unconfirmed. It then queues a MessageDisplayRunnable to show the messages that
 * remain.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

// thread for getting message status
class MessageInfoDisplayer extends Thread {
   final List messages;
   final MenuProvider window;
   MessageInfoDisplayer(MenuProvider window, String name, List messages){
      super(name);
      this.window=window;
      this.messages = messages;
   }
   @Override
   public void run() {
      Iterator it = messages.iterator();
      while (it.hasNext()) {
         MessageInfo msg = (MessageInfo)it.next();
         boolean confirmed = false;
         try {
            confirmed = msg.getConfirmed();               
         } catch (Exception e) {
            MenuProvider.log.error("Unexpected error ", e);
         }
         // Removing through the iterator allows the list to change while it is being walked.
         if (!confirmed) it.remove();
      }
      FacadeApplication.asyncExec(new MessageDisplayRunnable(this));
   }

}
