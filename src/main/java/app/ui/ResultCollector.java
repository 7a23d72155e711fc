/*
 * Captures one GroupTable through any of three callback interfaces. Each stores the table as the
 * AbstractIndex result, so one object can serve senders expecting any of them.
 */
package app.ui;

public class ResultCollector extends AbstractIndex<GroupTable>
        implements SearchAnswerHandler, SearchResultHandler, FinalAnswerHandler {

    @Override
    public void handleFinal(GroupTable groupTable) {
        super.setResult(groupTable);
    }


    @Override
    public void handleAnswer(GroupTable groupTable) {
        super.setResult(groupTable);
    }



    @Override
    public void handleResult(GroupTable result) {
        super.setResult(result);
    }



}
