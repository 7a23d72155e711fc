/*
 * Measures bandwidth through the list part's task and fills the upload and download limit fields
 * with 90 percent of each measured rate. For example, a measured 1000 becomes a limit of 900
 * before formatting. Each outcome is reported through the shared task.
 */
package app.ui;

import java.io.IOException;

class BandwidthMeasureTask implements Runnable
{
    final ListPart listPart;
    final BandwidthGuessListener listener;
    
    
    BandwidthMeasureTask(BandwidthGuessListener listener, ListPart listPart)
    {
        this.listener = listener;
        this.listPart = listPart;
    }
    
    
    @Override
    public void run()
    {
        try
        {
            BandwidthEstimator estimator = new BandwidthEstimator();
            estimator.measureBandwidth(listPart.getTask());

            // use 90 % of the measured values as limits
            listener.bandwidth.getUploadLimitField().setValue(
                Formatter.formatRate(estimator.getUploadBandwidth() * 0.9));
            listener.bandwidth.getDownloadLimitField().setValue(
                Formatter.formatRate(estimator.getDownloadBandwidth() * 0.9));
            // The update is scheduled only after both fields hold their new values.
            listener.bandwidth.scheduleUpdate();
        }
        catch (IOException ex)
        {
            listPart.reportError(ex, false);
        }
        catch (InterruptedException ex)
        {
            // Restores the interrupt flag so that code further up the thread can still see the
            // interruption.
            Thread.currentThread().interrupt();
            listPart.getTask().notifyProblem(ex);
        }
        catch (TaskAbortException ex)
        {
        }
        catch (UserException ex)
        {
            listPart.getTask().notifyProblem(ex);
        }
        finally
        {
            // Runs on every path, including abort, so the progress dialog always learns that the
            // task has ended.
            listPart.getTask().done();
        }
    }
    
}
