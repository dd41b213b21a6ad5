/*
 * Holds a host string and a list of bundle id and version pairs. There is no SerializedName, so
 * Gson matches JSON keys to the public field names as written.
 */
package com.pelrofen.zdao.retrofit.entity;

import java.io.Serializable;
import java.util.List;

/**
 * bundle version data
 *
 */

public class BundleVersionData implements Serializable {
    public String host;
    public List<BundleVersion> list;

    @Override
    public String toString() {
        return "BundleVersionData{" +
                "list=" + list +
                ", host='" + host + '\'' +
                '}';
    }

    /**
     * Each entry keeps its id and version as strings, so no numeric comparison happens here.
     */
    public static class BundleVersion implements Serializable {
        public String bundle_id;
        public String bundle_version;

        @Override
        public String toString() {
            return "BundleVersion{" +
                    "bundle_id='" + bundle_id + '\'' +
                    ", bundle_version='" + bundle_version + '\'' +
                    '}';
        }
    }
}
