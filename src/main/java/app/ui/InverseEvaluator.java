/*
 * A condition that holds exactly when the owner's check with the stored flag fails.
 */
package app.ui;

class InverseEvaluator implements Condition2 {
    final boolean flag;
    final Source owner;

    InverseEvaluator(Source owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public boolean evaluate() {
        return !this.owner.check(this.flag);
    }
}
