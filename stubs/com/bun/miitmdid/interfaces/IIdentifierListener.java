// Stand-in for MSA (miit mdid) IIdentifierListener: told whether device identifiers are available.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
