/*
 * Robolectric tests of the crop screen, each starting from an 80×60 four-colour PNG saved in the
 * public Pictures folder, whose path is set in ViewRegistry.selectedImagePath before
 * J26_CropActivity is built. They check that the photo opens unchanged, that flip and rotate move
 * the quadrants, that dragging an edge and saving writes a scaled crop and opens the editor on it,
 * and that the back arrow finishes the screen.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.ObroLia.JanuaryPhotoEditor26.MediaStoreProvider;
import com.ObroLia.JanuaryPhotoEditor26.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.AdManager;
import unnamed.ViewRegistry;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    J26_CropActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the static AdManager.instance, so each test starts without one left by an earlier
        // test.
        AdManager.instance = null;
        MediaStoreProvider.register();
        // A 4:3 photo: red, green above; blue, yellow below.
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 60; y++) {
                // Each quadrant is 40×30 pixels, split at x = 40 and y = 30.
                photo.setPixel(x, y, y < 30 ? (x < 40 ? Color.RED : Color.GREEN) : (x < 40 ? Color.BLUE : Color.YELLOW));
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "crop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop screen opens the path held here, so it is set before the activity is built.
        ViewRegistry.selectedImagePath = file.getPath();
        activity = Robolectric.buildActivity(J26_CropActivity.class).setup().get();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void opensOnTheSelectedPhoto() {
        // Before any drag the crop window covers the whole photo, so the crop must equal the
        // decoded file pixel for pixel.
        Bitmap shown = activity.cropImageView.getCroppedImage();
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(ViewRegistry.selectedImagePath)));
    }

    @Test
    public void flipMirrorsAndRotateTurns() {
        click(R.id.flip);
        Bitmap flipped = activity.cropImageView.getCroppedImage();
        // Mirroring left to right puts green at the top left and blue at the bottom right.
        assertEquals(Color.GREEN, flipped.getPixel(10, 10));
        assertEquals(Color.BLUE, flipped.getPixel(70, 50));
        click(R.id.rotate);
        // Runs queued main-thread work for 300 ms of simulated time before the turned crop is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Bitmap turned = activity.cropImageView.getCroppedImage();
        assertEquals(60, turned.getWidth());
        assertEquals(80, turned.getHeight());
        // Clockwise: the flipped picture's lower left (yellow) comes to the top left.
        assertEquals(Color.YELLOW, turned.getPixel(10, 10));
        // The top right takes the flipped top left (green), and the bottom right the flipped top
        // right (red).
        assertEquals(Color.GREEN, turned.getPixel(50, 10));
        assertEquals(Color.RED, turned.getPixel(50, 70));
    }

    @Test
    public void dragThenSaveOpensTheEditorOnTheCrop() throws Exception {
        // Drags the window's right edge to the middle.
        float[] p = {80, 30, 40, 30};
        // Turns the photo points (80, 30), mid right edge, and (40, 30), the centre, into view
        // coordinates.
        activity.cropImageView.matrix.mapPoints(p);
        // Pressing 2 px inside the right edge, then moving and lifting at the centre, leaves a
        // window 40 pixels wide and 60 high.
        activity.cropImageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0] - 2, p[1], 0));
        activity.cropImageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        activity.cropImageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[2], p[3], 0));
        // With a plain file where the app's folder goes, nothing is saved and the crop stays.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
        assertTrue(folder.createNewFile());
        click(R.id.save_crop_img);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.cropItemView.getVisibility());
        // With the blocking file gone, the second save can create the folder.
        folder.delete();
        click(R.id.save_crop_img);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name) + "/.Temp/temp_100.png");
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        int w = saved.getWidth(), h = saved.getHeight();
        // The crop is scaled until one side matches the screen, keeping its 40:60 ratio within
        // 0.01.
        assertTrue(w == screen.widthPixels || h == screen.heightPixels);
        assertEquals(40f / 60, w / (float) h, 0.01);
        // The crop is the photo's left half: red near its top right corner and blue near its
        // bottom left, 3 px in.
        assertEquals(Color.RED, saved.getPixel(w - 3, 3));
        assertEquals(Color.BLUE, saved.getPixel(3, h - 3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(J26_EditActivity.class.getName(), next.getComponent().getClassName());
        // The editor gets the file's URI as a string in the image_Uri extra, and the crop screen
        // finishes.
        assertEquals(Uri.fromFile(file).toString(), next.getStringExtra("image_Uri"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backArrowLeaves() {
        click(R.id.cropback);
        assertTrue(activity.isFinishing());
    }
}
