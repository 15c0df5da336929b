// Stand-in for MSA (miit mdid) IdSupplier: the device identifiers handed to OnSupport.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupported();
}
