/* Stand-in for the MSA device-identifier SDK: the identifiers that a supported device gives. */
package com.bun.miitmdid.core;

public interface IdSupplier {
    boolean isSupported();

    String getOaid();
}
