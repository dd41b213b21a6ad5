// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// messages are kept and delivered in process, no IM server is reached.
package io.rong.imlib.model;

/** A customer-service group the user may choose. */
public class CSGroupItem {
    private final String id;
    private final String name;

    public CSGroupItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CSGroupItem{" + id + ", " + name + "}";
    }
}
