/*
 * Empty subclass of RoofException; it adds no fields or behavior.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;

public class BaseRoofException extends RoofException
{

}
