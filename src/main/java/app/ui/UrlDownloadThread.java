/*
 * Downloads each dropped URL into the owner's workspace repository on a thread of its own. For
 * each URL it checks the URI syntax, creates a FileInsertHandler data source, derives a file name
 * and resolves it through findByName, then transfers the URL into the target folder with a
 * UrlLinkTaskFactory. Errors end the loop and become user problems on the monitor, except that a
 * storage quota error goes to the owner's transfer error handling. The monitor is marked done in
 * every case.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

class UrlDownloadThread extends Thread {

  final FolderItem2 visitor;

  final URL[] urls;

  final FixedWorkProgress context;

  final ResourceNode listener;

  final DropPosition owner;

  UrlDownloadThread(DropPosition owner, URL[] urls, FixedWorkProgress context,
    FolderItem2 visitor, ResourceNode listener) {
    this.owner = owner;
    this.urls = urls;
    this.context = context;
    this.visitor = visitor;
    this.listener = listener;
  }

  @Override
  public void run() {
    try {
      try {
        for (int i = 0; i < urls.length; i++) {
          URL url = urls[i];

          try {
            // The conversion only validates the syntax; a bad URL stops the loop, so later URLs
            // are not downloaded.
            url.toURI();
          } catch (final URISyntaxException e) {
            throw new UserException(Messages.getString(
              "EditPasteAction.10",
              url), false);
          }

          // A new data source is made for each URL; its third argument is true when more than one
          // URL was dropped.
          DataSource fileStore =
            new FileInsertHandler(owner.getWorkspace()
              .getRepository(), context, urls.length > 1);

          String name;
          if (DropPosition.isWebPage(url)) {
            name = url.getHost() + ".url";
          } else {
            // Uses the last path segment, so a path /docs/a.pdf gives a.pdf and a path /docs/
            // gives docs.
            name = new File(url.getPath()).getName();
          }

          FileName fileName = fileStore.findByName(name);

          UrlLinkTaskFactory df =
            new UrlLinkTaskFactory(this, (CancellableMonitor) context
              .getMonitor(), fileStore, url);
          df.transfer(visitor, fileName);
        }

      } catch (final ContentException e) {
        throw new UserException(e);
      } catch (final StorageQuotaException e) {
        // A quota error also stops the remaining URLs, but it is handed to the owner instead of
        // the monitor.
        owner.handleTransferError(e, listener);
      } catch (final InterruptedException e) {
        // ignore
      } catch (final ServiceException e) {
        throw new UserException(e);
      } catch (ExceededMaxFileSizeException e) {
        throw new UserException(e, false);
      } catch (final IOException e) {
        throw new UserException(e);
      }
    } catch (TaskAbortException abort) {
      // ignore
    } catch (final UserException m) {
      ((CancellableMonitor) context.getMonitor()).notifyProblem(m);
    } finally {
      ((CancellableMonitor) context.getMonitor()).done();
    }
  }

}
