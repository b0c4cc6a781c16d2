/*
 * Forwards a list of contacts to IMInteractor.requestUserConnection for the IM SDK's
 * IUserProvider. The request runs on the io scheduler, and its outcome is delivered on the Android
 * main thread to an anonymous Observer, whose Disposable goes to the inherited addDisposable. The
 * callback learns only success or failure: (true, null, 200) for each emission and (false, null,
 * 500) on error. The emitted Optional is never read.
 */
package com.aldelin.pat.im.provider;

import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.pat.im.bean.Optional;
import com.aldelin.pat.im.interactor.IMInteractor;
import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.api.user.IUserProvider;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * 实现用户信息字段的获取
 *
 */
public class TQimUserProvider extends TQimBaseProvider implements IUserProvider {
    /**
     * JaCoCo probe array for this class, filled lazily by $jacocoInit; its slots only record which
     * points ran.
     */
    private static transient boolean[] $jacocoData;
    /**
     * Created once per provider through the shared InteractorFactory and reused by every request.
     */
    private final IMInteractor mIMInteractor;

    public TQimUserProvider() {
        boolean[] zArr = $jacocoInit();
        zArr[0] = true;
        this.mIMInteractor = InteractorFactory.getInstance().create(IMInteractor.class);
        zArr[1] = true;
    }

    /**
     * data is passed through unchecked, so an empty or null list is handled, or not, by the
     * interactor alone. The raw SimpleCallback means nothing here is typed by the callback's
     * result.
     */
    @Override
    public void requestUserConnection(List<TQimContacts> data, SimpleCallback callback) {
        boolean[] $jacocoInit = $jacocoInit();
        Observable<Optional<String>> requestObservable = this.mIMInteractor.requestUserConnection(data);
        $jacocoInit[2] = true;
        Observable<Optional<String>> subscribeOn = requestObservable.subscribeOn(Schedulers.io());
        $jacocoInit[3] = true;
        Observable<Optional<String>> observeOn = subscribeOn.observeOn(AndroidSchedulers.mainThread());
        Observer<Optional<String>> observer = new Observer<Optional<String>>() {
            private transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // The subscription is kept only through the inherited addDisposable; this method
                // holds no other reference to cancel it.
                boolean[] $jacocoInit = $jacocoInit();
                TQimUserProvider.this.addDisposable(disposable);
                $jacocoInit[1] = true;
            }

            // The emitted Optional<String> is ignored; each emission is reported as success with
            // null data and code 200, and a null callback drops it silently.
            @Override
            public void onNext(Optional bean) {
                boolean[] $jacocoInit = $jacocoInit();
                if (callback == null) {
                    $jacocoInit[2] = true;
                } else {
                    $jacocoInit[3] = true;
                    callback.onResult(true, null, 200);
                    $jacocoInit[4] = true;
                }
                $jacocoInit[5] = true;
            }

            // Any failure in the request is reported as (false, null, 500) without passing on the
            // Throwable.
            @Override
            public void onError(Throwable throwable) {
                boolean[] $jacocoInit = $jacocoInit();
                if (callback == null) {
                    $jacocoInit[6] = true;
                } else {
                    $jacocoInit[7] = true;
                    callback.onResult(false, null, 500);
                    $jacocoInit[8] = true;
                }
                $jacocoInit[9] = true;
            }

            // A stream that completes without emitting calls no callback at all.
            @Override
            public void onComplete() {
                $jacocoInit()[10] = true;
            }

            private boolean[] $jacocoInit() {
                boolean[] zArr = $jacocoData;
                if (zArr != null) {
                    return zArr;
                }
                boolean[] probes = Offline.getProbes(4311780364825226570L, "com/aldelin/pat/im/provider/TQimUserProvider$1", 12);
                $jacocoData = probes;
                return probes;
            }
        };
        $jacocoInit[4] = true;
        observeOn.subscribe(observer);
        $jacocoInit[5] = true;
    }

    /**
     * Fetches the class's 6-slot probe array once and caches it in the static field shared by the
     * constructor and requestUserConnection.
     */
    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr != null) {
            return zArr;
        }
        boolean[] probes = Offline.getProbes(-3817503645189538208L, "com/aldelin/pat/im/provider/TQimUserProvider", 6);
        $jacocoData = probes;
        return probes;
    }
}
