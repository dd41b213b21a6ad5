// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// no push service is reached.
package io.rong.push.pushconfig;

/** Which vendor push channels to switch on. No vendor push is reached here, so none of it is kept. */
public class PushConfig {

    public static class Builder {
        public Builder enableHWPush(boolean enable) {
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            return this;
        }

        public PushConfig build() {
            return new PushConfig();
        }
    }
}
