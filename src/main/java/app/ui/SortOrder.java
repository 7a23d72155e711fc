/*
 * Defines the sort keys, each paired by name with a REVERSE_ variant, except DEFAULT.
 */
package app.ui;

/**
 * Defines a sort order.
 */
public enum SortOrder {
  NAME, 
  DEFAULT,
  INSERTION_DATE, 
  MODIFICATION_DATE, 
  VIEW, 
  TYPE, 
  SIZE, 
  FAVORITE, 
  COMMENTS,
  EXTRAS_ISO,
  EXTRAS_EXPOSURE,
  EXTRAS_APERTURE,
  EXTRAS_FOCAL_LENGTH,
  EXTRAS_MODEL,
  EXTRAS_LENS,
  EXTRAS_RESOLUTION,
  EXTRAS_TAKEN,
  EXTRAS_ARTIST,
  EXTRAS_ALBUM,
  EXTRAS_GENRE,
  EXTRAS_YEAR,
  NOTIFICATIONS,
  
  REVERSE_NAME, 
  REVERSE_INSERTION_DATE, 
  REVERSE_MODIFICATION_DATE, 
  REVERSE_VIEW, 
  REVERSE_TYPE, 
  REVERSE_SIZE, 
  REVERSE_FAVORITE, 
  REVERSE_COMMENTS,
  REVERSE_EXTRAS_ISO,
  REVERSE_EXTRAS_EXPOSURE,
  REVERSE_EXTRAS_APERTURE,
  REVERSE_EXTRAS_FOCAL_LENGTH,
  REVERSE_EXTRAS_MODEL,
  REVERSE_EXTRAS_LENS,
  REVERSE_EXTRAS_RESOLUTION,
  REVERSE_EXTRAS_TAKEN,
  REVERSE_EXTRAS_ARTIST,
  REVERSE_EXTRAS_ALBUM,
  REVERSE_EXTRAS_GENRE,
  REVERSE_EXTRAS_YEAR,
  REVERSE_NOTIFICATIONS;

  /**
   * Toggling strips or adds the REVERSE_ prefix by name, e.g. NAME becomes REVERSE_NAME and back.
   * DEFAULT has no reverse, so valueOf throws and DEFAULT is returned unchanged.
   */
  public SortOrder toggleReverse() {
    // Any constant that starts with REVERSE must be REVERSE_ plus an existing name, or valueOf
    // throws here uncaught.
    if (this.name().startsWith("REVERSE")) {
      return valueOf(this.name().substring("REVERSE_".length()));
    }
    try {
      return valueOf("REVERSE_" + this.name());
    } catch (IllegalArgumentException e) {
      return this;
    }
  }

  public boolean isReverse() {
    return this.name().startsWith("REVERSE");
  }
}
