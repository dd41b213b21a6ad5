/*
 * Plain mutable holder for one bundle row, with a no-argument constructor and one that sets every
 * field.
 */
package com.pelrofen.zdao.db.entity;

/**
 * A downloaded bundle of the old BUNDLE table: its id, version and local path.
 */
public class BundleEntity {
    /**
     * A boxed Long, so unlike a primitive it can hold null.
     */
    private Long id;
    private String bundleId;
    private String bundleVersion;
    private String bundlePath;

    public BundleEntity() {
    }

    public BundleEntity(Long id, String bundleId, String bundleVersion, String bundlePath) {
        this.id = id;
        this.bundleId = bundleId;
        this.bundleVersion = bundleVersion;
        this.bundlePath = bundlePath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }
}
