/*
 * Reports the condition as true exactly when the owner's isValid returns true.
 */
package app.ui;

class ConditionAdapter implements Condition2
{
    final AbstractIndex owner;


    ConditionAdapter( AbstractIndex owner )
    {

        this.owner = owner;
    }


    @Override
    public boolean evaluate()
    {

        return this.owner.isValid();
    }
}
