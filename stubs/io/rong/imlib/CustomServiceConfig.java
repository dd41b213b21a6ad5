// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// messages are kept and delivered in process, no IM server is reached.
package io.rong.imlib;

/** The settings a customer-service session starts with. */
public class CustomServiceConfig {
    public enum CSEvaEntryPoint { EVA_LEAVE, EVA_EXTENSION, EVA_NONE, EVA_END }

    public enum CSEvaType { EVA_SEPARATELY, EVA_UNIFIED }

    public CSEvaEntryPoint evaEntryPoint = CSEvaEntryPoint.EVA_LEAVE;
    public CSEvaType evaluateType = CSEvaType.EVA_SEPARATELY;
    public boolean isReportResolveStatus;
    public String uri;

    @Override
    public String toString() {
        return "CustomServiceConfig{evaEntryPoint=" + evaEntryPoint + ", evaluateType=" + evaluateType
                + ", isReportResolveStatus=" + isReportResolveStatus + ", uri=" + uri + "}";
    }
}
