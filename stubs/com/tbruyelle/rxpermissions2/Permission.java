// Stand-in for RxPermissions2's Permission (com.tbruyelle.rxpermissions2): the state of one permission.
package com.tbruyelle.rxpermissions2;

/**
 * Unlike the library's class, there is no equals or hashCode here, so equal states compare by
 * identity.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{" + name + ", granted=" + granted
                + ", rationale=" + shouldShowRequestPermissionRationale + "}";
    }
}
