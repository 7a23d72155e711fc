/*
 * Content exception whose message says a file could not be found, with the path when one is given
 * and local file diagnostics appended by getMessage.
 */
package app.ui;

/**
 * Means that something related to a file (file path) is not available for some cause.
 * 
 */
public class FileNotHereException extends ContentException {
   public FileNotHereException(String path) {
      super(buildMessage(path));
   }
   
   public FileNotHereException(String path, Throwable cause) {
      super(buildMessage(path), cause);
   }
   
   private static String buildMessage(String path) {
      // A null path or the placeholder "?" gives the bare message, with no trailing space or path.
      if (path != null && !path.equals("?")) {
         return Messages.getString("Error.FileNotHereUploadException.FindFile") + " " + path;
      } else {
         return Messages.getString("Error.FileNotHereUploadException.FindFile");
      }
   }
   
   public String getMessage() {
      String msg = super.getMessage();
      // When a LocalFile is attached, its path and presence checks are appended to the message on
      // each call.
      if (localFile != null) {
         msg += " (ext path: " + localFile.getPath(null) + 
           " has external: " + localFile.checkFileDataPresent() + 
           " is in local cache: " + localFile.hasContent() +
           " is valid: " + localFile.isValid() + ")";
      }
      return msg;
   }
   
   private LocalFile localFile;
}
