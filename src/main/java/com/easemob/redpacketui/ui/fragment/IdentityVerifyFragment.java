/*
 * Drives an identity check screen. When the passed verify state is 1, it shows the passed layout
 * and asks ReviewInfoPresenter for the stored name and ID card number, which arrive through
 * showRealName and showIDCardNo. Otherwise the user fills in a front and a back ID photo and
 * submits them. Tapping a photo records the side in isFrontSide and opens ImagePickerPopup, whose
 * PickerClickListener calls openCamera or openAlbum. The result returns in onActivityResult under
 * request code 2 or 3, where the bitmap is shown, re-saved through BitmapUtil and its path kept;
 * updateSubmitState enables submit once both paths exist, and ReviewPresenter answers through
 * onReviewSuccess or onReviewError.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.redpacketsdk.callback.IDCardInfoCallback;
import com.easemob.redpacketsdk.callback.ReviewCallback;
import com.easemob.redpacketsdk.presenter.impl.ReviewInfoPresenter;
import com.easemob.redpacketsdk.presenter.impl.ReviewPresenter;
import com.easemob.redpacketsdk.utils.FileUtil;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.utils.BitmapUtil;
import com.easemob.redpacketui.utils.ClickGuard;
import com.easemob.redpacketui.widget.ImagePickerPopup;

import java.io.File;

public class IdentityVerifyFragment extends BaseFragment implements
        View.OnClickListener, IDCardInfoCallback, ReviewCallback, HintMessageDialog.OnHintDialogListener {

    /**
     * Bundle key under which newInstance stores the verify state that initView reads back.
     */
    private static final String ARGS_VERIFY_STATE = "args_verify_state";
    private static final String ARGS_VERIFY_FAIL_MESSAGE = "args_verify_fail_message";
    /**
     * Static, so one value is shared by every instance: true after a successful review, false
     * after a review error.
     */
    public static boolean reviewSuccess = true;
    /**
     * Created on the first showImagePicker call and reused afterwards; package visible so
     * PickerClickListener can dismiss it after a choice.
     */
    ImagePickerPopup imagePicker;
    private ImageView frontImageView, backImageView;
    /**
     * 1 selects the verified layout, 2 shows the upload form plus failMessage, and any other value
     * shows the plain upload form.
     */
    private int verifyState;
    private Button submitButton;
    /**
     * Decides which photo the next picker result fills; set in onClick before the picker opens and
     * read in onActivityResult.
     */
    private boolean isFrontSide = true;
    /**
     * Camera output file chosen in openCamera; the request code 2 result has no other way to find
     * the photo, so it is read from here.
     */
    private static String lastImagePath = "";
    /**
     * Path of the re-saved front photo; it stays empty until a photo is picked, and
     * updateSubmitState treats empty as not yet uploaded.
     */
    private String frontImagePath = "";
    private String backImagePath = "";
    private TextView uploadStateText;
    private String failMessage = "";

    /**
     * Packs the state and message into the arguments so they survive until initView reads them.
     */
    public static IdentityVerifyFragment newInstance(int verifyState, String failMessage) {
        IdentityVerifyFragment fragment = new IdentityVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_VERIFY_STATE, verifyState);
        bundle.putString(ARGS_VERIFY_FAIL_MESSAGE, failMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getTargetView() {
        // Looks the view up in the inflated layout, so it only works once getView is non-null.
        return getView().findViewById(R.id.target_layout);
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments verifyState keeps its default of 0, which takes the upload branch
        // below.
        if (getArguments() != null) {
            verifyState = getArguments().getInt(ARGS_VERIFY_STATE);
            failMessage = getArguments().getString(ARGS_VERIFY_FAIL_MESSAGE);
        }
        if (verifyState != 1) {
            view.findViewById(R.id.layout_no_verify).setVisibility(View.VISIBLE);
            frontImageView = (ImageView) view.findViewById(R.id.iv_vi_front_picture);
            backImageView = (ImageView) view.findViewById(R.id.iv_vi_behind_picture);
            submitButton = (Button) view.findViewById(R.id.btn_submit_review);
            uploadStateText = (TextView) view.findViewById(R.id.tv_vi_upload_state);
            // Submit stays disabled until updateSubmitState sees both image paths set.
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(this);
            frontImageView.setOnClickListener(this);
            backImageView.setOnClickListener(this);

            // State 2 replaces the upload hint with the failure message passed in, e.g. a reason
            // for an earlier rejection.
            if (verifyState == 2) {
                uploadStateText.setText(failMessage);
            }
        } else {
            // In this branch the photo views, submit button and state text are never looked up, so
            // those fields stay null.
            view.findViewById(R.id.layout_no_verify).setVisibility(View.GONE);
            view.findViewById(R.id.layout_pass_verify).setVisibility(View.VISIBLE);
            // 认证成功 获取身份证基本信息
            new ReviewInfoPresenter(context, this).getIDCardInfo();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_verify_dentity;
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickGuard reports as a fast repeat are dropped before any branch runs.
        if (ClickGuard.isFastDoubleClick()) return;
        int i = view.getId();
        if (i == R.id.btn_submit_review) {
            // Sends both saved image paths; onReviewSuccess and onReviewError both dismiss the
            // loading shown next.
            new ReviewPresenter(context, this).review(frontImagePath, backImagePath);
            showLoading();
        }
        if (i == R.id.iv_vi_front_picture) {
            // The side is recorded before the picker opens, because the result callback only knows
            // which view to fill through isFrontSide.
            isFrontSide = true;
            showImagePicker(frontImageView);
        }
        if (i == R.id.iv_vi_behind_picture) {
            isFrontSide = false;
            showImagePicker(backImageView);
        }
    }

    public void showImagePicker(View parent) {
        if (imagePicker == null) {
            // Both listener objects keep a reference to this fragment and are attached once,
            // together with the popup.
            imagePicker = new ImagePickerPopup(context, new PickerClickListener(this));
            imagePicker.setOnDismissListener(new ImagePickerDismissListener(this));
        }
        // Dims the whole host window to alpha 0.2 before showing the popup anchored at the bottom
        // over the tapped image view.
        setWindowAlpha(0.2f);
        imagePicker.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照上传相片
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Request code 2 comes from openCamera: the camera wrote to lastImagePath, so the
            // photo is decoded from there, shown, re-saved via BitmapUtil and the new path kept.
            Bitmap bitmap = BitmapUtil.loadImage(lastImagePath);
            if (isFrontSide) {
                frontImageView.setImageBitmap(bitmap);
                frontImagePath = BitmapUtil.saveBitmapToSDcard(context, bitmap);
                updateSubmitState();
            } else {
                backImageView.setImageBitmap(BitmapUtil.loadImage(lastImagePath));
                backImagePath = BitmapUtil.saveBitmapToSDcard(context, bitmap);
                updateSubmitState();
            }
        }
        // 本地图片设置
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            // Request code 3 comes from openAlbum; a URI with an authority is resolved through the
            // MediaStore DATA column, one without is read as a plain file path.
            Uri uri = data.getData();
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                // 查询选择图片
                Cursor cursor = context.getContentResolver().query(
                        uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                // 返回 没找到选择图片
                if (null == cursor) {
                    showToast(context.getString(R.string.error_not_find_picture));
                    return;
                }
                // 光标移动至开头 获取图片路径; an empty result or one without the data column is
                // also not found.
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (!cursor.moveToFirst() || dataColumn < 0) {
                    cursor.close();
                    showToast(context.getString(R.string.error_not_find_picture));
                    return;
                }
                String pathImage = cursor.getString(dataColumn);
                // The cursor is closed on each path once opened: both early returns above and here
                // after the path is read.
                cursor.close();
                Bitmap bitmap = BitmapUtil.loadImage(pathImage);
                if (isFrontSide) {
                    frontImageView.setImageBitmap(bitmap);
                    frontImagePath = BitmapUtil.saveBitmapToSDcard(context, bitmap);
                    updateSubmitState();
                } else {
                    backImageView.setImageBitmap(bitmap);
                    backImagePath = BitmapUtil.saveBitmapToSDcard(context, bitmap);
                    updateSubmitState();
                }
            } else {
                // Without an authority the URI path itself is treated as the image file path and
                // decoded directly.
                Bitmap bitmap = BitmapUtil.loadImage(uri.getPath());
                if (isFrontSide) {
                    frontImageView.setImageBitmap(bitmap);
                    frontImagePath = BitmapUtil.saveBitmapToSDcard(context, bitmap);
                    updateSubmitState();
                } else {
                    backImageView.setImageBitmap(bitmap);
                    backImagePath = BitmapUtil.saveBitmapToSDcard(context, bitmap);
                    updateSubmitState();
                }
            }
        }

    }

    /*  打开相机 */
    public void openCamera() {
        // Creates the image directory if needed, names a new file in it, remembers its absolute
        // path and asks the camera app to write the photo there through EXTRA_OUTPUT; a null
        // directory shows the SD card error instead.
        try {
            File requestFile = FileUtil.getInstance().getImagePath();
            if (requestFile != null) {
                if (!requestFile.exists()) {
                    requestFile.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(requestFile, FileUtil.getInstance().createImageName());
                // Must be stored before the camera starts, since onActivityResult only finds the
                // photo through this field.
                lastImagePath = file.getAbsolutePath();
                Uri uri = Uri.fromFile(file);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 2);
            } else {
                showToast(context.getString(R.string.error_sd_card));
            }
        } catch (ActivityNotFoundException e) {
            // With no camera app to handle the intent, the exception is only printed and the
            // screen stays unchanged.
            e.printStackTrace();
        }
    }

    /*  打开相册 */
    public void openAlbum() {
        // Picks any image type; the chosen image's URI comes back in onActivityResult under
        // request code 3.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 3);
    }

    /**
     * Changes the alpha of the host activity's whole window, so getActivity must be non-null when
     * this runs.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    public void updateSubmitState() {

        // 客户端无校验  只通过两张图片是否上传来控制提交按钮
        if (!TextUtils.isEmpty(frontImagePath) && !TextUtils.isEmpty(backImagePath)) {
            submitButton.setEnabled(true);
            uploadStateText.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty, so the clear notification has no effect on this screen.
     */
    @Override
    public void onVerifyCleared() {

    }

    @Override
    public void onReviewSuccess(String message) {
        // Locks the form after a successful submit: the button is disabled and relabelled, both
        // photos are made unclickable, then a hint dialog appears whose confirmation closes the
        // screen through onHintConfirmed.
        reviewSuccess = true;
        dismissLoading();
        submitButton.setEnabled(false);
        frontImageView.setClickable(false);
        backImageView.setClickable(false);
        submitButton.setText(R.string.msg_review_going);
        HintMessageDialog dialog = HintMessageDialog.newInstance(
                getString(R.string.upload_success_review_going),
                102);
        dialog.setOnHintDialogListener(this);
        // The dialog needs an attached activity; when detached the form still stays locked but no
        // dialog appears.
        if (getActivity() != null) {
            dialog.show(fragmentManager(getActivity()), "HintMessageDialog");
        }
    }

    @Override
    public void onReviewError(String errorCode, String message) {
        // Nothing is disabled on failure, so the user can change photos and submit again.
        reviewSuccess = false;
        dismissLoading();
        showToast(message);
    }

    @Override
    public void onHintConfirmed() {
        // Confirming the success hint acts like pressing Back on the host activity.
        getActivity().onBackPressed();
    }

    @Override
    public void showRealName(String realName) {
        // 设置姓名
        TextView realNameText = (TextView) getView().findViewById(R.id.tv_vi_real_name);
        // The presenter that calls this is only created in the verified branch of initView, where
        // layout_pass_verify holds this text view.
        realNameText.setText(realName);
    }

    @Override
    public void showIDCardNo(String idCardNo) {
        // 设置身份证
        TextView idCardNoText = (TextView) getView().findViewById(R.id.tv_vi_id_card);
        idCardNoText.setText(idCardNo);
    }

    @Override
    public void onrError(String errorCode, String message) {
        // Failures while loading the ID card info surface only as a toast; the verified layout
        // keeps its defaults.
        showToast(message);
    }
}
