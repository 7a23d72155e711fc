/*
 * Command failure with code 2 naming the index of an absent command item.
 */
package app.ui;

import com.lanladex.api.CommandExecutionException;

public class MissingCommandItemException extends CommandExecutionException {

    public MissingCommandItemException(int itemIndex) {
        super(2, "Command item " + itemIndex + " is missing");
    }

}
