/*
 * SingleMatchFinder over two element keys that reports LockMode.NONE for every element it is asked
 * about.
 */
package app.ui;

class NoOpPolicy extends SingleMatchFinder {
   final ContractGuardOp outer;

   NoOpPolicy(ContractGuardOp outer, ElementKey a, ElementKey b) {
      super(a, b);
      this.outer = outer;
   }

   @Override
   public LockMode lockModeOf(Element2 el) {
      return LockMode.NONE;
   }
}
