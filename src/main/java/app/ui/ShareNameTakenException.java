package app.ui;

import com.lanladex.roof.exception.RoofException;

/**
 * Thrown when a share addition is requested with a name that is already taken
 */
public class ShareNameTakenException extends RoofException {

}
