// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// no push service is reached.
package io.rong.push;

/** The vendor push channels the SDK can use. */
public enum PushType {
    RONG("RONG"), HUAWEI("HW"), XIAOMI("MI"), MEIZU("MEIZU"), VIVO("VIVO"), OPPO("OPPO"), GOOGLE_FCM("FCM");

    private final String name;

    PushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static PushType getType(String name) {
        for (PushType t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return RONG;
    }
}
