/*
 * Shows one picture message full screen inside a pager page and downloads the original image when
 * it is not on disk yet. The message field must be set through setData before handleArguments
 * runs, because the display mode (plain or GIF) is taken from it and onViewCreated builds the
 * matching view from that mode. requestOriImage either shows the stored file or starts a download.
 * Its outcome arrives through the two observers, which are registered in onCreate and released in
 * onDestroy. A single tap anywhere closes the page through the host's back handling, and the host
 * activity, when it implements SlideCloseCallback, is attached as the slide-to-close listener.
 */
package com.aldelin.tqim.sdk.message.watch;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.attach.upload.AttachUpDownTask;
import com.aldelin.tqim.sdk.common.base.BaseFragment;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.common.util.file.AttachmentStore;
import com.aldelin.tqim.sdk.common.util.media.BitmapDecoder;
import com.aldelin.tqim.sdk.common.util.media.ImageUtil;
import com.aldelin.tqim.sdk.common.util.storage.StorageUtil;
import com.aldelin.tqim.sdk.common.widget.SlideCloseLayout;
import com.aldelin.tqim.sdk.listener.MessageObserve;
import com.aldelin.tqim.sdk.listener.Observer;
import com.aldelin.tqim.sdk.message.AttachmentProgress;
import com.aldelin.tqim.sdk.message.AttachmentStatus;
import com.aldelin.tqim.sdk.message.constant.AttachStatusEnum;
import com.aldelin.tqim.sdk.message.helper.AttachmentHelper;
import com.aldelin.tqim.sdk.message.helper.MessageHelper;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;

import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.PictureElem;

import java.io.File;

/**
 * One page of the picture viewer; SubsamplingScaleImageView serves non-GIF pictures and an
 * inflated GIF view serves GIF pictures.
 */
