package com.aldelin.android.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aldelin.android.lib.kernel.TQKernelTest;
import com.aldelin.android.lib.kernel.network.retrofit.support.Api;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.android.mvp.library.viewer.LoadViewer;
import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.android.mvp.library.viewer.ViewerDelegateDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class MvpTest {

    public static class ItemInteractor extends BaseInteractor {
        @Api
        TQKernelTest.TestApi api;
    }

    public static class ItemPresenter extends BasePresenter<Viewer> {
        private final ItemInteractor interactor = InteractorFactory.getInstance().create(ItemInteractor.class);

        public ItemPresenter(Viewer viewer) {
            super(viewer);
        }

        void load() {
            getViewer().showLoadingDialog("loading");
            attachDisposable(interactor.api.code().subscribe(item -> {
                getViewer().cancelLoadingDialog();
                getViewer().showToast(item.name);
            }));
        }
    }

    @Test
    public void presenterLoadsThroughInteractorAndStopsWithViewer() {
        Context app = TQKernelTest.initKernel();
        List<String> events = new ArrayList<>();
        ViewerDelegateDefault viewer = new ViewerDelegateDefault(app);
        viewer.setLoadViewer(new LoadViewer() {
            @Override
            public void showLoadingDialog(String message, Context context) {
                events.add("show " + message);
            }

            @Override
            public void cancelLoadingDialog() {
                events.add("cancel");
            }

            @Override
            public void onViewerDestroy() {
                events.add("destroy");
            }
        });
        ItemPresenter presenter = PresenterFactory.getInstance().create(ItemPresenter.class, viewer);
        presenter.bind(viewer);

        presenter.load();
        assertEquals("a", ShadowToast.getTextOfLatestToast());

        Disposable pending = Observable.never().subscribe();
        presenter.attachDisposable(pending);
        viewer.onViewerDestroy();
        assertTrue(pending.isDisposed());
        assertEquals("[show loading, cancel, destroy]", events.toString());
    }
}
