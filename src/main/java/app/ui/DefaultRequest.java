/*
 * A ContentException subtype that adds no members of its own.
 */
package app.ui;

public class DefaultRequest extends ContentException
{
}
