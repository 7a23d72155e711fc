/*
 * Runs on TaskExecutor.SHARED, fetching each harness result by label index and storing it through
 * TestStatusPane.set, which calls scheduleUpdate.
 */
package app.ui;

class TestResultUpdater implements Runnable
{
    final TestHarness test;
    final TestStatusPane pane;
    
    TestResultUpdater(TestStatusPane pane, TestHarness test)
    {
        this.pane = pane;
        this.test = test;
    }
    
    @Override
    public void run()
    {
        for(int i = 0; i < this.pane.labels.length; i++)
        {
            this.pane.set(i, test.getResult(i));
        }
    }
    
}
