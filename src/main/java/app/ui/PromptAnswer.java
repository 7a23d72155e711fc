/*
 * Answer to a yes/no prompt that may also be remembered. fromFlags(true, true) gives ALWAYS_YES;
 * the two tests read the flags back.
 */
package app.ui;

public enum PromptAnswer {
   YES,
   NO,
   ALWAYS_YES,
   ALWAYS_NO;

   public boolean isAffirmative() {
      return this == YES || this == ALWAYS_YES;
   }

   public boolean isAlways() {
      return this == ALWAYS_NO || this == ALWAYS_YES;
   }

   public static PromptAnswer fromFlags(boolean affirmative, boolean always) {
      return affirmative?(always?ALWAYS_YES:YES):(always?ALWAYS_NO:NO);
   }
}
