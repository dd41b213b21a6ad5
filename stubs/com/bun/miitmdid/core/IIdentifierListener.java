/* Stand-in for the MSA device-identifier SDK: the callback that receives the identifiers. */
package com.bun.miitmdid.core;

public interface IIdentifierListener {
    void OnSupport(boolean support, IdSupplier idSupplier);
}
