// Stand-in for RxPermissions2 0.9.x (com.tbruyelle.rxpermissions2): requestEach emits, on subscription, one
// Permission per name with the platform's current state, and asks the system for those not yet granted
// (the user's answer shows in the next request).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Permission> states = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                boolean granted = activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
                states.add(new Permission(name, granted, !granted && activity.shouldShowRequestPermissionRationale(name)));
                if (!granted) {
                    missing.add(name);
                }
            }
            if (!missing.isEmpty()) {
                activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
            return Observable.fromIterable(states);
        });
    }
}
