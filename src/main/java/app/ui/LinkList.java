/*
 * Holds ItemLinks in an array that insert keeps ordered by LinkComparator, and writes them as a
 * packed count followed by each link. Links read from a stream stay encrypted until resolveAll
 * decrypts them; any that fail are logged and dropped. Mutators replace the array reference rather
 * than changing it, and toBytes and copy read the reference once into a local.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinkList
    {
    private static final Logger log = LoggerFactory.getLogger(LinkList.class);

    private static final Comparator<ItemLink> linkOrder = new LinkComparator();

    private ItemLink[] links;

    public LinkList()
        {
        this.links = new ItemLink[0];
        }

    public LinkList(ByteBuffer src)
        {
        int length = BufferCodec.readPackedInt(src);
        // Each link takes at least 3 bytes (version and a 2-byte length), so a count above the
        // remaining bytes is rejected before the array is allocated.
        if (length < 0 || length > src.remaining())
            throw new BufferUnderflowException();
        ItemLink[] tmp = new ItemLink[length];
        for (int i = 0; i < tmp.length; i++)
            tmp[i] = ItemLink.fromBytes(src);
        this.links = tmp;
        }

    private LinkList(ItemLink[] links)
        {
        this.links = links;
        }

    /**
     * Resolves every link with one cipher. After a failed link is dropped, i is stepped back so
     * the link that moved into its slot is checked next: for a, b, c with b failing, the array
     * becomes a, c and c is resolved next.
     */
    public synchronized void resolveAll(VersionedKey cipher)
        {
        for (int i = 0; i < this.links.length; i++)
            try
                {
                this.links[i].resolve(cipher);

                // force resolve, to get any exceptions
                this.links[i].getItem();
                }
            catch (LinkedRuntimeException e)
                {
                log.error("Lost link, " + e, e);
                // drop the link that could not be resolved
                this.links = ArrayUtil.removeAt(this.links, i, new ItemLink[this.links.length - 1]);
                i--;
                }
            catch (BufferUnderflowException e)
                {
                log.warn("Lost link, " + e, e);
                // drop the link that could not be resolved
                this.links = ArrayUtil.removeAt(this.links, i, new ItemLink[this.links.length - 1]);
                i--;
                }
        check();
        }

    /**
     * Has effect only with assertions enabled.
     */
    public void check()
        {
        for (ItemLink link : this.links)
            assert link.getItem() != null;
        }

    /**
     * Relies on the array already being sorted. A negative binarySearch result encodes the
     * insertion point as minus the point minus one, so -3 inserts at 2; a link with an equal name
     * is rejected by throwing.
     */
    public synchronized int insert(ItemLink link)
        {
        int delPos = Arrays.binarySearch(this.links, link, linkOrder);
        if (delPos < 0)
            {
            delPos = -delPos - 1;
            this.links = ArrayUtil.insertAt(this.links, link, delPos, new ItemLink[this.links.length + 1]);
            return delPos;
            }
        throw new LinkedRuntimeException();
        }

    public int size()
        {
        return this.links.length;
        }

    /**
     * Linear scans like this one need every link resolved, because getItem asserts an item is
     * present.
     */
    public RecordEntry findByValue(FileName value)
        {
        for (ItemLink itemLink : this.links)
            if (itemLink.getItem().getAttributes().equals(value))
                return itemLink.getItem();
        return null;
        }

    public RecordEntry findByName(ElementKey name)
        {
        for (ItemLink itemLink : this.links)
            if (itemLink.getItem().getOwnerKey().equals(name))
                return itemLink.getItem();
        return null;
        }

    /**
     * A null value matches any attributes; the first link with this primary key wins.
     */
    public ItemLink findLink(ElementKey name, FileName value)
        {
        for (ItemLink link : this.links)
            if (link.getItem().getPrimaryKey().equals(name) && (value == null || value.equals(link.getItem().getAttributes())))
                return link;
        return null;
        }

    /**
     * Removes only the first matching link and reports whether one was found.
     */
    public synchronized boolean removeLink(ElementKey name, FileName value)
        {
        for (ItemLink link : this.links)
            if (link.getItem().getPrimaryKey().equals(name) && (value == null || value.equals(link.getItem().getAttributes())))
                {
                this.links = ArrayUtil.remove(this.links, link, new ItemLink[this.links.length - 1]);
                return true;
                }
        return false;
        }

    public void toBytes(ByteBuffer dest)
        {
        ItemLink[] tmpLinks = this.links;
        BufferCodec.putPackedInt(tmpLinks.length, dest);
        for (ItemLink link : tmpLinks)
            link.toBytes(dest);
        }

    /**
     * Each link is copied, so the new list shares no items with this one.
     */
    public LinkList copy()
        {
        ItemLink[] source = this.links;
        ItemLink[] tmp = new ItemLink[source.length];
        for (int i = 0; i < tmp.length; i++)
            tmp[i] = source[i].copy();
        return new LinkList(tmp);
        }

    /**
     * Adds matching items to the caller's list rather than returning a new one.
     */
    public void collectItems(ElementKey name, ArrayList<RecordEntry> target)
        {
        for (ItemLink itemLink : this.links)
            {
            RecordEntry item = itemLink.getItem();
            if (item.getPrimaryKey().equals(name))
                target.add(item);
            }
        }

    /**
     * Returns the live array, not a copy.
     */
    public ItemLink[] getLinks() { return this.links; }

    @Override
    public Object clone()
        {
        return copy();
        }
    }
