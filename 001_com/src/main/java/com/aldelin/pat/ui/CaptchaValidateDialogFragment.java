/*
 * Shows a slider-puzzle captcha in a dialog and reports a passed check through ValidateCallBack.
 * onCreateView inflates the layout and creates the interactor and the loading dialog.
 * onViewCreated makes the window background transparent, then initView hides the captcha area and
 * loadCaptcha fetches a puzzle. When a puzzle arrives, its two Base64 images are decoded into the
 * DragImageView and a drag listener is attached. Each reported position is sent as the slide
 * distance, AES-encrypted when the server supplied a key; a pass delivers a verification string
 * one second later, a failure loads a new puzzle.
 */
package com.aldelin.pat.ui;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.lib.util.Base64Util;
import com.aldelin.lib.util.JsonUtils;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.CaptchaInfo;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;
import com.aldelin.pat.uitls.AESEncrtptUtil;
import com.aldelin.pat.user.providers.bll.interactor.login.CaptchaInteractor;
import com.aldelin.pat.widget.LoadingDialog;
import com.aldelin.pat.widget.captcha.DragImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CaptchaValidateDialogFragment extends AppCompatDialogFragment {

    LoadingDialog mProgressDialog;

    private View mView;
    FrameLayout mCaptchaLayout;
    DragImageView mDragImgView;

    //验证码
    CaptchaInfo mCaptchaInfo;
    private CaptchaInteractor mCaptchaInfoInteractor;

    /**
     * This is optional; it is checked for null before success is delivered, so with no callback a
     * passed check has no effect outside the view.
     */
    ValidateCallBack mValidateCallBack;
    public CaptchaValidateDialogFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CaptchaValidateDialogFragment.
     */
    public static CaptchaValidateDialogFragment newInstance() {
        CaptchaValidateDialogFragment fragment = new CaptchaValidateDialogFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.dialog_fragment_captcha_layout, container,
                false);


        // The interactor and loading dialog are created here, before onViewCreated calls
        // loadCaptcha, which uses both.
        mCaptchaInfoInteractor = InteractorFactory.getInstance().create(CaptchaInteractor.class);

        // loading
        mProgressDialog = new LoadingDialog(getContext());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMsg(getString(R.string.common_wait_info));


        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is only available from API 21, hence the version
            // check.
            if (Build.VERSION.SDK_INT >= 21) {
                //状态栏透明
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }


            // 透明背景
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }


        // initView has to run first, because it looks up mDragImgView and mCaptchaLayout, which
        // the callbacks in loadCaptcha use.
        initView();
        loadCaptcha();
    }

    /**
     * 初始化试图对象
     */
    private void initView() {

        mDragImgView = mView.findViewById(R.id.captCha);
        mCaptchaLayout = mView.findViewById(R.id.fl_captcha);
        // The area stays hidden until the first puzzle is decoded; setSBUnMove is false here and
        // is set to true once a request finishes, whether it succeeds or fails.
        mCaptchaLayout.setVisibility(View.GONE);
        mDragImgView.setSBUnMove(false);


        mView.findViewById(R.id.iv_refresh).setOnClickListener(v -> loadCaptcha());
    }

    /**
     * 加载验证码
     */
    final void loadCaptcha() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        // Network work runs on the io scheduler and results come back on the main thread so the
        // callbacks can touch views; "blockPuzzle" is also the fallback type in checkCaptcha.
        mCaptchaInfoInteractor.requestCaptchaInfo("blockPuzzle")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonRxCompatObserver<CaptchaInfo>() {
                    @Override
                    public void onSubscribeCompat(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNextCompat(CaptchaInfo captchaInfo) {
                        // The puzzle is kept for checkCaptcha, which needs its type, secret key
                        // and token; a refresh overwrites it.
                        mCaptchaInfo = captchaInfo;
                        byte[] originalImageByteArray = Base64Util.decode(mCaptchaInfo.getOriginalImageBase64());
                        byte[] jigsawByteArray = Base64Util.decode(mCaptchaInfo.getJigsawImageBase64());


                        mDragImgView.setUp(BitmapFactory.decodeByteArray(originalImageByteArray, 0, originalImageByteArray.length),
                                BitmapFactory.decodeByteArray(jigsawByteArray, 0, jigsawByteArray.length));
                        mDragImgView.setSBUnMove(true);


                        // The drag listener is attached only here, after a puzzle has loaded, so
                        // dragging is checked only against a received puzzle.
                        initEvent();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }


                        if (mCaptchaLayout.getVisibility() != View.VISIBLE) {
                            mCaptchaLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onErrorCompat(@NonNull RxCompatException e) {
                        // On error the captcha area keeps its previous visibility and the refresh
                        // button stays available to retry.
                        mDragImgView.setSBUnMove(true);
                        ToastUtils.showToast(getContext(), e.getMessage());
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 验证码验证
     *
     * @param endX 滑动的距离
     */
    private void checkCaptcha(double endX) {
        try {
            // Only x comes from the drag and y is fixed at 5.0, both stored as strings; for
            // example, endX 123.4 gives JSON with x "123.4" and y "5.0".
            HashMap<String, String> map = new HashMap<>();
            map.put("x", String.valueOf(endX));
            map.put("y", String.valueOf(5.0));
            String moveDistanceJsonInfo = JsonUtils.objectToJson(map);
            //pointJson的值是根据上一个接口返回的值动态确定的
            String captchaType = "blockPuzzle";
            // The server's type is used when present; otherwise the default is sent.
            if (!TextUtils.isEmpty(mCaptchaInfo.getCaptchaType())) {
                captchaType = mCaptchaInfo.getCaptchaType();
            }
            String secretKey = mCaptchaInfo.getSecretKey();

            String pointJson = moveDistanceJsonInfo;
            // Without a secret key, the plain JSON is sent as pointJson.
            if (!TextUtils.isEmpty(secretKey)) {
                pointJson = AESEncrtptUtil.encrypt(moveDistanceJsonInfo, secretKey);
            }

            // The token from the loaded puzzle ties this check to that puzzle.
            mCaptchaInfoInteractor.checkCaptchaInfo(captchaType, pointJson, mCaptchaInfo.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonRxCompatObserver<CaptchaInfo>() {
                        @Override
                        public void onSubscribeCompat(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNextCompat(CaptchaInfo captchaInfo) {

                            try {
                                String captchaVerification;
                                if (!TextUtils.isEmpty(secretKey)) {
                                    // The result is the token, three dashes, then the same point
                                    // JSON, so token T and JSON J give T---J, encrypted with the
                                    // same key when there is one.
                                    captchaVerification = AESEncrtptUtil.encrypt(mCaptchaInfo.getToken() + "---" + moveDistanceJsonInfo, secretKey);
                                } else {
                                    captchaVerification = mCaptchaInfo.getToken() + "---" + moveDistanceJsonInfo;
                                }
                                mDragImgView.checkSuc();

                                // The Handler uses the current thread's looper, which is main here
                                // because of observeOn; the one-second delay leaves the checkSuc
                                // state on screen before the callback runs.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mValidateCallBack != null) {
                                            mValidateCallBack.success(captchaVerification);
                                        }
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErrorCompat(@NonNull RxCompatException e) {
                            // A rejected slide shows the failure state and at once requests a
                            // fresh puzzle, which replaces mCaptchaInfo and its token.
                            mDragImgView.checkFail();
                            loadCaptcha();
                        }
                    });
        } catch (Exception e) {
            // If building or encrypting the request throws, the error is only printed, no check is
            // sent and the current puzzle stays.
            e.printStackTrace();
        }
    }


    /**
     * 为组件添加滑动监听事件
     */
    final void initEvent() {
        mDragImgView.setDragListenner(new DragImageView.DragListenner() {

            @Override
            public void onSBDrag(double position) {
                // Each reported position is used directly as the x distance for the check.
                checkCaptcha(position);
            }
        });
    }


    /**
     * 设置回调函数
     *
     * @param callBack 回调函数
     */
    public void setValidateCallBack(ValidateCallBack callBack) {
        // Set this before a slide can pass; otherwise the verification string is dropped.
        this.mValidateCallBack = callBack;
    }

    /**
     * 回调函数接口
     */
    public interface ValidateCallBack {
        /**
         * 验证成功时的执行函数
         *
         * @param result 返回的结果
         */
        void success(String result);

        /**
         * 验证失败时的执行函数
         *
         * @param result 返回的结果
         */
        void faile(String result);
    }
}
