/*
 * Command failure with code 4 that names the failing command item and its error text.
 */
package app.ui;

import com.lanladex.api.CommandExecutionException;

public class CommandItemErrorException extends CommandExecutionException {

    public CommandItemErrorException(int itemIndex, String errorMessage) {
        super(4, "Command item " + itemIndex + " is on error : " + errorMessage);
    }

}
