/*
 * Joins parts into an Appendable with a fixed separator placed only between parts. Each part must
 * be non-null; a CharSequence is appended as is, and anything else through toString. useForNull
 * returns a NullAwareJoiner built from this joiner and the given replacement text.
 */
package app.ui;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Iterator;

import javax.annotation.CheckReturnValue;

public class Joiner {
   private final String separator;

   public static Joiner on(String separator) {
      return new Joiner(separator);
   }

   private Joiner(String separator) {
      this.separator = Preconditions.checkNotNull(separator);
   }

   Joiner(Joiner prototype) {
      this.separator = prototype.separator;
   }

   public <A extends Appendable> A appendTo(A appendable, Iterator<?> parts) throws IOException {
      Preconditions.checkNotNull(appendable);
      if(parts.hasNext()) {
         // The first part is written with no separator before it, so parts a, b, c with ", " give
         // a, b, c.
         appendable.append(this.toCharSequence(parts.next()));

         while(parts.hasNext()) {
            appendable.append(this.separator);
            appendable.append(this.toCharSequence(parts.next()));
         }
      }

      return appendable;
   }

   public final StringBuilder appendTo(StringBuilder builder, Iterable<?> parts) {
      return this.appendTo(builder, parts.iterator());
   }

   public final StringBuilder appendTo(StringBuilder builder, Iterator<?> parts) {
      try {
         this.appendTo((Appendable)builder, parts);
         return builder;
      } catch (IOException e) {
         // StringBuilder.append does not throw IOException, so this path is not expected to run.
         throw new AssertionError(e);
      }
   }

   @CheckReturnValue
   public Joiner useForNull(String nullText) {
      Preconditions.checkNotNull(nullText);
      return new NullAwareJoiner(this, this, nullText);
   }

   CharSequence toCharSequence(Object part) {
      Preconditions.checkNotNull(part);
      return part instanceof CharSequence?(CharSequence)part:part.toString();
   }
}
