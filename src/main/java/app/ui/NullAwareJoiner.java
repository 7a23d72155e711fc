package app.ui;

/**
 * Joiner that writes nullText in place of null parts.
 */
final class NullAwareJoiner extends Joiner {
   private final String nullText;

   NullAwareJoiner(Joiner prototype, Joiner outer, String nullText) {
      super(prototype);
      this.nullText = nullText;
   }

   @Override
   CharSequence toCharSequence(Object part) {
      return part == null ? nullText : super.toCharSequence(part);
   }
}
