package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements of a constructed ASN.1 value, in order.
 */
public class Asn1Vector {
    private final List<Asn1Encodable> elements = new ArrayList<>();

    public void add(Asn1Encodable obj) {
        elements.add(obj);
    }

    public Asn1Encodable get(int index) {
        return elements.get(index);
    }

    public int size() {
        return elements.size();
    }
}
