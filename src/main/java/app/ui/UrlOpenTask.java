/*
 * Takes the URL entered in the prompt, stores it and asks the browser state to navigate there,
 * retrying once with a normalized URI.
 */
package app.ui;

import java.net.URISyntaxException;

/**
 * Shows url dialog and tries to open the entered url.
 * 
 */
class UrlOpenTask extends DeviceField {
	
	final GotoUrlAction page;
	
    UrlOpenTask(GotoUrlAction page, String title, String msg, String mask) {
        super(title, msg, mask);
        this.page = page;
    }

    @Override
    public void setValue(String url, boolean strong) throws TaskAbortException {
    	super.setValue(url, strong);
        this.openUrl(url, false);
    }
    
    /**
     * alt marks the retry. On a first failure caused by UrlException, the URL is rebuilt through
     * UriUtils.createURI and tried once more. Any other failure, or a failed retry, is reported
     * and turned into TaskAbortException, while a TaskAbortException passes straight through.
     */
    private void openUrl(String url, boolean alt) throws TaskAbortException {
        try {
            this.page.getParentContext().getBrowserState().navigateToUrl(url);
        } catch (TaskAbortException exc) {
            throw exc;
        } catch(UserException exc) {
            if(exc.getCause() instanceof UrlException && !alt) {
                String adjusted;
                try {
                   adjusted = UriUtils.createURI(url).toString();
                   this.openUrl(adjusted, true);
                } catch(URISyntaxException exc2) {
                    // If the URL cannot be parsed, the original navigation error is the one
                    // reported.
                    this.page.getApplication().reportError(exc);
                    throw new TaskAbortException();
                }
            } else {
                this.page.getApplication().reportError(exc);
                throw new TaskAbortException();
            }
        }
    }

}
