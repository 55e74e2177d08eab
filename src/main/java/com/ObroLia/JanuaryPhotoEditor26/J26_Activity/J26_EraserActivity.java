/*
 * Hosts an editing screen that loads two images from URIs passed in the launching intent, scales
 * both to fit the display and hands them to an EraserView added to the root layout. Tab clicks go
 * through onClick to selectTool, which sets the view's mode flags and mode number, configures its
 * brush, recolors the tabs with highlightTab and shows or hides the seek bar panels; the fourth
 * tab only toggles the main layout's background. Three seek bars feed brush width, offset and
 * smoothness into the view. Done writes the view's bitmap to a PNG and, when a URI results and
 * this app is still on top, returns it as the "erase_image" extra with RESULT_OK. Back shows a
 * confirmation layout, and onDestroy recycles bitmaps, clears the view's undo and redo lists and
 * deletes the cache directory.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ObroLia.JanuaryPhotoEditor26.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.EraserView;

public class J26_EraserActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Built in onCreate from the two scaled bitmaps; the tools, undo, redo, seek bars and Done all
     * act on it, and onDestroy frees its bitmaps and lists.
     */
    public EraserView editorView;
    /**
     * Toggled only by selectTool(3): true while the main layout shows j26_transparent_2, false
     * while it shows j26_transparent_1.
     */
    public boolean isBgColorOn = false;

    public Handler handler = new Handler();

    /**
     * Shown when Done is pressed and dismissed in both branches of the delayed Done runnable.
     */
    public ProgressDialog progressDialog;
    public int screenWidth, screenHeight;
    public String imageUriString, cropImageUriString;
    /**
     * tempImageUri is set by saveTempImage to a file URI, or to null when writing fails; Done
     * returns it only when it is not null.
     */
    public Uri imageUri, tempImageUri, cropImageUri;
    /**
     * Holds the scaled source image, is replaced by the editor's bitmap on Done, and is recycled
     * in onDestroy.
     */
    public Bitmap originalBitmap;
    public Bitmap cropBitmap;
    public RelativeLayout rootLayout, mainLayout;
    /**
     * Left null when openInputStream throws FileNotFoundException.
     */
    public InputStream imageStream;


    public boolean isAlive = true;

    public ImageView eraserView, repairView, zoomView, bgColorView;
    public TextView eraserText, zoomText, repairText, bgColorText, undoText, redoText, doneText;
    public float density;
    /**
     * The brush and offset panel is visible for the eraser and repair tools; the smoothness panel
     * only for the eraser.
     */
    public LinearLayout brushOffsetLayout;
    public RelativeLayout smoothnessLayout,exitLayout;
    public SeekBar brushSeekBar, offsetSeekBar, smoothnessSeekBar;

    /**
     * Deletes the app's cache directory, the directory itself included, and swallows any
     * exception; called at the end of onDestroy.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteRecursive(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first and stops at the first failed delete, returning false and leaving the
     * rest in place; a null or nonexistent path gives false. For cache/sub/b.txt it deletes b.txt,
     * then sub, then cache.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteRecursive(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Grays the eraser, repair, zoom and background tabs, then whites the one given by position:
     * 0 eraser, 1 repair, 2 zoom, 3 background. Any other value leaves all four gray.
     */
    public void highlightTab(int position) {
        eraserView.setColorFilter(getResources().getColor(R.color.gry));
        repairView.setColorFilter(getResources().getColor(R.color.gry));
        bgColorView.setColorFilter(getResources().getColor(R.color.gry));
        eraserText.setTextColor(getResources().getColor(R.color.gry));
        repairText.setTextColor(getResources().getColor(R.color.gry));
        bgColorText.setTextColor(getResources().getColor(R.color.gry));
        zoomView.setColorFilter(getResources().getColor(R.color.gry));
        zoomText.setTextColor(getResources().getColor(R.color.gry));

        if (position == 0) {
            eraserView.setColorFilter(getResources().getColor(R.color.white));
            eraserText.setTextColor(getResources().getColor(R.color.white));
        } else if (position == 1) {
            repairView.setColorFilter(getResources().getColor(R.color.white));
            repairText.setTextColor(getResources().getColor(R.color.white));
        } else if (position == 2) {
            zoomView.setColorFilter(getResources().getColor(R.color.white));
            zoomText.setTextColor(getResources().getColor(R.color.white));
        } else if (position == 3) {
            bgColorView.setColorFilter(getResources().getColor(R.color.white));
            bgColorText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Positions 0 to 2 pick eraser, repair or zoom and pass the same number to setMode; position 3
     * only toggles the background and leaves the editing mode as it was.
     */
    public void selectTool(int position) {
        if (position == 0) {
            highlightTab(0);
            // All four flags are set on every switch, so only the chosen tool's flag stays true.
            editorView.isExtraMode = false;
            editorView.isEraseMode = true;
            editorView.isZoomMode = false;
            editorView.isRepairMode = false;
            editorView.setMode(0);
            // The first configureBrush argument is true for the two brush tools and false for
            // zoom.
            editorView.configureBrush(true, false);

            brushOffsetLayout.setVisibility(View.VISIBLE);
            smoothnessLayout.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            highlightTab(1);
            editorView.isExtraMode = false;
            editorView.isEraseMode = false;
            editorView.isZoomMode = false;
            editorView.isRepairMode = true;
            editorView.setMode(1);
            editorView.configureBrush(true, false);

            brushOffsetLayout.setVisibility(View.VISIBLE);
            smoothnessLayout.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            editorView.isExtraMode = false;
            editorView.isEraseMode = false;
            editorView.isZoomMode = true;
            editorView.isRepairMode = false;
            editorView.setMode(2);
            editorView.configureBrush(false, false);

            highlightTab(2);
            brushOffsetLayout.setVisibility(View.INVISIBLE);
            smoothnessLayout.setVisibility(View.INVISIBLE);
        } else if (position == 3) {
            // Turning the background off does not call highlightTab, so the tab colors stay as
            // they were.
            if (!isBgColorOn) {
                isBgColorOn = true;
                highlightTab(3);
                mainLayout.setBackgroundResource(R.drawable.j26_transparent_2);
            } else {
                isBgColorOn = false;
                mainLayout.setBackgroundResource(R.drawable.j26_transparent_1);
            }
        }
    }

    /**
     * Asks ActivityManager for the single top running task and compares its top activity's package
     * with this app's. An empty list or any exception gives false, so this app is then treated as
     * being in front.
     */
    public boolean isAnotherAppForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List <ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName componentName = taskInfo.get(0).topActivity;
                return !componentName.getPackageName().equals(context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Fits the bitmap inside the wanted size, keeping its aspect ratio.
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float newWidth = wantedWidth;
            float newHeight = wantedHeight;
            if (height != wantedHeight || width != wantedWidth) {
                float scaleX = newWidth / width;
                float scaleY = newHeight / height;
                // The smaller factor makes both sides fit: 1000x500 into 1080x1920 gives scaleX
                // 1.08 and scaleY 3.84, so scale 1.08 and the result is 1080x540.
                float scale = scaleX < scaleY ? scaleX : scaleY;
                newHeight = height * scale;
                newWidth = width * scale;
            }
            // Images smaller than the target are enlarged too, and the (int) casts truncate, so
            // 359.64 becomes 359. A null bitmap throws inside the try and null is returned.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
        } catch (Exception e) {
            // keep the given bitmap if scaling fails
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to Pictures/<app_name>/.Temp and registers it with MediaStore. If
     * the file cannot be written, tempImageUri becomes null.
     */
    public void saveTempImage(Bitmap bitmap) {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(picturesDir + "/" + getString(R.string.app_name) + "/.Temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The fixed file name means each Done overwrites the previous temp image.
        File file = new File(dir, "/temp_101.png");
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.TITLE, "temp");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            // The returned URI points at the file itself, not at the MediaStore row; the result of
            // insert is not kept.
            tempImageUri = Uri.fromFile(file);
            this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        } catch (IOException e) {
            e.printStackTrace();
            tempImageUri = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only shows the confirmation layout; its yes button leaves the screen.
        exitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.eraser_view: {
                selectTool(0);
            }
            break;
            case R.id.repair_view: {
                selectTool(1);
            }
            break;
            case R.id.zoom_view: {
                selectTool(2);
            }
            break;
            case R.id.bg_color_view: {
                selectTool(3);
            }
            break;
            // Undo and redo are delegated to the editor view.
            case R.id.undo: {
                editorView.undo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 300);
            }
            break;
            case R.id.redo: {
                editorView.redo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 300);
            }
            break;
            case R.id.done_eraser: {
                progressDialog = ProgressDialog.show(J26_EraserActivity.this, "Please Wait", "Image is processing");
                // The dialog is shown first and the bitmap work runs 500 ms later on the handler,
                // which gives the dialog a chance to draw before the PNG is compressed.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        originalBitmap = editorView.getBitmap();
                        saveTempImage(editorView.getBitmap());
                        // When nothing was saved or another app is in front, the dialog is
                        // dismissed but no result is set and the screen stays open. The user has
                        // to press Done again.
                        if (tempImageUri != null && !isAnotherAppForeground(getApplicationContext())) {
                            Intent i = new Intent();
                            i.putExtra("erase_image", tempImageUri.toString());
                            J26_EraserActivity.this.setResult(RESULT_OK, i);
                            progressDialog.dismiss();
                            J26_EraserActivity.this.finish();
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                }, 500);

            }
            break;
            case R.id.yes: {
                exitLayout.setVisibility(View.INVISIBLE);
                // Calling the superclass method skips the override above, so the activity really
                // goes back.
                super.onBackPressed();
            }
            break;
            case R.id.no: {
                exitLayout.setVisibility(View.INVISIBLE);

            }
            break;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j26_activity_eraser);
        AdManager.getInstance(this).showBanner((ViewGroup) findViewById(R.id.banner_container),
                AdManager.admobBannerIds[0], AdManager.unityBannerId,
                AdManager.startappAppId);
        // Screen size in pixels is the bound both bitmaps are scaled to fit.
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = this.getResources().getDisplayMetrics().density;
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout_eraser);

        eraserView = (ImageView) findViewById(R.id.eraser);
        repairView = (ImageView) findViewById(R.id.repair);
        zoomView = (ImageView) findViewById(R.id.zoom);
        bgColorView = (ImageView) findViewById(R.id.bg_color);
        eraserText = (TextView) findViewById(R.id.eraser_text);
        zoomText = (TextView) findViewById(R.id.zoom_text);
        repairText = (TextView) findViewById(R.id.repair_text);
        bgColorText = (TextView) findViewById(R.id.bg_color_text);
        undoText = (TextView) findViewById(R.id.undo_text);
        redoText = (TextView) findViewById(R.id.redo_text);
        doneText = (TextView) findViewById(R.id.done_eraser_text);
        brushOffsetLayout = (LinearLayout) findViewById(R.id.brush_offset_layout);
        smoothnessLayout = (RelativeLayout) findViewById(R.id.smoothness_layout);
        brushSeekBar = (SeekBar) findViewById(R.id.seek_brush);
        offsetSeekBar = (SeekBar) findViewById(R.id.seek_offset);
        smoothnessSeekBar = (SeekBar) findViewById(R.id.seek_smoothness);

        findViewById(R.id.redo).setOnClickListener(this);
        findViewById(R.id.undo).setOnClickListener(this);
        findViewById(R.id.done_eraser).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);
        findViewById(R.id.yes).setOnClickListener(this);
        findViewById(R.id.eraser_view).setOnClickListener(this);
        findViewById(R.id.repair_view).setOnClickListener(this);
        findViewById(R.id.zoom_view).setOnClickListener(this);
        findViewById(R.id.bg_color_view).setOnClickListener(this);

        // Both extras are required: "image_Uri" is the source image and "crop_image" the second
        // image given to EraserView.
        imageUriString = getIntent().getStringExtra("image_Uri");
        cropImageUriString = getIntent().getStringExtra("crop_image");

        imageUri = Uri.parse(imageUriString);
        cropImageUri = Uri.parse(cropImageUriString);

        InputStream cropImageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            imageStream = null;
        }

        // With a null stream, decodeStream yields null, and scaleBitmap passes that null on.
        originalBitmap = BitmapFactory.decodeStream(imageStream);
        originalBitmap = scaleBitmap(originalBitmap, screenWidth, screenHeight);

        try {
            cropImageStream = getContentResolver().openInputStream(cropImageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        cropBitmap = BitmapFactory.decodeStream(cropImageStream);
        cropBitmap = scaleBitmap(cropBitmap, screenWidth, screenHeight);

        editorView = new EraserView(this, originalBitmap, cropBitmap);

        rootLayout.addView(editorView);

        // The starting state matches the zoom tool, with both panels hidden below, but setMode and
        // highlightTab are not called, so no tab is white yet.
        editorView.configureBrush(false, false);

        editorView.isExtraMode = false;
        editorView.isEraseMode = false;
        editorView.isZoomMode = true;
        editorView.isRepairMode = false;

        brushOffsetLayout.setVisibility(View.INVISIBLE);
        smoothnessLayout.setVisibility(View.INVISIBLE);
        // Width is progress + 8, so 8 to 108. The progress is set before the listener is attached,
        // so the starting value of 30 is not sent to the view.
        brushSeekBar.setMax(100);
        brushSeekBar.setProgress(30);
        brushSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        // getThumb is only available from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            brushSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
             {
                editorView.setPaintStrokeWidth(progress+8);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
             {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) 
            {
            }
        });
        // Offset goes to the view unchanged, 0 to 200, and the bar starts in the middle.
        offsetSeekBar.setMax(200);  
        offsetSeekBar.setProgress(100);
        offsetSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            offsetSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
         {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
             {
                editorView.setOffset(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) 
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) 
            {
            }
        });
        // Smoothness is progress + 2, so 2 to 42; as with the brush bar, the starting 5 is not
        // sent.
        smoothnessSeekBar.setMax(40);
        smoothnessSeekBar.setProgress(5);
        smoothnessSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            smoothnessSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        smoothnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
             {
                editorView.setSmoothness(progress+2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
             {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
             {
            }
        });
        // The exit layout is looked up last and starts hidden until back is pressed.
        exitLayout = (RelativeLayout)findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        Runtime.getRuntime().gc();
        isAlive = false;
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        // rootLayout is looked up again by the rootRelative12 id, and all of that layout's
        // children are removed.
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative12);
        rootLayout.removeAllViews();
        // Clearing the history lists and recycling the view's bitmaps frees their memory before
        // the activity goes away.
        this.editorView.undoList.clear();
        this.editorView.redoList.clear();
        if (this.editorView.canvasBitmap != null) {
            this.editorView.canvasBitmap.recycle();
            this.editorView.canvasBitmap = null;
        }
        if (this.editorView.overlayBitmap != null) {
            this.editorView.overlayBitmap.recycle();
            this.editorView.overlayBitmap = null;
        }
        if (this.editorView.baseBitmap != null) {
            this.editorView.baseBitmap.recycle();
            this.editorView.baseBitmap = null;
        }
        if (this.editorView.overlayBitmap != null) {
            this.editorView.overlayBitmap.recycle();
            this.editorView.overlayBitmap = null;
        }
        clearCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        // The superclass is called only after all cleanup is done.
        super.onDestroy();
    }


}
