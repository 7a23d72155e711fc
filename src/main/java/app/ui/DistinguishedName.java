/*
 * Represents a name as an ordered list of attribute-type oids with string values, parsed from a
 * sequence of sets of two-element pairs, and keeps that sequence as its cached encoding. Three
 * parallel vectors hold each type, its value and whether it joins the previous entry's set;
 * buildPrimitive, equals, hashCode and format all walk them by index. Values that aren't plain
 * text are kept as '#' plus the hex of their encoding, and canonicalize decodes those back for
 * comparison. Static tables map oids to short symbols for formatting and lowercase keywords to
 * oids.
 */
package app.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DistinguishedName extends EncodableObject
{
/**
     * country code
     */
public static final ObjectIdentifier COUNTRY = new ObjectIdentifier("2.5.4.6");

    /**
     * organization
     */
public static final ObjectIdentifier ORGANIZATION = new ObjectIdentifier("2.5.4.10");

    /**
     * organizational unit name
     */
public static final ObjectIdentifier ORGANIZATIONAL_UNIT = new ObjectIdentifier("2.5.4.11");   
    
    /**
     * title
     */
public static final ObjectIdentifier TITLE = new ObjectIdentifier("2.5.4.12");

    /**
     * common name
     */
public static final ObjectIdentifier COMMON_NAME = new ObjectIdentifier("2.5.4.3");

    /**
     * serial number
     */
public static final ObjectIdentifier SERIAL_NUMBER = new ObjectIdentifier("2.5.4.5");

    /**
     * street
     */
public static final ObjectIdentifier STREET = new ObjectIdentifier("2.5.4.9");

    /**
     * serial number
     */
public static final  ObjectIdentifier SERIAL_NUMBER_ALIAS = SERIAL_NUMBER;

    /**
     * locality name
     */
public static final ObjectIdentifier LOCALITY = new ObjectIdentifier("2.5.4.7");

    /**
     * state, or province name
     */
public static final ObjectIdentifier STATE = new ObjectIdentifier("2.5.4.8");

    /**
     * Naming attributes
     */
public static final ObjectIdentifier SURNAME = new ObjectIdentifier("2.5.4.4");
/**
 * These three belong with SURNAME under the naming attributes group and have no doc comment of
 * their own.
 */
public static final ObjectIdentifier GIVEN_NAME = new ObjectIdentifier("2.5.4.42");
public static final ObjectIdentifier INITIALS = new ObjectIdentifier("2.5.4.43");
public static final ObjectIdentifier GENERATION = new ObjectIdentifier("2.5.4.44");

    /**
     * uniqueIdentifier
     */
public static final ObjectIdentifier UNIQUE_IDENTIFIER = new ObjectIdentifier("2.5.4.45");


    /**
     * businessCategory
     */
public static final ObjectIdentifier BUSINESS_CATEGORY = new ObjectIdentifier("2.5.4.15");

    /**
     * postalCode
     */
public static final ObjectIdentifier POSTAL_CODE = new ObjectIdentifier("2.5.4.17");

    /**
     * dnQualifier
     */
public static final ObjectIdentifier DN_QUALIFIER = new ObjectIdentifier("2.5.4.46");

    /**
     * Pseudonym
     */
public static final ObjectIdentifier PSEUDONYM = new ObjectIdentifier("2.5.4.65");

    /**
     * DateOfBirth
     */
public static final ObjectIdentifier DATE_OF_BIRTH = new ObjectIdentifier("1.3.6.1.5.5.7.9.1");

    /**
     * PlaceOfBirth
     */
public static final ObjectIdentifier PLACE_OF_BIRTH = new ObjectIdentifier("1.3.6.1.5.5.7.9.2");

    /**
     * Gender
     */
public static final ObjectIdentifier GENDER = new ObjectIdentifier("1.3.6.1.5.5.7.9.3");

    /**
     * CountryOfCitizenship
     */
public static final ObjectIdentifier COUNTRY_OF_CITIZENSHIP = new ObjectIdentifier("1.3.6.1.5.5.7.9.4");

    /**
     * CountryOfResidence
     */
public static final ObjectIdentifier COUNTRY_OF_RESIDENCE = new ObjectIdentifier("1.3.6.1.5.5.7.9.5");

/**
 * Two keywords, nameofbirth and nameatbirth, both resolve to NAME_AT_BIRTH in keywordToOid.
 */
public static final ObjectIdentifier NAME_AT_BIRTH = new ObjectIdentifier("1.3.36.8.3.14");
public static final ObjectIdentifier POSTAL_ADDRESS = new ObjectIdentifier("2.5.4.16");
/**
 * These reuse oid objects held in ContactAttributeOids and ExtendedAttributeOids, so the tables
 * below key on those same values.
 */
public static final ObjectIdentifier TELEPHONE_NUMBER = ContactAttributeOids.TELEPHONE_NUMBER;
public static final ObjectIdentifier NAME = ContactAttributeOids.NAME;
public static final ObjectIdentifier EMAIL = ExtendedAttributeOids.EMAIL_ADDRESS;
public static final ObjectIdentifier UNSTRUCTURED_NAME = ExtendedAttributeOids.UNSTRUCTURED_NAME;
public static final ObjectIdentifier UNSTRUCTURED_ADDRESS = ExtendedAttributeOids.UNSTRUCTURED_ADDRESS;

    /**
     * EMAIL_ALIAS and SERIAL_NUMBER_ALIAS are the same objects as EMAIL and SERIAL_NUMBER, so a
     * table entry under either name is one key.
     */
    public static final ObjectIdentifier EMAIL_ALIAS = EMAIL;
public static final ObjectIdentifier DOMAIN_COMPONENT
        = new ObjectIdentifier("0.9.2342.19200300.100.1.25");

public static final ObjectIdentifier USER_ID = new ObjectIdentifier("0.9.2342.19200300.100.1.1");

/**
 * toString passes this as the reverse flag to format, so changing it affects toString of every
 * instance at once.
 */
public static boolean reverseOrder = false;

/**
 * Hashtable keys here are ObjectIdentifier instances, so lookups depend on ObjectIdentifier's
 * equals and hashCode.
 */
public static final Hashtable defaultSymbols = new Hashtable();
/**
 * These two hold smaller symbol sets; format falls back to oid.getId() for any oid missing from
 * the table passed in, for example TITLE with rfc2253Symbols.
 */
public static final Hashtable rfc2253Symbols = new Hashtable();
public static final Hashtable rfc1779Symbols = new Hashtable();
public static final Hashtable keywordToOid = new Hashtable();

/**
 * symbols and keywordLookup are the same table objects as defaultSymbols and keywordToOid, not
 * copies, so changes through either name show in both.
 */
public static final Hashtable symbols = defaultSymbols;
public static final Hashtable keywordLookup = keywordToOid;

/**
 * All keywordToOid keys are lowercase and Hashtable lookup is exact, so only lowercase keywords
 * match; sn and serialnumber both give SERIAL_NUMBER, and e and emailaddress both give
 * EMAIL_ALIAS.
 */
static
{
    defaultSymbols.put(COUNTRY, "C");
    defaultSymbols.put(ORGANIZATION, "O");
    defaultSymbols.put(TITLE, "T");
    defaultSymbols.put(ORGANIZATIONAL_UNIT, "OU");
    defaultSymbols.put(COMMON_NAME, "CN");
    defaultSymbols.put(LOCALITY, "L");
    defaultSymbols.put(STATE, "ST");
    defaultSymbols.put(SERIAL_NUMBER, "SERIALNUMBER");
    defaultSymbols.put(EMAIL, "E");
    defaultSymbols.put(DOMAIN_COMPONENT, "DC");
    defaultSymbols.put(USER_ID, "UID");
    defaultSymbols.put(STREET, "STREET");
    defaultSymbols.put(SURNAME, "SURNAME");
    defaultSymbols.put(GIVEN_NAME, "GIVENNAME");
    defaultSymbols.put(INITIALS, "INITIALS");
    defaultSymbols.put(GENERATION, "GENERATION");
    defaultSymbols.put(UNSTRUCTURED_ADDRESS, "unstructuredAddress");
    defaultSymbols.put(UNSTRUCTURED_NAME, "unstructuredName");
    defaultSymbols.put(UNIQUE_IDENTIFIER, "UniqueIdentifier");
    defaultSymbols.put(DN_QUALIFIER, "DN");
    defaultSymbols.put(PSEUDONYM, "Pseudonym");
    defaultSymbols.put(POSTAL_ADDRESS, "PostalAddress");
    defaultSymbols.put(NAME_AT_BIRTH, "NameAtBirth");
    defaultSymbols.put(COUNTRY_OF_CITIZENSHIP, "CountryOfCitizenship");
    defaultSymbols.put(COUNTRY_OF_RESIDENCE, "CountryOfResidence");
    defaultSymbols.put(GENDER, "Gender");
    defaultSymbols.put(PLACE_OF_BIRTH, "PlaceOfBirth");
    defaultSymbols.put(DATE_OF_BIRTH, "DateOfBirth");
    defaultSymbols.put(POSTAL_CODE, "PostalCode");
    defaultSymbols.put(BUSINESS_CATEGORY, "BusinessCategory");
    defaultSymbols.put(TELEPHONE_NUMBER, "TelephoneNumber");
    defaultSymbols.put(NAME, "Name");
    rfc2253Symbols.put(COUNTRY, "C");
    rfc2253Symbols.put(ORGANIZATION, "O");
    rfc2253Symbols.put(ORGANIZATIONAL_UNIT, "OU");
    rfc2253Symbols.put(COMMON_NAME, "CN");
    rfc2253Symbols.put(LOCALITY, "L");
    rfc2253Symbols.put(STATE, "ST");
    rfc2253Symbols.put(STREET, "STREET");
    rfc2253Symbols.put(DOMAIN_COMPONENT, "DC");
    rfc2253Symbols.put(USER_ID, "UID");
    rfc1779Symbols.put(COUNTRY, "C");
    rfc1779Symbols.put(ORGANIZATION, "O");
    rfc1779Symbols.put(ORGANIZATIONAL_UNIT, "OU");
    rfc1779Symbols.put(COMMON_NAME, "CN");
    rfc1779Symbols.put(LOCALITY, "L");
    rfc1779Symbols.put(STATE, "ST");
    rfc1779Symbols.put(STREET, "STREET");
    keywordToOid.put("c", COUNTRY);
    keywordToOid.put("o", ORGANIZATION);
    keywordToOid.put("t", TITLE);
    keywordToOid.put("ou", ORGANIZATIONAL_UNIT);
    keywordToOid.put("cn", COMMON_NAME);
    keywordToOid.put("l", LOCALITY);
    keywordToOid.put("st", STATE);
    keywordToOid.put("sn", SERIAL_NUMBER);
    keywordToOid.put("serialnumber", SERIAL_NUMBER);
    keywordToOid.put("street", STREET);
    keywordToOid.put("emailaddress", EMAIL_ALIAS);
    keywordToOid.put("dc", DOMAIN_COMPONENT);
    keywordToOid.put("e", EMAIL_ALIAS);
    keywordToOid.put("uid", USER_ID);
    keywordToOid.put("surname", SURNAME);
    keywordToOid.put("givenname", GIVEN_NAME);
    keywordToOid.put("initials", INITIALS);
    keywordToOid.put("generation", GENERATION);
    keywordToOid.put("unstructuredaddress", UNSTRUCTURED_ADDRESS);
    keywordToOid.put("unstructuredname", UNSTRUCTURED_NAME);
    keywordToOid.put("uniqueidentifier", UNIQUE_IDENTIFIER);
    keywordToOid.put("dn", DN_QUALIFIER);
    keywordToOid.put("pseudonym", PSEUDONYM);
    keywordToOid.put("postaladdress", POSTAL_ADDRESS);
    keywordToOid.put("nameofbirth", NAME_AT_BIRTH);
    keywordToOid.put("nameatbirth", NAME_AT_BIRTH);
    keywordToOid.put("countryofcitizenship", COUNTRY_OF_CITIZENSHIP);
    keywordToOid.put("countryofresidence", COUNTRY_OF_RESIDENCE);
    keywordToOid.put("gender", GENDER);
    keywordToOid.put("placeofbirth", PLACE_OF_BIRTH);
    keywordToOid.put("dateofbirth", DATE_OF_BIRTH);
    keywordToOid.put("postalcode", POSTAL_CODE);
    keywordToOid.put("businesscategory", BUSINESS_CATEGORY);
    keywordToOid.put("telephonenumber", TELEPHONE_NUMBER);
    keywordToOid.put("name", NAME);
}

/**
 * Shared flag objects stored in added; readers test them with booleanValue, not by identity.
 */
private static final Boolean TRUE = new Boolean(true);
private static final Boolean FALSE = new Boolean(false);

/**
 * Returns null for null and the same instance for a DistinguishedName, and parses an
 * Asn1Collection; anything else throws IllegalArgumentException, which equals catches to answer
 * false.
 */
public static DistinguishedName getInstance(
	Object obj)
{
    if (obj == null || obj instanceof DistinguishedName)
    {
	return (DistinguishedName)obj;
    }
    else if (obj instanceof Asn1Collection)
    {
        return new DistinguishedName((Asn1Collection)obj);
    }
    else
    {
	throw new IllegalArgumentException(
            "unknown object in factory: " + obj.getClass().getName());
    }
}

/**
 * buildPrimitive calls this to turn each string value back into an encoded attribute.
 */
private NameValueFactory converter = null;
/**
 * types, values and added are parallel: index i of each describes the same attribute, in encoded
 * order.
 */
private Vector types = new Vector();
private Vector values = new Vector();
/**
 * added[i] is TRUE when entry i shares a set with entry i-1 and FALSE when it starts a new set.
 */
private Vector added = new Vector();
/**
 * Set by the parsing constructor, or built once by buildPrimitive and reused afterwards.
 */
private Asn1Collection encodedForm;
/**
 * cachedHash starts at 0 and is XORed over all values on the first hashCode call only.
 */
private boolean hashCached;
private int cachedHash;

public DistinguishedName(
        Asn1Collection seq)
{
    this.encodedForm = seq;

    // The outer sequence holds sets, and each set holds one or more type/value pairs that together
    // form one name component.
    Enumeration e = seq.elements();

    while (e.hasMoreElements())
    {
        UnorderedCollection set = UnorderedCollection.getInstance(e.nextElement());

        for (int i = 0; i < set.size(); i++)
        {
            Asn1Collection s =
                        Asn1Collection.getInstance(set.getElementAt(i));
            
            // Each pair must be exactly a type then a value; any other size aborts parsing with
            // IllegalArgumentException.
            if (s.size() != 2)
            {
                throw new IllegalArgumentException("badly sized pair");
            }
            
            types.addElement(ObjectIdentifier.getInstance(s.getObjectAt(0)));
            
            Asn1Encodable v = s.getObjectAt(1);
            
            // Text values other than BinaryText are kept as their string; everything else,
            // BinaryText included, becomes '#' followed by the hex of its encoding.
            if (v instanceof TextValue && !(v instanceof BinaryText))
            {
                String    val = ((TextValue)v).getString();
                // A genuine text value starting with '#' gets a backslash prefix so it isn't taken
                // for a hex-encoded one: '#abc' is stored as '\#abc'.
                if (val.length() > 0 && val.charAt(0) == '#')
                {
                    values.addElement("\\" + val);
                }
                else
                {
                    values.addElement(val);
                }
            }
            else
            {
                // bytesToString turns each byte of the hex output into one char.
                values.addElement("#" + bytesToString(
                    HexCodec.encode(v.toPrimitive().getEncoded())));
            }
            
            // The first pair of each set gets FALSE and later pairs TRUE; a set holding CN and UID
            // gives FALSE, TRUE.
            added.addElement((i != 0) ? TRUE : FALSE);
        }
    }
}

@Override
public Asn1Primitive
    buildPrimitive()
{
    // Builds the encoding only when none is cached, grouping consecutive entries into sets by
    // their added flags.
    if (encodedForm == null)
    {
        Asn1Vector outerSeq = new Asn1Vector();
        Asn1Vector set = new Asn1Vector();
        ObjectIdentifier oid = null;

        for (int i = 0; i != types.size(); i++)
        {
            Asn1Vector pair = new Asn1Vector();
            // oldOid is null only for the first entry, so that pair always goes into the initial
            // set whatever its flag.
            ObjectIdentifier oldOid = oid;

            oid = (ObjectIdentifier)types.elementAt(i);
            
            pair.add(oid);

            String str = (String)values.elementAt(i);

            pair.add(converter.buildAttribute(oid, str));

            // A FALSE entry after the first closes the current set and starts a new one with this
            // pair; flags FALSE, TRUE, FALSE give sets {0,1} and {2}.
            if (oldOid != null && !((Boolean)added.elementAt(i)).booleanValue())
            {
                outerSeq.add(new SetValue(set));
                set = new Asn1Vector();
                set.add(new SequenceValue(pair));
            }
            else
            {
                set.add(new SequenceValue(pair));
            }
        }

        // The last open set is always added, so with no types the result holds one empty set.
        outerSeq.add(new SetValue(set));

        encodedForm = new SequenceValue(outerSeq);
    }

    return encodedForm;
}

@Override
public int hashCode()
{
    if (hashCached)
    {
        return cachedHash;
    }

    hashCached = true;

    for (int i = 0; i != types.size(); i++)
    {
        String v = (String)values.elementAt(i);

        // Values are canonicalized and space-collapsed as valuesEqual compares them, and XOR
        // ignores order, matching equals' tolerance of reordering. Types don't enter the hash, and
        // two identical values cancel each other out.
        v = collapseSpaces(canonicalize(v));

        cachedHash ^= v.hashCode();
    }

    return cachedHash;
}

@Override
public boolean equals(Object obj)
{
    if (obj == this)
    {
        return true;
    }
    
    if (!(obj instanceof DistinguishedName)
        && !(obj instanceof Asn1Collection))
    {
        return false;
    }
    
    // Identical encodings settle equality without canonicalizing any value.
    Asn1Primitive derO = ((Asn1Encodable)obj).toPrimitive();

    if (this.toPrimitive().equals(derO))
    {
        return true;
    }
    
    DistinguishedName other;
    
    try
    {
        // getInstance parses an Asn1Collection into a name; a malformed pair ends in
        // IllegalArgumentException and thus false.
        other = getInstance(obj);
    }
    catch (IllegalArgumentException e)
    {
        // invalid object type
        return false;
    }
    
    int    orderingSize = types.size();

    if (orderingSize != other.types.size())
    {
        return false;
    }

    // indexUsed marks entries of other already matched, so each of them pairs with at most one of
    // ours and duplicate attributes must match one-for-one.
    boolean[]  indexUsed = new boolean[orderingSize];
    // If the first types differ, the scan runs from our last entry backwards; direction only
    // changes which of our entries claims a match first, since the inner search still covers every
    // unused entry of other.
    int          startingIndex, endingIndex, delta;

    //
    // handling for vectors which may be out of order.
    //
    if (types.elementAt(0).equals(other.types.elementAt(0)))
    {
        startingIndex = 0;
        endingIndex = orderingSize;
        delta = 1;
    }
    else
    {
        startingIndex = orderingSize - 1;
        endingIndex = -1;
        delta = -1;
    }

    for (int i = startingIndex; i != endingIndex; i += delta)
    {
        boolean found = false;
        ObjectIdentifier oid = (ObjectIdentifier)types.elementAt(i);
        String val = (String)values.elementAt(i);

        // Takes the first unused entry of other with the same oid and an equal value.
        for (int j = 0; j < orderingSize; j++)
        {
            if (indexUsed[j])
            {
                continue;
            }

            if (!oid.equals((ObjectIdentifier)other.types.elementAt(j)))
            {
                continue;
            }

            if (valuesEqual(val, (String)other.values.elementAt(j)))
            {
                indexUsed[j] = true;
                found = true;
                break;
            }
        }

        if (!found)
        {
            return false;
        }
    }

    return true;
}

private boolean valuesEqual(
    String val1,
    String val2)
{
    // Values match when their canonical forms are equal or, failing that, equal once runs of
    // spaces are collapsed, so values differing only in repeated inner spaces match.
    if (!(val1 = canonicalize(val1)).equals(val2 = canonicalize(val2)))
    {
        if (!collapseSpaces(val1).equals(collapseSpaces(val2)))
        {
            return false;
        }
    }
    return true;
}

private String canonicalize(
        String val)
{
    String    v;

    // A value starting with '#' is decoded and, if it holds text, replaced by that text trimmed
    // and normalized the same way; a stored '\#abc' starts with a backslash, so it isn't decoded.
    v = TextUtil.normalize(val.trim());

    if (v.length() > 0 && v.charAt(0) == '#')
    {
        // An IOException while parsing the decoded bytes becomes IllegalStateException, so equals
        // and hashCode can throw for such a value.
        Asn1Object obj = decodeEncodedValue(v);

        // Contents that aren't text keep the '#' hex string as their canonical value.
        if (obj instanceof TextValue)
        {
            v = TextUtil.normalize(((TextValue)obj).getString().trim());
        }
    }

    return v;
}

private Asn1Object decodeEncodedValue(
    String v)
{
    try
    {
        return Asn1Object.fromBytes(HexCodec.decode(v.substring(1)));
    }
    catch (IOException e)
    {
        throw new IllegalStateException("unknown encoding in name: " + e);
    }
}

/**
 * Reduces each run of spaces to one space: 'a   b' becomes 'a b', and an empty string stays empty.
 * Only the ' ' char counts, not tabs.
 */
private String collapseSpaces(
    String value)
{
    StringBuffer buf = new StringBuffer();

    if (value.length() != 0)
    {
        char last = value.charAt(0);
        buf.append(last);
        for (int i = 1; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            if (!(last == ' ' && ch == ' '))
            {
                buf.append(ch);
            }
            last = ch;
        }
    }

    return buf.toString();
}

/**
 * Writes the symbol, or the dotted oid when the table has none, then '=', then the value with each
 * of , " \ + = < > ; escaped by a backslash.
 */
private void appendAttribute(
    StringBuffer buf,
    Hashtable oidSymbols,
    ObjectIdentifier oid,
    String value)
{
    String sym = (String)oidSymbols.get(oid);

    if (sym != null)
    {
        buf.append(sym);
    }
    else
    {
        buf.append(oid.getId());
    }

    buf.append('=');   

    // start marks where the value begins, so escaping touches only the value and never the symbol.
    int start = buf.length();

    buf.append(value);

    int end = buf.length();

    // A stored '\#' prefix is already escaped, so the scan skips those two chars; otherwise '\#x'
    // would print as '\\#x'.
    if (value.length() >= 2 && value.charAt(0) == '\\'
                            && value.charAt(1) == '#')
    {
        start += 2;
    }

    while (start != end)
    {
        if (buf.charAt(start) == ',' || buf.charAt(start) == '"'
                || buf.charAt(start) == '\\' || buf.charAt(start) == '+'
                || buf.charAt(start) == '=' || buf.charAt(start) == '<'
                || buf.charAt(start) == '>' || buf.charAt(start) == ';')
        {
            // The insert shifts the rest right, so start and end both move here and start moves
            // again below, past the escaped char: 'a,b' becomes 'a\,b'.
            buf.insert(start, "\\");
            start++;
            end++;
        }

        start++;
    }
}

/**
 * convert the structure to a string - if reverse is true the
 * oids and values are listed out starting with the last element
 * in the sequence, otherwise the string will begin
 * with the first element of the structure. If no string definition
 * for the oid is found in oidSymbols the string value of the oid is
 * added.
 *
 * @param reverse generate result starting from last oid rather than first.
 * @param oidSymbols lookup table translating oids to strings.
 * @return the resulting string.
 */
public String format(
        boolean        reverse,
        Hashtable oidSymbols)
{
    StringBuffer        buf = new StringBuffer();
    Vector                  components = new Vector();
    boolean                 first = true;
    StringBuffer            ava = null;

    for (int i = 0; i < types.size(); i++)
    {
        // A TRUE flag extends the current component with '+', FALSE starts a new one. ava holds
        // the previous component's buffer, so the first entry must carry FALSE, which the parsing
        // constructor gives it.
        if (((Boolean)added.elementAt(i)).booleanValue())
        {
            ava.append('+');
            appendAttribute(ava, oidSymbols,
                (ObjectIdentifier)types.elementAt(i),
                (String)values.elementAt(i));
        }
        else
        {
            ava = new StringBuffer();
            appendAttribute(ava, oidSymbols,
                (ObjectIdentifier)types.elementAt(i),
                (String)values.elementAt(i));
            components.addElement(ava);
        }
    }

    // reverse reorders whole components only; attributes joined by '+' keep their order inside a
    // component, so CN=x+UID=y and O=z print as O=z,CN=x+UID=y.
    if (reverse)
    {
        for (int i = components.size() - 1; i >= 0; i--)
        {
            if (first)
            {
                first = false;
            }
            else
            {
                buf.append(',');
            }

            buf.append(components.elementAt(i).toString());
        }
    }
    else
    {
        for (int i = 0; i < components.size(); i++)
        {
            if (first)
            {
                first = false;
            }
            else
            {
                buf.append(',');
            }

            buf.append(components.elementAt(i).toString());
        }
    }

    return buf.toString();
}

/**
 * Maps each byte to the char with the same unsigned value 0 to 255, with no charset involved.
 */
private String bytesToString(
    byte[]    data)
{
    char[]    cs = new char[data.length];

    for (int i = 0; i != cs.length; i++)
    {
        cs[i] = (char)(data[i] & 0xff);
    }

    return new String(cs);
}

@Override
public String toString()
{
    // Uses the full default symbol table and the shared static order flag.
    return format(reverseOrder, defaultSymbols);
}
}
