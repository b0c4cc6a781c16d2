package com.aldelin.appcloud.h5container.sdk.result;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Starts an activity for its result from any activity, through a headless fragment, and hands the
 * result on as one item of an Observable.
 */
public class ActivityResultManager {
    private static final String TAG = "H5ActivityResultFragment";
    private static final int REQUEST_CODE = 0x5A5;

    private final Activity activity;

    private ActivityResultManager(Activity activity) {
        this.activity = activity;
    }

    public static ActivityResultManager createLauncher(Activity activity) {
        if (activity == null) {
            throw new IllegalStateException("no current activity to start from");
        }
        return new ActivityResultManager(activity);
    }

    public Observable<ActivityResult> postResult(final Intent intent) {
        final ResultFragment fragment = fragment(activity);
        final PublishSubject<ActivityResult> subject = PublishSubject.create();
        return subject.doOnSubscribe(d -> {
            fragment.subject = subject;
            fragment.startActivityForResult(intent, REQUEST_CODE);
        });
    }

    private static ResultFragment fragment(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    public static class ResultFragment extends Fragment {
        PublishSubject<ActivityResult> subject;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE && subject != null) {
                PublishSubject<ActivityResult> s = subject;
                subject = null;
                s.onNext(new ActivityResult(resultCode, data));
                s.onComplete();
            }
        }
    }
}
