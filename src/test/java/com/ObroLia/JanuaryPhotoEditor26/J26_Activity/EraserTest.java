/*
 * Robolectric tests of the eraser screen. setUp writes a two-colour photo (red left half, blue
 * right half) and a cut-out of it with a 20-px transparent border, launches the eraser activity
 * with both URIs, and keeps its EraserView. stroke() maps cut-out pixel coordinates to screen
 * coordinates through the view's matrix before sending touches, and two() sends two-pointer events
 * for pinches. Assertions read alpha and colour from the view's current bitmap, so they check what
 * the eraser, repair, undo/redo, brush settings and zoom actually did to it. The last tests cover
 * the background toggle, saving the result and the back confirmation.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import com.ObroLia.JanuaryPhotoEditor26.MediaStoreProvider;
import com.ObroLia.JanuaryPhotoEditor26.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.AdManager;
import unnamed.EraserView;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    /**
     * Set afresh in setUp, so each test starts from an unedited cut-out.
     */
    J26_EraserActivity activity;
    EraserView view;

    @Before
    public void setUp() throws Exception {
        // Clears the static ad singleton, which would otherwise carry over between tests in the
        // same JVM.
        AdManager.instance = null;
        MediaStoreProvider.register();
        // The photo: red left half, blue right half; the cut-out: the same with a transparent border.
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888), cut = photo.copy(Bitmap.Config.ARGB_8888, true);
        // Columns below 80 are red and the rest blue.
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                photo.setPixel(x, y, x < 80 ? Color.RED : Color.BLUE);
                // A 20-px border on every side is fully transparent (0). Inside it the cut-out
                // copies the photo pixel.
                cut.setPixel(x, y, x < 20 || y < 20 || x >= 140 || y >= 100 ? 0 : photo.getPixel(x, y));
            }
        }
        // Both files are passed as URI strings under "image_Uri" and "crop_image", the extras the
        // edit screen sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), J26_EraserActivity.class)
                .putExtra("image_Uri", save(photo, "photo.png")).putExtra("crop_image", save(cut, "cut.png"));
        activity = Robolectric.buildActivity(J26_EraserActivity.class, intent).setup().get();
        view = activity.editorView;
    }

    /**
     * Lossless PNG keeps exact colours, and the method returns a file URI string. A repeated name
     * overwrites.
     */
    static String save(Bitmap b, String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * A single-pointer event with down and event time 0 and no meta state.
     */
    void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // A finger stroke between two points of the cut-out (its pixels), lifted by dy on screen.
    void stroke(float x1, float y1, float x2, float y2, float dy) {
        float[] p = {x1, y1, x2, y2};
        // mapPoints converts bitmap coordinates to screen coordinates in place. dy is added
        // afterwards, so it is in screen pixels.
        view.matrix.mapPoints(p);
        // DOWN at the start, one MOVE to the end and UP there: the brush covers one straight
        // segment.
        touch(MotionEvent.ACTION_DOWN, p[0], p[1] + dy);
        touch(MotionEvent.ACTION_MOVE, p[2], p[3] + dy);
        touch(MotionEvent.ACTION_UP, p[2], p[3] + dy);
    }

    /**
     * 0 means cleared and 255 means untouched opaque.
     */
    int alpha(int x, int y) {
        return Color.alpha(view.getBitmap().getPixel(x, y));
    }

    // Two fingers on one line, x1 and x2 apart.
    void two(int action, float x1, float x2, float y) {
        // Pointer ids are 0 by default and 1 set here. Source 0 is passed, unlike the edit
        // screen's touch helper.
        PointerProperties[] props = {new PointerProperties(), new PointerProperties()};
        PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
        props[1].id = 1;
        coords[0].x = x1;
        coords[1].x = x2;
        coords[0].y = coords[1].y = y;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void eraseClearsUnderTheStroke() {
        click(R.id.eraser_view);
        stroke(100, 120, 220, 120, 0);
        assertEquals(0, alpha(160, 120));
        assertEquals(Color.RED, view.getBitmap().getPixel(120, 60));
    }

    @Test
    public void repairBringsThePhotoBack() {
        click(R.id.repair_view);
        stroke(40, 10, 280, 10, 0);
        assertEquals(Color.RED, view.getBitmap().getPixel(60, 10));
        assertEquals(Color.BLUE, view.getBitmap().getPixel(260, 10));
        assertEquals(0, alpha(60, 230));
    }

    @Test
    public void undoAndRedoStepThroughStrokes() {
        click(R.id.eraser_view);
        stroke(100, 120, 220, 120, 0);
        stroke(100, 180, 220, 180, 0);
        click(R.id.undo);
        assertEquals(0, alpha(160, 120));
        assertEquals(255, alpha(160, 180));
        click(R.id.redo);
        assertEquals(0, alpha(160, 180));
    }

    @Test
    public void brushSizeSmoothnessAndOffset() {
        click(R.id.eraser_view);
        activity.smoothnessSeekBar.setProgress(0);
        activity.brushSeekBar.setProgress(0);
        stroke(60, 120, 260, 120, 0);
        assertEquals(255, alpha(160, 132));
        view.undo();
        activity.brushSeekBar.setProgress(100);
        stroke(60, 120, 260, 120, 0);
        assertEquals(0, alpha(160, 150));
        view.undo();
        // A soft edge half-clears pixels that a hard one (as above) clears.
        activity.brushSeekBar.setProgress(30);
        activity.smoothnessSeekBar.setProgress(40);
        stroke(60, 120, 260, 120, 0);
        // Strictly between 50 and 230 means partly cleared, not untouched or fully erased.
        assertTrue(alpha(160, 133) > 50 && alpha(160, 133) < 230);
        view.undo();
        // Offset 150 lands the brush 50 px above the finger.
        activity.smoothnessSeekBar.setProgress(0);
        activity.offsetSeekBar.setProgress(150);
        // 50 dp in screen pixels. The finger runs dy lower on screen, so the offset brush lands on
        // bitmap row 100.
        float dy = 50 * activity.density;
        stroke(60, 100, 260, 100, dy);
        assertEquals(0, alpha(160, 100));
        // The finger's own row in bitmap pixels is 100 + dy divided by the matrix scale, since
        // mapRadius(1) gives the on-screen length of one bitmap pixel. It must stay opaque.
        assertEquals(255, alpha(160, 100 + (int) (dy / view.matrix.mapRadius(1))));
    }

    @Test
    public void zoomMovesThePictureAndErasesNothing() {
        click(R.id.zoom_view);
        // Copied because view.matrix changes during the gesture.
        Matrix start = new Matrix(view.matrix);
        float[] c = {160, 120};
        start.mapPoints(c);
        // Pointer index 1 in the action's index bits, for the second finger's down and up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, c[0] - 10, c[1]);
        two(MotionEvent.ACTION_POINTER_DOWN | second, c[0] - 10, c[0] + 10, c[1]);
        two(MotionEvent.ACTION_MOVE, c[0] - 20, c[0] + 20, c[1]);
        two(MotionEvent.ACTION_POINTER_UP | second, c[0] - 20, c[0] + 20, c[1]);
        touch(MotionEvent.ACTION_UP, c[0] - 20, c[1]);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 30, c[1] + 20);
        touch(MotionEvent.ACTION_UP, c[0] + 30, c[1] + 20);
        assertTrue(view.undoList.isEmpty());
        assertTrue(view.getBitmap().sameAs(view.baseBitmap));
        // Twice the size, moved by (30, 20): 60 pixels right of the centre at the start scale are 30 now.
        click(R.id.eraser_view);
        float x = c[0] + 30 + start.mapRadius(60), y = c[1] + 20;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // The tap clears bitmap x=190, while x=240 stays opaque.
        assertEquals(0, alpha(190, 120));
        assertEquals(255, alpha(240, 120));
    }

    @Test
    public void backgroundButtonSwitchesPattern() {
        click(R.id.bg_color_view);
        assertTrue(Color.red(((BitmapDrawable) activity.mainLayout.getBackground()).getBitmap().getPixel(0, 0)) < 128);
        click(R.id.bg_color_view);
        assertTrue(Color.red(((BitmapDrawable) activity.mainLayout.getBackground()).getBitmap().getPixel(0, 0)) > 128);
    }

    @Test
    public void doneReturnsTheEditedCutOut() throws Exception {
        click(R.id.eraser_view);
        stroke(100, 120, 220, 120, 0);
        // With a plain file where the app's folder goes, nothing is saved and the screen stays.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
        // A plain file with the folder's name means the folder can't be created.
        assertTrue(folder.createNewFile());
        click(R.id.done_eraser);
        // Saving is given 500 ms of looper time before checking that the activity stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.isFinishing());
        // Removing the blocker lets the second attempt save.
        folder.delete();
        click(R.id.done_eraser);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // "erase_image" holds a file URI string. The stroke's pixel is transparent in the saved
        // PNG and (120,60) is still red, so the file keeps the view bitmap's coordinates.
        String uri = shadowOf(activity).getResultIntent().getStringExtra("erase_image");
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
        assertEquals(0, Color.alpha(saved.getPixel(160, 120)));
        assertEquals(Color.RED, saved.getPixel(120, 60));
    }

    @Test
    public void backAsksYesOrNo() {
        View exit = activity.findViewById(R.id.exit_layout);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, exit.getVisibility());
        click(R.id.no);
        assertEquals(View.INVISIBLE, exit.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(R.id.yes);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
