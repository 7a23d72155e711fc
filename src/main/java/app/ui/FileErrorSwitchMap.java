/*
 * Builds, once when the class initializes, a table indexed by ErrorKind ordinal that gives fifteen
 * error kinds case numbers from 1 to 15 in the order listed. A switch can read the table value
 * instead of the ordinal, so the case numbers do not depend on where a constant sits in ErrorKind.
 * Each assignment has its own try that swallows NoSuchFieldError, so a constant absent from the
 * ErrorKind loaded at runtime is skipped. Its slot, like that of any unlisted ordinal, reads 0,
 * which matches no numbered case.
 */
package app.ui;

class FileErrorSwitchMap {

    static final int[] $SwitchMap$app$ui$FileError;
    static {
        // Sized by ErrorKind.values() at runtime, so every ordinal is a valid index even if the
        // enum gains constants.
        $SwitchMap$app$ui$FileError = new int[ErrorKind.values().length];
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.FILEDELETED.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.FILEREADDENIED.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.FILESPACE.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.FILETOLARGEFORWUALA.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.FILEWRITEDENIED.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.FOLDERISNOTEMPTY.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.GENERIC.ordinal()] = 7;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.GENERICDB.ordinal()] = 8;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.GENERICFILE.ordinal()] = 9;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.GENERICFILESUPPORTREQUIRED.ordinal()] = 10;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.ITEMISTABU.ordinal()] = 11;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.PRECONDITON.ordinal()] = 12;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.SUPLIERISINSANE.ordinal()] = 13;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.LOCALSUPLIERISINSANE.ordinal()] = 14;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            FileErrorSwitchMap.$SwitchMap$app$ui$FileError[ErrorKind.FILENOTNORMALIZED.ordinal()] = 15;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
