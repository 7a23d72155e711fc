/*
 * Reads and writes address lists per server type, stored as application properties named
 * serverAddresses plus the lower-cased type. A value groups addresses by data center as
 * "dc/addr,addr;dc/addr". resolveAny and resolve parse it through an AddressFilter that decides
 * which groups to keep and when to stop. saveAddresses writes the same format from
 * ServerAddressSet objects, so a saved value reads back. Results are shuffled, so their order can
 * differ between calls.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerAddressResolver {

    private static final Logger log = LoggerFactory.getLogger(ServerAddressResolver.class);
    /**
     * Each separator pattern also matches runs of spaces, so "a, b" splits into a and b.
     */
    private static final Pattern SEPARATOR_SEMICOLON = Pattern.compile("[ ;]+");
    private static final Pattern SEPARATOR_SLASH = Pattern.compile("[ /]+");
    private static final Pattern SEPARATOR_COMMA = Pattern.compile("[ ,]+");

    private final IApplicationInfo info;

    public ServerAddressResolver(IApplicationInfo info) {
        // This is checked only when assertions are enabled. resolveFiltered and saveAddresses use
        // info without a null check.
        assert info != null;
        this.info = info;
    }

    /**
     * @param serverType Which addresses to look for.
     *
     * @return all addresses known for the given serverType.
     *         If none are known, this method returns an empty array, never null.
     */
    public ServerAddress[] resolveAny(ServerType serverType) {
        return resolveFiltered(serverType, new AcceptAllFilter3(this));
    }

    /**
     *
     * @param serverType Which addresses to look for.
     * @param dataCenter Data center of interest or null to treat this like {@link #resolveAny(ServerType)}.
     *
     * @return
     *         matching addresses known for the given serverType and data center.
     *         If none are known, this method returns an empty array, never null.
     */
    public ServerAddress[] resolve(ServerType serverType, DataCenter dataCenter) {
        if (dataCenter == null) {
            return resolveAny(serverType);
        } else {
            // For example DataCenter.OVH becomes the key "ovh", which is compared with the stored
            // keys.
            String dcKey = this.dataCenterKey(dataCenter);
            return resolveFiltered(serverType, new MatchingDataCenterFilter(this, dcKey));
        }
    }

    private ServerAddress[] resolveFiltered(ServerType serverType, AddressFilter addressFilter) {
        String propertyKey = this.propertyKey(serverType);
        String propertyValue = info.getProperty(propertyKey);
        // A missing property gives an empty array, never null.
        if (propertyValue == null) {
            return new ServerAddress[0];
        }
        // Trace: "ovh/a1,a2;roubaix/b1" splits into "ovh/a1,a2" and "roubaix/b1". The first then
        // splits into key "ovh" and "a1,a2", which yields a1 and a2.
        String[] dataCenters = SEPARATOR_SEMICOLON.split(propertyValue);
        List<ServerAddress> resultList = new ArrayList<ServerAddress>();
        for (String dcAddresses : dataCenters) {
            String[] dcKeys = SEPARATOR_SLASH.split(dcAddresses);
            // An entry without a slash has one part and is skipped silently. Parts after the
            // second are ignored.
            if (dcKeys.length >= 2) {
                String dcKey = dcKeys[0];
                if (addressFilter.filter(dcKey)) {
                    String[] addresses = SEPARATOR_COMMA.split(dcKeys[1]);
                    for (String a : addresses) {
                        resultList.add(new ServerAddress(a));
                    }
                    // The filter is asked whether it is done only after a match, so
                    // MatchingDataCenterFilter stops at its first matching group while
                    // AcceptAllFilter3 reads every group.
                    if (addressFilter.isDone()) {
                        break;
                    }
                }
            }
        }
        Collections.shuffle(resultList);
        return resultList.toArray(new ServerAddress[resultList.size()]);
    }


    public void saveAddresses(List<ServerAddressSet> serverAddresses) {
        for (ServerAddressSet addressSet : serverAddresses) {
            String propertyKey = this.propertyKey(addressSet.getServerType());
            StringBuilder propertyValue = new StringBuilder();
            for (Map.Entry<DataCenter, List<ServerAddress>> dcAddresses : addressSet.getAddresses().entrySet()) {
                // Groups are joined with ';' only between entries. An empty map saves an empty
                // value, which resolveFiltered reads back as no addresses.
                if (propertyValue.length() > 0) {
                    propertyValue.append(';'); // data center separator
                }
                propertyValue.append(this.dataCenterKey(dcAddresses.getKey()));
                propertyValue.append('/'); // data center key/addresses separator
                boolean first = true;
                for (ServerAddress address : dcAddresses.getValue()) {
                    if (first) {
                        first = false;
                    } else {
                        propertyValue.append(','); // address separator
                    }
                    propertyValue.append(address.getAddressString());
                }
            }
            // Each set overwrites the whole property for its server type, so when two sets share a
            // type only the later one is kept.
            info.saveProperty(propertyKey, propertyValue.toString());
        }
    }

    protected String dataCenterKey(DataCenter dataCenter) {
        // Locale.ENGLISH keeps the lower-casing independent of the default locale, such as a
        // Turkish dotless i.
        return dataCenter.toString().toLowerCase(Locale.ENGLISH);
    }

    protected String propertyKey(ServerType serverType) {
        // For example BLOCKPROXY gives "serverAddresses.blockproxy".
        return "serverAddresses." + serverType.toString().toLowerCase(Locale.ENGLISH);
    }

}
