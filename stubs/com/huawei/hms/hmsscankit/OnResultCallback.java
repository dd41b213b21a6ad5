// Stand-in for the Huawei HMS scan kit (com.huawei.hms.*), which Maven Central does not serve. Only
// the members the app calls.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] results);
}
