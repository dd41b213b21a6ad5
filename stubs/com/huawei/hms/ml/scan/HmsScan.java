// Stand-in for the Huawei HMS scan kit (com.huawei.hms.*), which Maven Central does not serve. Only
// the members the app calls.
package com.huawei.hms.ml.scan;

/** One code found in an image. */
public class HmsScan extends HmsScanBase {

    private final String originalValue;
    private final int scanType;

    public HmsScan(String originalValue, int scanType) {
        this.originalValue = originalValue;
        this.scanType = scanType;
    }

    /** The text the code holds. */
    public String getOriginalValue() {
        return originalValue;
    }
}
