/*
 * Mutable holder for one ping's statistics, filled field by field and printed through toString,
 * which lists every field in declaration order.
 */
package com.geetest.sdk;

public class PingBean {
    public String ip = null;
    /**
     * Defaults before anything is set: lossRate 1, error -1 and transmitted 10, while counts and
     * round-trip times start at 0.
     */
    public float lossRate = 1;
    public int receive = 0;
    public float rttAvg = 0;
    public float rttMDev = 0;
    public float rttMax = 0;
    public float rttMin = 0;
    public int ttl = 0;
    public int error = -1;
    public int transmitted = 10;
    public int allTime = 0;

    @Override
    public String toString() {
        return "PingBean{" +
                "ip='" + ip + '\'' +
                ", lossRate=" + lossRate +
                ", receive=" + receive +
                ", rttAvg=" + rttAvg +
                ", rttMDev=" + rttMDev +
                ", rttMax=" + rttMax +
                ", rttMin=" + rttMin +
                ", ttl=" + ttl +
                ", error=" + error +
                ", transmitted=" + transmitted +
                ", allTime=" + allTime +
                '}';
    }
}
