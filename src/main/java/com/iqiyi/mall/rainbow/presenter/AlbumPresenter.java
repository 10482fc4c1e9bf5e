/*
 * Runs an image flow in which the user either picks a picture from the gallery or takes one with
 * the camera, and sends the result to the system crop activity. takePhoto and openAlbum first
 * request permissions, then start an activity with one of the three request codes. The host
 * activity must pass its onActivityResult calls to this class's onActivityResult so that each step
 * can start the next. savePhotoUri and coverUri are MediaStore rows created just before the camera
 * and crop screens open, and they are read back when those results arrive. A cancelled capture or
 * crop deletes the row that was created for it, and a successful crop reports the file path
 * through ICropCoverView.
 */
package com.iqiyi.mall.rainbow.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.dialog.TopTipsDialog;
import com.iqiyi.mall.common.util.FileUtils;
import com.iqiyi.mall.common.util.PermissionUtil;
import com.iqiyi.mall.rainbow.R;

/**
 * Each instance keeps the URIs for one pick-and-crop flow, so results must come back to the same
 * instance that started the flow.
 */
public class AlbumPresenter {
    // 打开相册
    public static final int REQUEST_CODE_OPEN_ALBUM = 242;

    //图片裁剪
    public static final int REQUEST_CODE_CROP = 241;

    //拍照
    public static final int REQUEST_CODE_TAKE_PHOTO = 243;

    /**
     * Used to query and insert media, start activities, request permissions and build dialogs, and
     * passed as the context to createImageUri.
     */
    protected MallBaseActivity mActivity;

    /**
     * Called only when a crop finishes with RESULT_OK and its output row resolves to a non-empty
     * path.
     */
    protected ICropCoverView iCropCoverView;

    //裁剪后封面宽度要求
    protected int coverWidth = 300;

    //裁剪后封面高度要求
    protected int coverHeight = 300;

    /**
     * 宽高比
     */
    protected int aspectX = 1;
    /**
     * Sent with aspectX to the crop screen as a ratio, so the defaults 1 and 1 ask for a square
     * crop.
     */
    protected int aspectY = 1;

    /**
     * 照相获取机的图片，图片保存的URI
     */
    private Uri savePhotoUri;

    /**
     * Output row for the crop, replaced on every openCropPage call; onActivityResult resolves it
     * to a path for REQUEST_CODE_CROP.
     */
    protected Uri coverUri;

    public AlbumPresenter(MallBaseActivity activity,
                          ICropCoverView coverView) {
        // Defaults give a 300 by 300 output at a 1:1 ratio.
        this(activity, coverView, 300, 300, 1, 1);
    }

    public AlbumPresenter(MallBaseActivity activity, ICropCoverView coverView,
                          int coverWidth, int coverHeight, int aspectX, int aspectY) {
        this.mActivity = activity;
        this.iCropCoverView = coverView;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }


    /**
     * Reads the DATA column of the first row for the URI, returns "" when the query gives no
     * cursor or no rows, and closes the cursor on both paths.
     */
    private String converUriToPath(Uri uri) {
        String path = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mActivity.getContentResolver().query(uri, proj, null, null, null);
        if (null == cursor || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return path;
        }
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no DATA column.
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        path = cursor.getString(columnIndex);
        cursor.close();
        return path;
    }

    /**
     * Removes the MediaStore row for the URI; used when a camera capture is cancelled.
     */
    private void deleteImageUri(Uri uri) {
        mActivity.getContentResolver().delete(uri, null, null);
    }


