/*
 * Opens the image at ViewRegistry.selectedImagePath in a CropImageView, and the flip and rotate
 * buttons act on that view directly. Saving hides the crop controls behind a progress view and,
 * after a 300 ms delay, crops the image, fits it into the screen size with scaleBitmap and writes
 * it with saveTempBitmap. A null URI brings the crop view back. Otherwise isOtherAppOnTop decides
 * between deleting the temporary file in the background and, once an interstitial ad's callback
 * fires, handing the URI to J26_EditActivity and finishing. blurBitmap fills blurredBackground
 * from a second decode of the same file.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ObroLia.JanuaryPhotoEditor26.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.ViewRegistry;

/**
 * Crops, flips and rotates the image at ViewRegistry.selectedImagePath. On save it writes the crop, scaled
 * to the screen, as a temporary PNG and passes its URI to J26_EditActivity.
 */
public class J26_CropActivity extends BaseActivity {

    /**
     * Blurred copy of the source image, built once in onCreate.
     */
    public Bitmap blurredBackground;
    public ImageView saveButton;
    public CropImageView cropImageView;
    public ImageView flipButton;
    public ImageView rotateButton;
    public RelativeLayout removingView, cropItemView;
    public TextView removingTitle;
    public int rotation = 0;
    /**
     * screenWidth and screenHeight hold the display size in pixels and form the bounding box that
     * the saved crop is fitted into.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Any exception, including the one a null bitmap causes, returns the input unchanged, so a
     * null crop passes through as null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        try {
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();

            float widthRatio = ((float) newWidth) / originalWidth;
            float heightRatio = ((float) newHeight) / originalHeight;
            // For a 1000x500 image fitted into 1080x1920, the ratios are 1.08 and 3.84 and the
            // smaller one, 1.08, gives 1080x540; smaller images are enlarged just as larger ones
            // are shrunk, and the int casts truncate.
            float scaleFactor = Math.min(widthRatio, heightRatio);

            // Keep the aspect ratio while fitting into the requested size
            if (originalHeight != newHeight || originalWidth != newWidth) {
                newHeight = (int) (scaleFactor * originalHeight);
                newWidth = (int) (scaleFactor * originalWidth);
            }
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * Blurs into a copy with a RenderScript blur of radius 25, the largest radius that
     * ScriptIntrinsicBlur accepts. A null input returns null, and below API 17 the blur step is
     * skipped, so the unblurred copy is returned.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap);
        RenderScript rs = RenderScript.create(this);
        Allocation inAlloc = Allocation.createFromBitmap(rs, bitmap);
        Allocation outAlloc = Allocation.createFromBitmap(rs, outputBitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // U8_4 is four unsigned 8-bit channels per pixel, matching ARGB_8888 bitmaps.
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            theIntrinsic.setRadius(25.0f);
            theIntrinsic.setInput(inAlloc);
            theIntrinsic.forEach(outAlloc);
            outAlloc.copyTo(outputBitmap);
        }
        // A new RenderScript context is created on each call, so it and both allocations are
        // released before returning.
        inAlloc.destroy();
        outAlloc.destroy();
        rs.destroy();
        return outputBitmap;
    }

    /**
     * Compares the package of the top activity in the most recent running task with this app's
     * package. An empty task list or any exception gives false, which lets the save flow go on to
     * the editor.
     */
    public boolean isOtherAppOnTop(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (!runningTasks.isEmpty()) {
                ComponentName topActivity = runningTasks.get(0).topActivity;
                return !topActivity.getPackageName().equals(context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Always writes to <Pictures>/<app_name>/.Temp/temp_100.png, replacing the previous file. A
     * non-directory at the folder path is deleted first so that mkdirs can create the folder. A
     * null or recycled bitmap returns the folder's URI rather than a file's, and null is returned
     * if the folder is missing or the file cannot be written.
     */
    public Uri saveTempBitmap(Bitmap bitmap) {
        // The leading dot in ".Temp" hides the folder from ordinary file listings by convention.
        File tempFolderPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/" + getString(R.string.app_name) + "/" + ".Temp");

        // isDirectory is also false when nothing exists at the path, so delete is attempted and
        // simply fails.
        if (!tempFolderPath.isDirectory()) {
            tempFolderPath.delete();
        }

        if (!tempFolderPath.exists()) {
            tempFolderPath.mkdirs();
        }

        if (bitmap == null) {
            return Uri.fromFile(tempFolderPath);
        } else if (bitmap.isRecycled()) {
            return Uri.fromFile(tempFolderPath);
        } else if (!tempFolderPath.exists()) {
            return null;
        } else {
            File newFile = new File(tempFolderPath, "/temp_100.png");
            // The old file is deleted and recreated empty; the FileOutputStream below would also
            // create or truncate it.
            if (newFile.exists() && newFile.delete()) {
                try {
                    newFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Uri resultUri = null;
            try {
                OutputStream outputStream = new FileOutputStream(newFile);
                // PNG is lossless, so the quality value of 100 is ignored by compress.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();

                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "temp");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.DATA, newFile.getAbsolutePath());

                resultUri = Uri.fromFile(newFile.getAbsoluteFile());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                return resultUri;

            } catch (IOException e) {
                // resultUri is still null at this point, so a failed write returns null.
                e.printStackTrace();
                return resultUri;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j26_activity_crop);

        // An interstitial is requested as soon as the screen opens, before the banner is set up.
        AdManager.getInstance(this).showInterstitial(this);
        AdManager adManager = AdManager.getInstance(this);
        ViewGroup container = findViewById(R.id.banner_container);
        adManager.showBanner(container,
                AdManager.admobBannerIds[0],
                AdManager.unityBannerId,
                AdManager.startappAppId);

        saveButton = findViewById(R.id.save_crop_img);
        cropImageView = findViewById(R.id.crop_img_view);
        flipButton = findViewById(R.id.flip);
        rotateButton = findViewById(R.id.rotate);
        removingView = findViewById(R.id.removing_view);
        cropItemView = findViewById(R.id.crop_item_view);
        removingTitle = findViewById(R.id.removing_title_text);

        // decodeFile returns null for a path it cannot decode, and blurBitmap then returns null.
        blurredBackground = blurBitmap(BitmapFactory.decodeFile(ViewRegistry.selectedImagePath, new BitmapFactory.Options()));

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // A second, separate decode of the same file feeds the crop view, so the blur and the crop
        // view never share one bitmap.
        cropImageView.setImageBitmap(BitmapFactory.decodeFile(ViewRegistry.selectedImagePath, new BitmapFactory.Options()));

        this.findViewById(R.id.cropback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.flipImageHorizontally();
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap applies its rotation 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The stored rotation is not advanced, so each tap rotates by 90 degrees
                        int current = rotation;
                        int degrees = current + 90;
                        if (current == 360) {
                            rotation = 0;
                        }
                        cropImageView.rotateImage(degrees);
                    }
                }, 300);
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // Posting the work 300 ms later gives the progress view a chance to be drawn
                // before the crop, scale and PNG write run on the main thread.
                removingView.setVisibility(View.VISIBLE);
                cropItemView.setVisibility(View.GONE);
                removingTitle.setText(getResources().getString(R.string.remove_bg));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void run() {
                        // A null crop passes through scaleBitmap as null, and saveTempBitmap then
                        // returns the folder's URI, not null; so uri is null only when the folder
                        // is missing or the write failed.
                        final Uri uri = saveTempBitmap(scaleBitmap(cropImageView.getCroppedImage(), screenWidth, screenHeight));
                        // Nothing was saved: the crop view comes back, so the user can try again.
                        if (uri == null) {
                            removingView.setVisibility(View.GONE);
                            cropItemView.setVisibility(View.VISIBLE);
                            return;
                        }
                        // In this branch the progress view stays on screen and the editor is not
                        // started; only the temporary file is removed.
                        if (isOtherAppOnTop(getApplicationContext())) {
                            final File file = new File(uri.getPath());
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                public Void doInBackground(Void... params) {
                                    String path = uri.getPath();
                                    // A second delete is tried if the file still exists after the
                                    // first.
                                    file.delete();
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // Trigger media scan to update the system about the file change
                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
                                    return null;
                                }
                            }.execute();
                        } else {
                            // The editor starts only from the ad's completion callback; it
                            // receives the URI as a string under "image_Uri", and finish removes
                            // the crop screen from the back stack.
                            AdManager.getInstance(J26_CropActivity.this).showInterstitialWithCallback(
                                    J26_CropActivity.this,
                                    new AdManager.AdCompletionCallback() {
                                        @Override
                                        public void onComplete() {
                                            Intent intent = new Intent(J26_CropActivity.this, J26_EditActivity.class);
                                            intent.putExtra("image_Uri", uri.toString());
                                            J26_CropActivity.this.startActivity(intent);
                                            J26_CropActivity.this.finish();
                                        }
                                    }, "", AdManager.mainClickCntSwAd);

                        }

                    }
                }, 300);
            }
        });
    }
}
