package app.ui;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Rejects the files that hold user settings, such as Lanladex.cfg, Prefs.index, Prefs.db, Prefs2.db
 * and Machine.dat, so they survive the deletion.
 */
class UninstallFileFilter implements FileFilter {
   Pattern pattern;
   final UninstallerFacade owner;

   UninstallFileFilter(UninstallerFacade facade) {
      owner = facade;
      this.pattern = Pattern.compile("Wuala\\.cfg|Prefs(\\.index|\\d*\\.db)|Machine\\.dat");
   }

   @Override
   public boolean accept(File file) {
      String name = file.getName();
      // matches() needs the whole name to match, so "Lanladex.cfg.bak" is still accepted for
      // deletion.
      return !pattern.matcher(name).matches();
   }
}
