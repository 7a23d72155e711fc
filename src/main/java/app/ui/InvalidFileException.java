/*
 * Thrown by LocalFile.setNeeded once validate has marked a file invalid.
 */
package app.ui;

public class InvalidFileException extends Exception
{

}
