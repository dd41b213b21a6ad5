// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// messages are kept and delivered in process, no IM server is reached.
package io.rong.imlib.model;

/** Who the user is, as handed to a customer-service session. */
public class CSCustomServiceInfo {
    private String name;
    private String referrer;
    private String mobileNo;
    private String userId;

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private final CSCustomServiceInfo info = new CSCustomServiceInfo();

        public Builder name(String name) {
            info.name = name;
            return this;
        }

        public Builder referrer(String referrer) {
            info.referrer = referrer;
            return this;
        }

        public Builder mobileNo(String mobileNo) {
            info.mobileNo = mobileNo;
            return this;
        }

        public Builder userId(String userId) {
            info.userId = userId;
            return this;
        }

        public CSCustomServiceInfo build() {
            return info;
        }
    }
}
