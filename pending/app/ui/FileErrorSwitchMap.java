package app.ui;

/**
 * Maps FileError ordinals to case numbers 1 to 15 in the order listed. Keep the numbers unique,
 * because each value selects one branch.
 */
class FileErrorSwitchMap {

    static final int[] $SwitchMap$app$ui$FileError;
    static {
        // Sized from the runtime enum, so any ordinal indexes safely. An unlisted constant reads 0
        // and falls through to a default branch.
        $SwitchMap$app$ui$FileError = new int[FileError.values().length];
        // NoSuchFieldError is swallowed per entry, so one removed constant does not stop the rest
        // of the table from loading.
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.FILEDELETED.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.FILEREADDENIED.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.FILESPACE.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.FILETOLARGEFORWUALA.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.FILEWRITEDENIED.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.FOLDERISNOTEMPTY.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.GENERIC.ordinal()] = 7;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.GENERICDB.ordinal()] = 8;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.GENERICFILE.ordinal()] = 9;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.GENERICFILESUPPORTREQUIRED.ordinal()] = 10;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.ITEMISTABU.ordinal()] = 11;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.PRECONDITON.ordinal()] = 12;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.SUPLIERISINSANE.ordinal()] = 13;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.LOCALSUPLIERISINSANE.ordinal()] = 14;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[FileError.FILENOTNORMALIZED.ordinal()] = 15;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
