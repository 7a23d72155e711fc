/*
 * Checks a folder name in order: present and non-empty, at most 1024 characters, no leading or
 * trailing space, no trailing dot, then portable characters according to FileName. The first
 * failing check returns an ERROR result with a localized message. Passing every check returns
 * VALID with an empty message.
 */
package app.ui;

public class FolderNameValidator {

    public static ValidationResult validateFolderName(String folderName) {
        if (folderName == null) {
            return new ValidationResult(MessageLevel.ERROR, Messages.getString("CreateSynchronizationDialog.LanladexFolderEmpty"));
        } else {
            if (folderName.length() == 0) {
                return new ValidationResult(MessageLevel.ERROR, Messages.getString("CreateSynchronizationDialog.LanladexFolderEmpty"));
            } else {
                // A name of 1024 characters passes and one of 1025 fails. The limit is passed into
                // the message as text.
                if (folderName != null && folderName.length() > 1024) {
                    return new ValidationResult(MessageLevel.ERROR,
                            Messages.getString("CreateSynchronizationDialog.LanladexFolderTooLong",
                                    String.valueOf(1024)));
                } else {
                    // Only the space character is tested here. Other leading or trailing
                    // characters are left to the later checks.
                    if (folderName.startsWith(" ") || folderName.endsWith(" ")) {
                        return new ValidationResult(MessageLevel.ERROR, Messages.getString("CreateSynchronizationDialog.LanladexFolderHasEnclosingWhitespaces"));
                    } else {
                        if (folderName.endsWith(".")) {
                            return new ValidationResult(MessageLevel.ERROR, Messages.getString("CreateSynchronizationDialog.LanladexFolderHasEndingDot"));
                        } else {
                            if (!FileName.isPortableName(folderName)) {
                                // The message is filled with the name and a description of its
                                // illegal characters.
                                return new ValidationResult(MessageLevel.ERROR, Messages.getString("CreateSynchronizationDialog.FolderNameInvalid", folderName, FileName.describeIllegalChars(folderName)));
                            } else {

                                // None of these results has a condition, so isValid() on any of
                                // them is true. Only the level separates errors from VALID.
                                return new ValidationResult(MessageLevel.VALID, "");
                            }

                        }
                    }
                }
            }
        }
    }

}
