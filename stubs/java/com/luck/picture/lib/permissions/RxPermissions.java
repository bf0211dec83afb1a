// Stand-in for RxPermissions as shipped with the PictureSelector library: asks for runtime permissions, answers on RxJava 2.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits true once all the permissions are granted, false if one is refused. */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23)
            for (String p : permissions) granted &= activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
        if (granted) return Observable.just(true);
        // This stub asks the system as soon as request is called, whereas RxPermissions itself
        // asks only when the returned Observable is subscribed.
        RequestFragment fragment = new RequestFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "RxPermissions").commit();
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(permissions, 42);
        return fragment.result;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int g : grantResults) granted &= g == PackageManager.PERMISSION_GRANTED;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            result.onNext(granted);
            result.onComplete();
        }
    }
}