    /**
     * A new output row is created before the crop screen launches, so the crop is written there.
     * With return-data false the cropped image comes back through EXTRA_OUTPUT rather than the
     * result Intent, which is why the crop branch of onActivityResult ignores data.
     */
    private void openCropPage(Uri uri) {
        coverUri = createImageUri(mActivity);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", coverWidth);
        intent.putExtra("outputY", coverHeight);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, coverUri);
        mActivity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Inserts a JPEG row with a fixed title and display name into external images and returns its
     * content URI; ContentResolver.insert may return null.
     */
    public Uri createImageUri(Context cx) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "ft_cover");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "ft_cover" + ".jpeg");
        values.put(MediaStore.Images.Media.MIME_TYPE,
                "image/jpeg");
        Uri uri = cx.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    /**
     * Crops an image that already has a content URI.
     */
    public void cropImage(Uri uri) {
        openCropPage(uri);
    }

    public void cropImage(String imagePath) {
        // The string is added as one encoded path segment under the external images URI, so "123"
        // becomes the row URI ending in /images/media/123.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imagePath);
        openCropPage(uri);
    }

    /**
     * Deletes the file on disk and then the MediaStore row whose _data column equals the path; a
     * null or empty path does nothing.
     */
    public void deleteBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        FileUtils.deleteFile(path);
        mActivity.getContentResolver().
                delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "_data=?", new String[]{path});
    }

    /**
     * Moves the flow on based on the request code; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CROP) {
            // The path is resolved before resultCode is checked, so a cancelled crop can still
            // remove its output row. An empty path ends the handling with no callback and no
            // delete.
            String imgPath = converUriToPath(coverUri);
            if (TextUtils.isEmpty(imgPath)) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                iCropCoverView.onCropSucess(imgPath);
            } else {
                deleteBitmap(imgPath);
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The captured photo now sits at savePhotoUri and goes to cropping, which creates
                // a separate coverUri for the output.
                cropImage(savePhotoUri);
            } else {
                // Removes the row that was inserted in permissionGranted before the camera opened.
                deleteImageUri(savePhotoUri);
            }
        } else if (requestCode == REQUEST_CODE_OPEN_ALBUM) {
            // The picked image's URI comes from the result Intent, so nothing happens if data is
            // null or the result is not RESULT_OK.
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    openCropPage(data.getData());
                }
            }
        }
    }


    /**
     * 打开相册
     */
    public void openAlbum() {
        // The tips dialog appears only while the permission is missing, and it is kept in
        // topTipsDialog so every callback can dismiss it.
        if (!PermissionUtil.getInstance().hasSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            topTipsDialog = PermissionUtil.getInstance().showTopTipsDialog(mActivity,
                    "\u5b58\u50a8\u6743\u9650\u4f7f\u7528\u8bf4\u660e",
                    "\u7528\u4e8e\u5185\u5bb9\u53d1\u5e03\u3001\u5934\u50cf\u4e0a\u4f20/\u66f4\u6362\u3001\u56fe\u7247\u53ca\u97f3\u89c6\u9891\u7f13\u5b58\u3001\u4e0b\u8f7d\u7b49\u529f\u80fd",
                    R.drawable.ft_safe_photo);
        }
        // Request code 200 is also used by takePhoto.
        mActivity.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                200, new PermissionUtil.RequestPermissionCallBack() {
                    @Override
                    public void permissionGranted() {
                        if (topTipsDialog != null) {
                            topTipsDialog.dismiss();
                        }
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        mActivity.startActivityForResult(intent, REQUEST_CODE_OPEN_ALBUM);
                    }

                    @Override
                    public void permissionDenied() {
                        if (topTipsDialog != null) {
                            topTipsDialog.dismiss();
                        }
                    }

                    @Override
                    public void permissionOpenGuide(int requestCode) {
                        FFSimpleDialog ffSimpleDialog = new FFSimpleDialog(mActivity);
                        ffSimpleDialog.setTitle("\u5b58\u50a8\u6743\u9650\u88ab\u7981\u7528");
                        ffSimpleDialog.setContent("\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u5f00\u542f\u201c\u5b58\u50a8\u201d\u8bbf\u95ee\u6743\u9650\uff0c\u4ee5\u5b9e\u73b0\u5185\u5bb9\u53d1\u5e03\u3001\u5934\u50cf\u4e0a\u4f20/\u66f4\u6362\u3001\u56fe\u7247\u53ca\u97f3\u89c6\u9891\u7f13\u5b58\u3001\u4e0b\u8f7d\u7b49\u529f\u80fd");
                        ffSimpleDialog.setRightButton(mActivity.getString(R.string.permission_setting));
                        ffSimpleDialog.setLeftButton(mActivity.getString(R.string.cancel));
                        ffSimpleDialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                            @Override
                            public void OnLeftClick() {
                                if (topTipsDialog != null) {
                                    topTipsDialog.dismiss();
                                }
                            }

                            @Override
                            public void OnRightClick() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" URI holding this app's package name points the
                                // settings action at this app's details page.
                                intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                                mActivity.startActivity(intent);
                                if (topTipsDialog != null) {
                                    topTipsDialog.dismiss();
                                }
                            }
                        });
                        ffSimpleDialog.show();
                    }
                });
    }

    /**
     * Shared by both flows and holds the last dialog shown. It is not reset when the permission is
     * already held, so the callbacks can dismiss a dialog left from an earlier call.
     */
    TopTipsDialog topTipsDialog;

    /**
     * 拍照
     */
    public void takePhoto() {
        // The camera permission is checked before storage, so at most one tips dialog is shown,
        // for the first missing permission.
        if (!PermissionUtil.getInstance().hasSelfPermission(mActivity, Manifest.permission.CAMERA)) {
            topTipsDialog = PermissionUtil.getInstance().showTopTipsDialog(mActivity,
                    "\u76f8\u673a\u6743\u9650\u4f7f\u7528\u8bf4\u660e",
                    "\u7528\u4e8e\u62cd\u6444\u7167\u7247\u4e0a\u4f20/\u66f4\u6362\u5934\u50cf\u7b49\u529f\u80fd",
                    R.drawable.ft_safe_xiangji);
        } else if (!PermissionUtil.getInstance().hasSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            topTipsDialog = PermissionUtil.getInstance().showTopTipsDialog(mActivity,
                    "\u5b58\u50a8\u6743\u9650\u4f7f\u7528\u8bf4\u660e",
                    "\u4e8e\u5185\u5bb9\u53d1\u5e03\u3001\u5934\u50cf\u4e0a\u4f20/\u66f4\u6362\u3001\u56fe\u7247\u53ca\u97f3\u89c6\u9891\u7f13\u5b58\u3001\u4e0b\u8f7d\u7b49\u529f\u80fd",
                    R.drawable.ft_safe_xiangji);
        }
        // Both permissions are requested together, and permissionGranted runs only through the
        // shared callback.
        mActivity.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                200, new PermissionUtil.RequestPermissionCallBack() {
                    @Override
                    public void permissionGranted() {
                        if (topTipsDialog != null) {
                            topTipsDialog.dismiss();
                        }
                        // The output row is created before the camera starts so that the full
                        // image is written there. It is kept in savePhotoUri for the
                        // REQUEST_CODE_TAKE_PHOTO result.
                        savePhotoUri = createImageUri(mActivity);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, savePhotoUri);
                        mActivity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                    }

                    @Override
                    public void permissionDenied() {
                        if (topTipsDialog != null) {
                            topTipsDialog.dismiss();
                        }
                    }

                    @Override
                    public void permissionOpenGuide(int requestCode) {
                        // The title and content stay empty if both permissions are held when this
                        // callback runs. Otherwise camera takes priority, matching the check order
                        // in takePhoto.
                        String title = "";
                        String content = "";
                        if (!PermissionUtil.getInstance().hasSelfPermission(mActivity, Manifest.permission.CAMERA)) {
                            title = "\u76f8\u673a\u6743\u9650\u88ab\u7981\u7528";
                            content = "\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u5141\u8bb8\u8bbf\u95ee\u201c\u76f8\u673a\u201d\u6743\u9650\uff0c\u4ee5\u5b9e\u73b0\u62cd\u6444\u7167\u7247\u4e0a\u4f20/\u66f4\u6362\u5934\u50cf\u7b49\u529f\u80fd";
                        } else if (!PermissionUtil.getInstance().hasSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            title = "\u5b58\u50a8\u6743\u9650\u88ab\u7981\u7528";
                            content = "\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u5f00\u542f\u201c\u5b58\u50a8\u201d\u8bbf\u95ee\u6743\u9650\uff0c\u4ee5\u5b9e\u73b0\u5185\u5bb9\u53d1\u5e03\u3001\u5934\u50cf\u4e0a\u4f20/\u66f4\u6362\u3001\u56fe\u7247\u53ca\u97f3\u89c6\u9891\u7f13\u5b58\u3001\u4e0b\u8f7d\u7b49\u529f\u80fd";
                        }
                        FFSimpleDialog ffSimpleDialog = new FFSimpleDialog(mActivity);
                        ffSimpleDialog.setTitle(title);
                        ffSimpleDialog.setContent(content);
                        ffSimpleDialog.setRightButton(mActivity.getString(R.string.permission_setting));
                        ffSimpleDialog.setLeftButton(mActivity.getString(R.string.cancel));
                        ffSimpleDialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                            @Override
                            public void OnLeftClick() {
                                if (topTipsDialog != null) {
                                    topTipsDialog.dismiss();
                                }
                            }

                            @Override
                            public void OnRightClick() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                                mActivity.startActivity(intent);
                                if (topTipsDialog != null) {
                                    topTipsDialog.dismiss();
                                }
                            }
                        });
                        ffSimpleDialog.show();
                    }
                });

    }

    /**
     * The host implements this interface to receive the file path of the finished crop.
     */
    public interface ICropCoverView {

        void onCropSucess(String imagePath);
    }
}
