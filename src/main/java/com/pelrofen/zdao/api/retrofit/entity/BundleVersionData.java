/*
 * Lists bundle versions together with a host string. None of the fields carry @SerializedName, so
 * Gson maps the JSON keys host, list, bundle_id and bundle_version straight to the public field
 * names, and renaming a field changes the key it reads.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import java.io.Serializable;
import java.util.List;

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
