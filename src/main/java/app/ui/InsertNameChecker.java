/*
 * Validator for the rename prompt. resolveText returns null for a name that parses and is
 * portable. Otherwise it returns the non-portable message, which is also returned when parsing
 * throws.
 */
package app.ui;

class InsertNameChecker extends DeviceField {

  final FileInsertHandler owner;

  InsertNameChecker(FileInsertHandler source, String title, String message, String name) {
    super(title, message, name);
    this.owner = source;
  }

  @Override
  public String resolveText(String text) {
    try {
      return FileName.createChecked(text).isPortable()
          ? null
          : Messages.getString("InsertSupport.0." + false);
    } catch (InvalidFileNameException e) {
      return Messages.getString("InsertSupport.0." + false);
    }
  }

}
