/*
 * Full-screen viewer that pages through the image URLs passed in the Intent, starting at the given
 * index, which defaults to 0. loadImage asks Fresco for the image. The postprocessor copies each
 * decoded bitmap into mBitmap and posts to BitmapHandler. The handler puts it into the PhotoView,
 * dismisses the delayed loading dialog and attaches zoom with a tap listener that fades the
 * toolbar, arrows and bottom bar in or out. The bottom bar toggles the current URL in the Realm
 * collection, saves mBitmap to a file or sets it as wallpaper, each acting on the last bitmap that
 * reached mBitmap.
 */
package in.apic.apic.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.umeng.analytics.MobclickAgent;

import in.apic.apic.R;
import in.apic.apic.Utils;
import in.apic.apic.app.GlobalConstant;
import in.apic.apic.db.RealmImageUrl;
import in.apic.apic.ui.view.ApicDrawee;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Listens for the three bottom-bar buttons; the arrows and toolbar navigation have their own
 * listeners.
 */
public class ActivityImage extends AppCompatActivity implements View.OnClickListener {
    private PhotoView mPhotoView;
    private SweetAlertDialog mDialog;
    private ArrayList<String> mImageUrls;

    /**
     * Last bitmap copied by the postprocessor, shared by the handler and the download and
     * wallpaper actions; null until the first image arrives.
     */
    private Bitmap mBitmap;

    /**
     * Receives the Fresco controller for each load; the copied bitmap reaches the screen through
     * mPhotoView via the handler.
     */
    private ApicDrawee mDrawee;
    private Postprocessor mPostprocessor;
    private Toolbar mToolbar;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;

    /**
     * Kept with mDialogRunnable so a dialog not yet shown can be cancelled before its delay ends.
     */
    private Handler mDialogHandler;
    private Runnable mDialogRunnable;
    private BitmapHandler mHandler;
    private PhotoViewAttacher mAttacher;

    private LinearLayout mBottomLayout;
    private LinearLayout mSetWallpaper;
    private LinearLayout mCollection;
    private LinearLayout mDownload;
    private ImageView mCollectionIcon;

    /**
     * Position of the shown image in mImageUrls, kept from 0 to size minus 1 by the arrow guards.
     */
    private int mIndex;

    /**
     * Whether the controls are shown or fading in; each tap on the photo flips it.
     */
    private boolean mIsControlShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        mHandler = new BitmapHandler(ActivityImage.this);

        mBottomLayout = (LinearLayout)findViewById(R.id.image_bottom);
        mLeftArrow = (ImageView)findViewById(R.id.image_left_arrow);
        mRightArrow = (ImageView)findViewById(R.id.image_right_arrow);

        mSetWallpaper = (LinearLayout)mBottomLayout.findViewById(R.id.image_bottom_set_wallpaper);
        mSetWallpaper.setOnClickListener(this);
        mCollection = (LinearLayout)mBottomLayout.findViewById(R.id.image_bottom_collect);
        mCollection.setOnClickListener(this);
        mDownload = (LinearLayout)mBottomLayout.findViewById(R.id.image_bottom_download);
        mDownload.setOnClickListener(this);
        mCollectionIcon = (ImageView)mBottomLayout.findViewById(R.id.image_bottom_collect_icon);

        // 使用数组保存imageUrl, 实现左右箭翻阅图片功能
        mImageUrls = getIntent().getStringArrayListExtra(GlobalConstant.ARRAY_IMAGES);
        // Index 0 is used when the extra is missing.
        mIndex = getIntent().getIntExtra(GlobalConstant.ARRAY_INDEX, 0);

        mToolbar = (Toolbar)findViewById(R.id.image_toolbar);
        setSupportActionBar(mToolbar);

