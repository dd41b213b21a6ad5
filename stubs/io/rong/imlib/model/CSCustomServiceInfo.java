// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// messages are kept and delivered in process, no IM server is reached.
package io.rong.imlib.model;

/** Who the user is, as handed to a customer-service session. With no service behind it, none of it is kept. */
public class CSCustomServiceInfo {

    public static class Builder {
        public Builder name(String name) {
            return this;
        }

        public Builder referrer(String referrer) {
            return this;
        }

        public Builder mobileNo(String mobileNo) {
            return this;
        }

        public Builder userId(String userId) {
            return this;
        }

        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo();
        }
    }
}
