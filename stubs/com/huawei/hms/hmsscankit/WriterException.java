// Stand-in for the Huawei HMS scan kit (com.huawei.hms.*), which Maven Central does not serve. Only
// the members the app calls.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }
}
