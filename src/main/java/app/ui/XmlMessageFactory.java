/*
 * Supplies informational messages downloaded as XML. getMessages returns the cached list and
 * starts a DownloadThread when that list is missing or stale. parseMessages turns a downloaded
 * stream into message objects, dropping expired, not-yet-started, scripted and dismissed entries,
 * and prunes the stored dismissed ids. Text, dates and icons are read through findLocalized, which
 * prefers the current locale. The factory listens to the user settings and refreshes every
 * context's views when they call invoke.
 */
package app.ui;

import java.io.InputStream;
import java.net.Proxy;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlMessageFactory implements Callback3 {
    private static final Logger log = LoggerFactory.getLogger(XmlMessageFactory.class);
    Proxy proxy;
    UserSettings messageSource;
    MessageCache messageCache;
    boolean updating = false;

    /**
     * Registers itself as a listener on the settings so they can call invoke, and builds a proxy
     * from the application's proxy settings.
     */
    public XmlMessageFactory(UserSettings messageSource, MessageCache messageCache) {
        this.messageSource = messageSource;
        this.messageSource.addListener(this);
        this.messageCache = messageCache;
        proxy = new ProxySettings(AppManager.getApplicationInfo()).toProxy();
    }

    public List<ErrorDetail2> getMessages() {
        List<ErrorDetail2> list = (List<ErrorDetail2>) messageCache.getCachedList();
        long lastUpdate = messageCache.getCachedTime();
        long milliTime = Clock.milliTime();
        // No new thread starts while updating is set. Otherwise a download starts when there is no
        // list and either no update was recorded or the last one is over 300000 ms old, or
        // whenever the last update is over 3600000 ms old. For example, a list cached 40 minutes
        // ago is kept, while one cached 61 minutes ago triggers a download.
        if (!updating && ((list == null && (lastUpdate == 0 || lastUpdate + 300000 < milliTime)) || lastUpdate + 3600000 < milliTime)) {
            // Set before the thread starts, so a second call in the meantime does not launch
            // another download.
            updating = true;
            new DownloadThread(this, "XmlMessageUpdater").start();
        }

        // Returns the cached list at once, possibly null, without waiting for the download.
        return list;
    }

    public String getUrl() {
        // The download location can be overridden with the PRODUCTION_XML_DOWNLOAD_URL system
        // property.
        return System.getProperty("PRODUCTION_XML_DOWNLOAD_URL", "https://messages.example/files/client-msgs/msgs.xml");
    }

    List<ErrorDetail2> parseMessages(InputStream stream) {
        List<ErrorDetail2> messages = new ArrayList<>();
        Collection<Integer> removeDismissed = new ArrayList<>();
        Document document = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // no external entities or DTDs from the downloaded file
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            document = db.parse(stream);
        } catch (Exception e) {
            log.error("@robin XmlViewMessageFactory: XML parse error (url=" + getUrl() + ")", e);
            // Any parse failure is logged and returns null rather than an empty list.
            return null;
        }
        if (document != null) {
            NodeList messageList = document.getDocumentElement().getElementsByTagName("Message");
            if (messageList != null && messageList.getLength() > 0) {
                for (int i = 0; i < messageList.getLength(); i++) {
                    Element msg = (Element) messageList.item(i);
                    int id = parseId(msg);
                    // An id of 0, from a missing or non-numeric attribute, skips the element.
                    if (id != 0) {
                        ErrorDetail2 message = createMessage(id, msg);
                        if (message != null) {
                            // Ids already in the dialog settings count as dismissed: their
                            // messages are withheld and the ids are collected for re-adding.
                            if (!messageSource.getDialogSettings().containsId(id))
                                messages.add(message);
                            else
                                removeDismissed.add(id);
                        }
                    }
                }
            }
            // Clearing and re-adding keeps only dismissed ids that still belong to a current
            // message. For example, stored ids 3 and 7 with a feed holding active messages 3 and 5
            // show message 5 and leave only 3 stored.
            messageSource.getDialogSettings().clearIds();
            for (Integer dismiss : removeDismissed)
                messageSource.getDialogSettings().addId(dismiss);
        }

        return messages;
    }

    /**
     * Returns the numeric id attribute, or 0 after logging when it does not parse as an int.
     */
    private int parseId(Element msg) {
        int id = 0;
        String id_str = msg.getAttribute("id");
        if (id_str != null)
            try {
                id = Integer.parseInt(id_str);
            } catch (NumberFormatException e) {
                log.error("@robin XmlViewMessageFactory: Message ID error (url=" + getUrl() + ", id=" + id_str + ")", e);
                return 0;
            }
        return id;
    }

    private ErrorDetail2 createMessage(int i, Element item) {
        // check start and end date
        Date startDate = getDate(item, "Startdate");
        Date endDate = getDate(item, "Enddate");
        Date now = Calendar.getInstance().getTime();

        boolean ok = true;
        // a script condition from the downloaded file is never run; its message is not shown
        String js = getElementText(item, "Js");
        if (js != null) {
            ok = false;
        }

        // A message is dropped when its start lies after now or its end lies before now; a missing
        // or unparsable date sets no bound.
        if ((startDate != null && startDate.after(now)) || (endDate != null && endDate.before(now)) || !ok)
            return null;

        // icon
        ResourceIcon icon = createIcon(item);

        // message text
        return newMessage(i, getElementText(item, "Text"), getElementText(item, "Url"),
                getElementText(item, "Remove"), getBoolean(item, "Important"), icon, icon);
    }

    /**
     * Returns the value of the first child node of the localized element, or null when there is no
     * such element or it has no children.
     */
    private String getElementText(Element msg, String key) {
        String text = null;
        Element local = findLocalized(msg, key);
        if (local != null && local.hasChildNodes())
            text = local.getFirstChild().getNodeValue();
        return text;
    }

    /**
     * getElementsByTagName searches all descendants, not only direct children. For example, with
     * locale de_DE and Text elements tagged en, untagged and de_DE, the de_DE one is returned at
     * once. If none matches, the last untagged element wins, and other languages are never used.
     */
    private Element findLocalized(Element msg, String key) {
        Element result = null;
        String lang = Messages.getCurrentLocale().toString();
        NodeList list = msg.getElementsByTagName(key);
        if (list != null && list.getLength() > 0) {
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                String e_lang = e.getAttribute("lang");
                if (lang.equals(e_lang))
                    return e;
                else if (e_lang.isEmpty())
                    result = e;
            }
        }
        return result;
    }

    private boolean getBoolean(Element msg, String key) {
        // Boolean.parseBoolean gives true only for "true" in any letter case, and false for a null
        // text from an absent element.
        return Boolean.parseBoolean(getElementText(msg, key));
    }

    private Date getDate(Element msg, String key) {
        // A value containing T is parsed as date, hour and minute; any other value as a date only.
        // Parse errors are logged with the message id and yield null.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        Date date = null;
        String text = getElementText(msg, key);
        if (text != null) {
            if (!text.contains("T"))
                format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = format.parse(text);
            } catch (ParseException e) {
                log.error("@robin XmlViewMessageFactory: Date error (url=" + getUrl() + ", id=" + parseId(msg) + ", date=" + text + ")", e);
                return null;
            }
        }
        return date;
    }

    /**
     * Returns null when no localized Icon text exists. A type attribute of "url" loads the icon
     * through RemoteImageLoader; any other type names a resource icon.
     */
    private ResourceIcon createIcon(Element msg) {
        String icon = null;
        String type = null;
        Element iconE = findLocalized(msg, "Icon");
        if (iconE != null && iconE.hasChildNodes()) {
            icon = iconE.getFirstChild().getNodeValue();
            type = iconE.getAttribute("type");
        }
        if (icon == null)
            return null;
        if ("url".equals(type)) {
            return new RemoteImageLoader(this, icon);
        }
        return new ResourceIcon(icon);
    }


    /**
     * A message without text yields null, and parseMessages skips it. Otherwise the url becomes an
     * external link formatted into the text, and the id and remove text are passed on to the
     * RemovableItem.
     */
    private final ErrorDetail2 newMessage(int i, String text, String url, String remove, boolean important, ResourceIcon icon, ResourceIcon detailIcon) {
        if (text == null)
            return null;
        return new RemovableItem(this, Messages.markExternalLinks(Messages.format(text, Messages.createLink(LinkTarget.EXTERNAL, url))), important, icon, detailIcon, i, remove);
    }

    /**
     * Schedules a FinishTask through asyncExec for each context that has a view manager; a null
     * context list or view manager is skipped.
     */
    final void refreshViews() {
        List<BrowserContext> contexts = FacadeApplication.getRootApp().getContexts();
        if (contexts != null)
            for (BrowserContext context : contexts) {
                GroupTreeController groupTreeController = context.getViewManager();
                if (groupTreeController != null)
                    FacadeApplication.asyncExec(new FinishTask(this, groupTreeController));
            }
    }

    @Override
    public void invoke(Account account) {
        refreshViews();
    }
}
