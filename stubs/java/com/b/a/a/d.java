/*
 * Stand-in for a runtime-permission helper that no registry here serves, under the name the app
 * calls. a(activity, permissions) makes a request; b(listener) asks the system through a support
 * Fragment, whose onRequestPermissionsResult brings the answer to the listener; a() opens the app's
 * settings page.
 */
package com.b.a.a;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class d {

    private final FragmentActivity activity;
    private final String[] permissions;

    private d(FragmentActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public static d a(FragmentActivity activity, String... permissions) {
        return new d(activity, permissions);
    }

    public void b(com.b.a.a.a.d listener) {
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission-request").commitNow();
        fragment.requestPermissions(permissions, 1);
    }

    public void a() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static class RequestFragment extends Fragment {

        d request;
        com.b.a.a.a.d listener;

        // An answer that leaves a permission out, as a cancelled request does, counts as denying it
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            List<String> accepted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> deniedForever = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    accepted.add(asked[i]);
                }
            }
            for (String permission : request.permissions) {
                if (!accepted.contains(permission)) {
                    denied.add(permission);
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        deniedForever.add(permission);
                    }
                }
            }
            getFragmentManager().beginTransaction().remove(this).commit();
            if (denied.isEmpty()) {
                listener.a(request, accepted);
            } else {
                listener.a(request, denied, deniedForever);
            }
        }
    }
}