public class MessagePicturePageFragment extends BaseFragment {
    // ----------- config -----------
    private static final int MODE_NORMAL = 0;
    private static final int MODE_GIF = 1;
    private static final String ARG_IMAGE = "ARG_IMAGE";
    private static final String TAG = "PicturePageFragment";
    // ----------- 需要显示的数据 -----------
    private Message message;
    private int mode;
    // ----------- view -----------
    private ViewGroup rootLayout;
    /**
     * Donut ring that shows download percent; it is kept hidden until a download starts with no
     * local file to show.
     */
    private DonutProgress progressLoading;
    /**
     * Either a SubsamplingScaleImageView (MODE_NORMAL) or the GIF layout's view (MODE_GIF),
     * created in onViewCreated; null before that.
     */
    private View image;
    // ----------- callback -----------
    private SlideCloseLayout.SlideCloseCallback mSlideCloseCallback;
    /**
     * Created in onCreate; in GIF mode it turns a confirmed single tap into a click on image.
     */
    private GestureDetector mSingleDetector;
    // ----------- 下载大图相关 -----------
    private AttachUpDownTask downloadTask;

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_message_fragment_picture_pager;
    }

    @Override
    protected void setupViews() {
        SlideCloseLayout slideCloseLayout = findViewById(R.id.slide_close_layout);
        slideCloseLayout.attachToActivity(getActivity());
        if (mSlideCloseCallback != null) {
            slideCloseLayout.addSlideCloseCallback(mSlideCloseCallback);
        }
        // Returns false only while the scale view is zoomed above its minimum scale, compared with
        // a 1e-05 tolerance for float error. At minimum scale, below it, or for a GIF view it
        // returns true.
        slideCloseLayout.setCustomIntercept(() -> {
            if (image instanceof SubsamplingScaleImageView) {
                SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) image;
                boolean isEquals = Math.abs(scaleImageView.getScale() - scaleImageView.getMinScale()) < 1e-05;
                if (isEquals) {
                    return true;
                } else if (scaleImageView.getScale() > scaleImageView.getMinScale()) {
                    return false;
                }
            }
            return true;
        });
        rootLayout = findViewById(R.id.fl_content);
        rootLayout.setOnClickListener(onClickImage);
        progressLoading = findViewById(R.id.progress_loading);
        progressLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void handleArguments(Bundle arguments) {
        // Reads the field set by setData rather than the arguments bundle, so message is null here
        // unless setData was called first.
        PictureElem pictureElem = message.getPictureElem();
        // Example: a source picture whose type ImageUtil.isGif accepts gives MODE_GIF. A null
        // PictureElem gives MODE_NORMAL.
        boolean isGif = pictureElem != null && ImageUtil.isGif(message.getPictureElem().getSourcePicture().getType());
        mode = isGif ? MODE_GIF : MODE_NORMAL;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stops when the fragment is no longer attached, since the view setup below needs the
        // inflater and activity.
        if (!isAdded()) {
            return;
        }
        switch (mode) {
            case MODE_NORMAL:
                SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) mInflater.inflate(R.layout.tqim_imageview_touch, rootLayout, false);
                // Lets EXIF orientation data rotate the decoded picture.
                photoView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
                image = photoView;
                rootLayout.addView(image);
                image.setOnClickListener(onClickImage);
                // Hides the progress ring once the full image has decoded, or reports a decode
                // error.
                photoView.setOnImageEventListener(onImageEventListener);
                break;
            case MODE_GIF:
                image = mInflater.inflate(R.layout.tqim_imageview_gif, rootLayout, false);
                rootLayout.addView(image);
                image.setOnClickListener(onClickImage);
                // This listener consumes every event by returning true, so the view's own click
                // handling never runs. Taps therefore reach onClickImage only through
                // mSingleDetector calling performClick.
                image.setOnTouchListener((v, event) -> {
                    mSingleDetector.onTouchEvent(event);
                    return true;
                });
                break;
            default:
                break;
        }
        // Runs after image exists, because the success path draws into it.
        requestOriImage(message);
    }

    public void setData(Message message) {
        this.message = message;
    }

    /**
     * 创建PagerFragment
     */
    public static MessagePicturePageFragment newInstance(Message message) {
        MessagePicturePageFragment fragment = new MessagePicturePageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_IMAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Ignores events for other messages or when the activity is gone or finishing. Otherwise it
     * shows the image once the status is Transferred with a path, shows the failure image on Fail,
     * and ignores any other status.
     */
    private final Observer<AttachmentStatus> attachmentStatusObserver = new Observer<AttachmentStatus>() {
        @Override
        public void onEvent(AttachmentStatus messageAttachmentStatus) {
            Message messageItem = messageAttachmentStatus.getMessage();
            boolean isTheSame = MessageHelper.isTheSame(message, messageItem);
            if (!isTheSame || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (isOriginImageHasDownloaded(messageItem)) {
                onDownloadSuccess(messageItem);
            } else if (messageAttachmentStatus.getAttachStatus() == AttachStatusEnum.Fail) {
                onDownloadFailed();
            }
        }
    };

    private final Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress attachmentProgress) {
            // Progress events are matched by comparing the message's clientMsgID with the event's
            // uuid.
            boolean equals = TextUtils.equals(message.getClientMsgID(), attachmentProgress.getUuid());
            if (!equals || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            long total = attachmentProgress.getTotal();
            long progress = attachmentProgress.getTransferred();
            float value = (float) progress / total;
            // Caps reported progress at the total. Example: 150 transferred of 100 gives 1.5, so
            // progress becomes 100 and the ring shows 100.
            if (value > 1) {
                progress = total;
            }
            setDownloadProgress(progress, total);
        }
    };

    private void requestOriImage(Message msg) {
        if (isOriginImageHasDownloaded(msg)) {
            onDownloadSuccess(msg);
            return;
        }
        onDownloadStart(msg);
        // Keeps the field pointing at the message being downloaded so the observers' matching uses
        // it.
        message = msg;
        // Starts the download; completion and progress come back only through the registered
        // observers.
        downloadTask = MessageServiceHelper.downloadAttachment(msg, false, null);
    }

    private boolean isOriginImageHasDownloaded(Message message) {
        // Both conditions are needed: a Transferred status with an empty path still counts as not
        // downloaded.
        return MessageHelper.getAttachStatus(message, false) == AttachStatusEnum.Transferred && !TextUtils.isEmpty(AttachmentHelper.getPath(message));
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Registered before any view exists so events for a download started in onViewCreated are
        // not missed; unregistered with the same call in onDestroy.
        registerObservers(true);
        mSingleDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (image != null) {
                    image.performClick();
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        registerObservers(false);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shared by the root layout and the image, so a tap on either leaves the viewer through the
     * activity's back handling.
     */
    private final View.OnClickListener onClickImage = (v) -> {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    };

    /**
     * 加载初始缩略图
     */
    private void setThumbnail(Message msg) {
        // Prefers the thumbnail path, falls back to the full path, and otherwise shows the default
        // drawable. The decoded bitmap is rotated when ImageUtil finds it necessary.
        String thumbPath = AttachmentHelper.getThumbPath(msg);
        String path = AttachmentHelper.getPath(msg);
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(thumbPath)) {
            bmp = BitmapDecoder.decodeSampledForDisplay(thumbPath);
            bmp = ImageUtil.rotateBitmapInNeeded(thumbPath, bmp);
        } else if (!TextUtils.isEmpty(path)) {
            bmp = BitmapDecoder.decodeSampledForDisplay(path);
            bmp = ImageUtil.rotateBitmapInNeeded(path, bmp);
        }
        if (bmp != null) {
            if (image instanceof SubsamplingScaleImageView) {
                ((SubsamplingScaleImageView) image).setImage(ImageSource.bitmap(bmp));
            }
        } else {
            if (image instanceof SubsamplingScaleImageView) {
                ((SubsamplingScaleImageView) image).setImage(ImageSource.resource(getImageResOnLoading()));
            }
        }
    }

    private void setImageView(Message msg) {
        String path = AttachmentHelper.getPath(msg);
        // The GIF view is tested as an ImageView first; an ImageView outside GIF mode is left
        // unchanged.
        if (image instanceof ImageView) {
            if (mode == MODE_GIF) {
                if (TextUtils.isEmpty(path)) {
                    ((ImageView) image).setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
                } else {
                    // Glide decodes the local file as an animated GIF and binds its load to this
                    // fragment's lifecycle.
                    Glide.with(this).asGif().load(new File(path)).into((ImageView) image);
                }
            }
        } else if (image instanceof SubsamplingScaleImageView) {
            SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) image;
            if (TextUtils.isEmpty(path)) {
                scaleImageView.setImage(ImageSource.resource(getImageResOnLoading()));
            } else {
                // Hands the file path to the scale view, which decodes the picture in tiles
                // instead of loading one full bitmap.
                scaleImageView.setImage(ImageSource.uri(path));
            }
        }
    }

    /**
     * 事件监听 - 大图加载回调
     */
    SubsamplingScaleImageView.OnImageEventListener onImageEventListener = new SubsamplingScaleImageView.DefaultOnImageEventListener() {
        @Override
        public void onImageLoaded() {
            // Load callbacks can arrive after the fragment is detached; the guard avoids touching
            // views or the activity then.
            if (!isAdded()) {
                return;
            }
            progressLoading.setVisibility(View.GONE);
        }

        @Override
        public void onImageLoadError(Exception e) {
            if (!isAdded()) {
                return;
            }
            ToastHelper.showToastLong(getActivity(), R.string.tqim_picker_image_error);
            progressLoading.setVisibility(View.GONE);
        }
    };

    /**
     * 图片观察者
     */
    private void registerObservers(boolean register) {
        // One flag drives both observers, so registering and unregistering always happen together.
        MessageObserve.getInstance().registerAttachmentStatusObserver(attachmentStatusObserver, register);
        MessageObserve.getInstance().registerAttachmentProgressObserver(attachmentProgressObserver, register);
    }

    /**
     * 下载进度
     */
    private void setDownloadProgress(final long progress, final long total) {
        // Computed in double, then narrowed. Example: 50 of 200 gives 0.25, so the ring is set to
        // 25.
        final float percent = (float) ((double) progress / total);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Posted to the UI thread because the progress observer may be called off the main
            // thread; skipped when the activity is gone or finishing.
            getActivity().runOnUiThread(() -> progressLoading.setProgress((int) (100 * percent)));
        }
    }

    /**
     * 开始下载大图
     */
    private void onDownloadStart(Message msg) {
        String path = AttachmentHelper.getPath(msg);
        // With no local file there is nothing to show, so only the ring appears. With a file, the
        // existing image is shown while the download runs.
        if (TextUtils.isEmpty(path)) {
            progressLoading.setVisibility(View.VISIBLE);
        } else {
            progressLoading.setVisibility(View.GONE);
            setImageView(msg);
        }
    }

    /**
     * 下载大图成功
     */
    private void onDownloadSuccess(Message msg) {
        progressLoading.setVisibility(View.GONE);
        setImageView(msg);
    }

    /**
     * 图片加载中
     */
    private int getImageResOnLoading() {
        return R.drawable.tqim_image_default;
    }

    /**
     * 下载大图失败
     */
    private void onDownloadFailed() {
        progressLoading.setVisibility(View.GONE);
        int resId = getImageResOnFailed();
        // The failure drawable goes into whichever view type the current mode built, and a toast
        // reports the failure.
        if (mode == MODE_NORMAL) {
            if (image instanceof SubsamplingScaleImageView) {
                ((SubsamplingScaleImageView) image).setImage(ImageSource.resource(resId));
            }
        } else if (mode == MODE_GIF) {
            if (image instanceof ImageView) {
                ((ImageView) image).setImageBitmap(ImageUtil.getBitmapFromDrawableRes(resId));
            }
        }
        ToastHelper.showToastLong(getActivity(), R.string.tqim_download_picture_fail);
    }

    /**
     * 下载大图失败
     */
    private int getImageResOnFailed() {
        return R.drawable.tqim_image_download_failed;
    }

    protected void showWatchPictureAction() {
    }

    /**
     * 保存图片
     */
    public void savePicture() {
        String path = AttachmentHelper.getPath(message);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String srcFilename = AttachmentHelper.getFileName(message);
        String tempExtension = AttachmentHelper.getExtension(path);
        String extension;
        // Falls back to "jpg" when the path has no extension. Example: file name "abc" and path
        // ".../y.png" give "abc.png".
        if (TextUtils.isEmpty(tempExtension)) {
            extension = "jpg";
        } else {
            extension = tempExtension;
        }
        srcFilename = srcFilename + "." + extension;
        String picPath = StorageUtil.getSystemImagePath();
        // Joined without a separator, so the folder string from getSystemImagePath must already
        // end with one.
        String dstPath = picPath + srcFilename;
        long size = AttachmentStore.copy(path, dstPath);
        // A copy result of -1 means the copy failed, and the user gets the save-failed toast.
        if (size != -1) {
            ContentValues values = null;
            try {
                values = new ContentValues(2);
                // The MIME type is recorded as image/jpeg whatever the file's extension.
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, dstPath);
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                ToastHelper.showToastLong(getActivity(), getString(R.string.tqim_picture_save_to));
            } catch (Exception e) {
                ToastHelper.showToastLong(getActivity(), getString(R.string.tqim_picture_save_fail));
            }
        } else {
            ToastHelper.showToastLong(getActivity(), getString(R.string.tqim_picture_save_fail));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Picks up the host activity as the slide callback only if it implements the interface;
        // setupViews adds it to the layout.
        if (context instanceof SlideCloseLayout.SlideCloseCallback) {
            mSlideCloseCallback = (SlideCloseLayout.SlideCloseCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detach.
        mSlideCloseCallback = null;
    }
}