        mDrawee = (ApicDrawee)findViewById(R.id.image_fresco);
        mPhotoView = (PhotoView)findViewById(R.id.image_photo_view);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);  // 添加默认的返回图标
            actionBar.setDisplayShowHomeEnabled(true);  // 设置是否显示应用程序图标

            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // process runs on a Fresco worker thread for each decode. The bitmap is therefore copied
        // into mBitmap, and the view update is sent as message 0 to mHandler, which handles it on
        // the main thread where onCreate created it.
        mPostprocessor = new BasePostprocessor() {
            @Override
            public String getName() {
                return "apicPostprocessor";
            }

            @Override
            public void process(Bitmap bitmap) {
                if (bitmap != null) {
                    // 复制Bitmap, 交给Handler显示到PhotoView
                    mBitmap = Bitmap.createBitmap(Bitmap.createBitmap(bitmap));
                    mHandler.sendEmptyMessage(0);
                }
            }
        };

        mLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first image the tap does nothing, so mIndex never goes below 0.
                if (mIndex - 1 >= 0) {
                    mIndex--;
                    showLoadingDialog();
                    // The load, the arrows and the collection icon all read mIndex, so it is
                    // changed before them.
                    loadImage(mImageUrls.get(mIndex));
                    setArrowVisibility();
                    setCollectionIcon();
                }
            }
        });

        mRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last image the tap does nothing, so mIndex never passes size minus 1.
                if (mIndex + 1 < mImageUrls.size()) {
                    mIndex++;
                    showLoadingDialog();
                    loadImage(mImageUrls.get(mIndex));
                    setArrowVisibility();
                    setCollectionIcon();
                }
            }
        });

        // showLoadingDialog runs last here. The handler's dismissal can only be processed after
        // onCreate returns, so it still cancels this dialog.
        loadImage(mImageUrls.get(mIndex));
        setArrowVisibility();
        setCollectionIcon();
        showLoadingDialog();
    }

    /**
     * Each call replaces the drawee's controller, so a new request supersedes the previous one.
     * The resize target is a square of screen width by screen width, for example 1080×1080 on a
     * 1080-pixel-wide screen, and Fresco uses it to decode the image smaller.
     */
    public void loadImage(String imageUrl) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setPostprocessor(mPostprocessor)
                .setResizeOptions(new ResizeOptions(Utils.getScreenWidth(this), Utils.getScreenWidth(this)))
                .build();
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
        mDrawee.setController(draweeController);
    }

    /**
     * Queries Realm for the URL at mIndex, so it runs after mIndex changes.
     */
    private void setCollectionIcon() {
        if (isImageCollected()) {
            mCollectionIcon.setImageResource(R.drawable.icon_favorite);
        } else {
            mCollectionIcon.setImageResource(R.drawable.icon_not_favorite);
        }
    }

    /**
     * Dismisses the earlier dialog, pending or shown, then creates a new Handler and Runnable on
     * each call and overwrites the old ones.
     */
    private void showLoadingDialog() {
        dismissLoadingDialog();
        mDialogHandler = new Handler();
        mDialogRunnable = new Runnable() {
            @Override
            public void run() {
                mDialog = new SweetAlertDialog(ActivityImage.this, SweetAlertDialog.PROGRESS_TYPE);
                mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                mDialog.setTitleText("好大的图啊(⊙ω⊙)");
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(true);
                mDialog.show();
            }
        };
        // The dialog appears only if no bitmap arrives within 300 ms; a faster load removes this
        // callback before it runs.
        mDialogHandler.postDelayed(mDialogRunnable, 300);
    }

    /**
     * Removes the pending show if it has not run yet and animates away a dialog that has been
     * created.
     */
    private void dismissLoadingDialog() {
        if (mDialogHandler != null && mDialogRunnable != null) {
            mDialogHandler.removeCallbacks(mDialogRunnable);
        }
        if (mDialog != null) {
            mDialog.dismissWithAnimation();
        }
    }

    // 设置左右箭头显示, 在最左和最右的时候, 隐藏对应的箭头
    private void setArrowVisibility() {
        // Both arrows are shown, then each end that is reached hides its arrow; with a one-item
        // list both are hidden.
        mLeftArrow.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);
        if (mIndex == 0) {
            mLeftArrow.setVisibility(View.GONE);
        }
        if (mIndex == mImageUrls.size() - 1) {
            mRightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a row for the current URL in its own transaction and closes the instance. onClick
     * checks isImageCollected first, so a toggle does not insert the URL twice.
     */
    private void addImageToCollection() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmImageUrl realmImageUrl = realm.createObject(RealmImageUrl.class);
        realmImageUrl.setImageUrl(mImageUrls.get(mIndex));
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Any row with an equal imageUrl counts as collected.
     */
    private boolean isImageCollected() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<RealmImageUrl> queryResult = realm.where(RealmImageUrl.class).equalTo("imageUrl", mImageUrls.get(mIndex));
        boolean isCollected = queryResult.count() != 0;
        realm.close();
        return isCollected;
    }

    /**
     * Removes the first row matching the current URL; the transaction opens only when a match
     * exists.
     */
    private void deleteImageFromCollection() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<RealmImageUrl> queryResult = realm.where(RealmImageUrl.class).equalTo("imageUrl", mImageUrls.get(mIndex));
        RealmResults<RealmImageUrl> results = queryResult.findAll();
        if (results.size() != 0) {
            realm.beginTransaction();
            RealmImageUrl imageUrl = results.get(0);
            imageUrl.removeFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_bottom_collect:
                // The icon is set straight after the Realm change instead of being queried again.
                if (isImageCollected()) {
                    deleteImageFromCollection();
                    mCollectionIcon.setImageResource(R.drawable.icon_not_favorite);
                } else {
                    addImageToCollection();
                    mCollectionIcon.setImageResource(R.drawable.icon_favorite);
                }
                break;
            case R.id.image_bottom_download:
                // Download does nothing until a bitmap has arrived. The file name is the current
                // time in milliseconds, and an empty path from Utils.saveImage is reported as a
                // failure.
                if (mBitmap != null) {
                    String imagePath = Utils.saveImage(mBitmap, String.valueOf(System.currentTimeMillis()));
                    if (!TextUtils.isEmpty(imagePath)) {
                        Toast.makeText(this, "图片已存储在: \n" + imagePath, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "诶, 没存上...估计是设备问题", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.image_bottom_set_wallpaper:
                // An exception thrown by setBitmap, such as an IOException, is caught and reported
                // as a failure toast.
                Toast.makeText(this, "设置中...", Toast.LENGTH_SHORT).show();
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                try {
                    wallpaperManager.setBitmap(mBitmap);
                    Toast.makeText(this, "设置成功 (｡◕∀◕｡)", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "失败了,可能是你的设备不太听话..", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Fades the toolbar, both arrows and the bottom bar between alpha 0 and 0.7 over 300 ms. The
     * listener decides visibility from mIsControlShow at the start and end of the fade, not from
     * isShow.
     */
    private void changeControlVisibility(boolean isShow) {
        ValueAnimator anim;
        if (isShow) {
            anim = ValueAnimator.ofFloat(0f, 0.7f);
        } else {
            anim = ValueAnimator.ofFloat(0.7f, 0f);
        }
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                mToolbar.setAlpha(value);
                mLeftArrow.setAlpha(value);
                mRightArrow.setAlpha(value);
                mBottomLayout.setAlpha(value);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Views are made visible at the start of a show and removed only at the end of a
                // hide, so the fade stays visible both ways; an arrow at its end of the list stays
                // hidden.
                if (mIsControlShow) {
                    mToolbar.setVisibility(View.VISIBLE);
                    setArrowVisibility();
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsControlShow) {
                    mToolbar.setVisibility(View.GONE);
                    mLeftArrow.setVisibility(View.GONE);
                    mRightArrow.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        anim.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog still pending must not appear on the finished screen.
        dismissLoadingDialog();
        // Once the photo view is null, a handler message arriving late does nothing.
        mBitmap = null;
        mDrawee = null;
        mPhotoView = null;
        super.onDestroy();
    }

    /**
     * A static class holding a weak reference, so a pending message does not keep a finished
     * activity alive; a message that arrives after onDestroy finds no photo view and is dropped.
     */
    private static class BitmapHandler extends Handler {
        WeakReference<ActivityImage> mReference;

        public BitmapHandler(ActivityImage activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ActivityImage activity  = mReference.get();
            if (activity != null && activity.mPhotoView != null) {
                // photoView显示高清大图
                activity.mPhotoView.setImageBitmap(activity.mBitmap);
                activity.dismissLoadingDialog();
                // A new attacher is created for each loaded image, so the tap listener and zoom
                // state start fresh; the old one is cleaned up first.
                if (activity.mAttacher != null) {
                    activity.mAttacher.cleanup();
                }
                PhotoViewAttacher attacher = activity.mAttacher = new PhotoViewAttacher(activity.mPhotoView);
                attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        // Each tap flips the shared flag and starts the matching fade.
                        activity.mIsControlShow = !activity.mIsControlShow;
                        activity.changeControlVisibility(activity.mIsControlShow);
                    }
                });
                // Refreshes the new attacher's state for the image just set.
                attacher.update();
            }
        }
    }
}
