/*
 * Robolectric tests drive the edit screen end to end. photo() writes a synthetic PNG (one
 * background colour with one filled rectangle) into the public Pictures folder, and open()
 * launches the edit activity with its URI and idles the main looper so the cut-out is ready. Each
 * test then clicks views or sends touches and reads pixels back through shown(), which unwraps an
 * image view's BitmapDrawable. setUp clears static singletons and registers the test media store
 * before every test, so no state carries over. The rules test calls the activity's static and
 * instance helpers directly, without a running screen.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.ImageView;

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
import unnamed.ViewRegistry;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /**
     * A 75×150 subject inside the 200×300 photo. Points such as (90,150) fall inside it and (5,5)
     * falls outside.
     */
    static final Rect SUBJECT = new Rect(50, 75, 125, 225);
    /**
     * Event clock for touch(). It grows by 20 ms per call so successive events stay ordered, and
     * it starts at 0 in each test because JUnit makes a new instance per test.
     */
    long time;

    @Before
    public void setUp() {
        // Static instances are cleared because Robolectric reuses the JVM, and a singleton left by
        // an earlier test would otherwise be reused.
        AdManager.instance = null;
        J26_GalleryActivity.instance = null;
        // Registers the test media store, so URIs from MediaStoreProvider.add resolve when the
        // activity reads a picked image.
        MediaStoreProvider.register();
    }

    /**
     * The bitmap is saved as a lossless PNG so exact colours survive decoding and equality asserts
     * hold. A repeated name overwrites the earlier file.
     */
    static Uri photo(String name, int bg, int fg, Rect subject) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(bg);
        Paint paint = new Paint();
        paint.setColor(fg);
        new Canvas(b).drawRect(subject, paint);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Registers views with the application first, as the activity expects, and passes the URI
     * string under the "image_Uri" extra. setup() runs the full lifecycle, then 100 ms of looper
     * time lets posted work finish before callers assert on the cut-out.
     */
    static J26_EditActivity open(Uri uri) {
        ViewRegistry.registerView(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("image_Uri", uri.toString());
        J26_EditActivity edit = Robolectric.buildActivity(J26_EditActivity.class, intent).setup().get();
        run(100);
        return edit;
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due in that
     * window.
     */
    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Throws ClassCastException if the drawable isn't a BitmapDrawable, and NullPointerException
     * if the view has none.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * xy holds one x,y pair per pointer, and pointer ids are given 0..n-1 in that order. An odd
     * final value is ignored by the integer division.
     */
    void touch(J26_EditActivity edit, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        time += 20;
        // downTime 0 and eventTime from the running clock, with no meta or button state, unit
        // precision, device 0, touchscreen source and no flags. The event goes straight to the
        // cut-out view.
        edit.erasedImageView.dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void cutOutKeepsTheSubjectOnly() throws Exception {
        Bitmap cut = shown(open(photo("a.png", Color.WHITE, Color.RED, SUBJECT)).erasedImageView);
        assertEquals(Color.RED, cut.getPixel(90, 150));
        assertEquals(0, Color.alpha(cut.getPixel(5, 5)));
        cut = shown(open(photo("b.png", Color.BLUE, Color.YELLOW, new Rect(120, 20, 180, 100))).erasedImageView);
        assertEquals(Color.YELLOW, cut.getPixel(150, 60));
        assertEquals(0, Color.alpha(cut.getPixel(90, 150)));
    }

    @Test
    public void backgroundsFromAssetsAndGallery() throws Exception {
        J26_EditActivity edit = open(photo("a.png", Color.WHITE, Color.RED, SUBJECT));
        String[] names = edit.getAssets().list("janbgs");
        assertEquals(names.length, edit.photosContainer.getChildCount());
        edit.photosContainer.getChildAt(1).performClick();
        int colour = BitmapFactory.decodeStream(edit.getAssets().open("janbgs/" + names[1])).getPixel(0, 0);
        assertEquals(colour, shown(edit.backgroundImageView).getPixel(0, 0));
        edit.findViewById(R.id.bg_gallery).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An empty Rect draws nothing, so the picked image is solid green.
        Uri picked = MediaStoreProvider.add(photo("bg.png", Color.GREEN, Color.GREEN, new Rect()).getPath(), 0);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Color.GREEN, shown(edit.backgroundImageView).getPixel(0, 0));
    }

    @Test
    public void flipFadeAndRatio() throws Exception {
        J26_EditActivity edit = open(photo("a.png", Color.WHITE, Color.RED, SUBJECT));
        edit.findViewById(R.id.click_flip).performClick();
        assertEquals(0, Color.alpha(shown(edit.erasedImageView).getPixel(60, 150)));
        assertEquals(Color.RED, shown(edit.erasedImageView).getPixel(140, 150));
        edit.findViewById(R.id.click_flip).performClick();
        assertSame(edit.bgRemovedBitmap, shown(edit.erasedImageView));
        edit.fadeSeekBar.setProgress(100);
        assertEquals(177, edit.erasedImageView.getImageAlpha());
        // Each ratio has two ids, and both must give the same height. The last pair is the
        // automatic ratio.
        int[] ids = {R.id.one_by_one, R.id.one_by_one1, R.id.sixteen_by_nine, R.id.sixteen_by_nine1, R.id.four_by_three,
                R.id.four_by_three1, R.id.nine_by_sixteen, R.id.nine_by_sixteen1, R.id.three_by_four, R.id.three_by_four1, R.id.auto, R.id.auto1};
        // The ratio options are opened first, and 50 ms of looper time lets layout settle before
        // sizes are read.
        edit.findViewById(R.id.click_ratio).performClick();
        run(50);
        // The automatic ratio is editLayout's own height over width, measured before any ratio is
        // chosen.
        float auto = (float) edit.editLayout.getHeight() / edit.editLayout.getWidth();
        // Ratios are height over width, so sixteen_by_nine expects 9/16 and nine_by_sixteen
        // expects 16/9.
        float[] ratios = {1, 1, 9 / 16f, 9 / 16f, 0.75f, 0.75f, 16 / 9f, 16 / 9f, 4 / 3f, 4 / 3f, auto, auto};
        for (int i = 0; i < ids.length; i++) {
            edit.findViewById(ids[i]).performClick();
            run(50);
            // For example, a 400-px-wide root at 16:9 expects round(400 × 0.5625) = 225. Both
            // image views must match to within 1 px.
            int height = Math.round(edit.rootLayout.getWidth() * ratios[i]);
            assertEquals(height, edit.erasedImageView.getHeight(), 1);
            assertEquals(height, edit.backgroundImageView.getHeight(), 1);
        }
    }

    @Test
    public void touchMovesScalesAndRotates() throws Exception {
        J26_EditActivity edit = open(photo("a.png", Color.WHITE, Color.RED, SUBJECT));
        // The baseline is read after opening because the start position need not be zero.
        float x = edit.touchX, y = edit.touchY;
        touch(edit, MotionEvent.ACTION_DOWN, 100, 100);
        touch(edit, MotionEvent.ACTION_MOVE, 130, 110);
        touch(edit, MotionEvent.ACTION_UP, 130, 110);
        assertEquals(x + 30, edit.touchX, 0.01);
        assertEquals(y + 10, edit.touchY, 0.01);
        // ACTION_POINTER_DOWN with pointer index 1 in the index bits, meaning the second finger
        // lands.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(edit, MotionEvent.ACTION_DOWN, 100, 200);
        touch(edit, pointerDown, 100, 200, 200, 200);
        touch(edit, MotionEvent.ACTION_MOVE, 50, 200, 250, 200);
        touch(edit, MotionEvent.ACTION_MOVE, 0, 200, 300, 200);
        assertEquals(0.6f, edit.scale, 0.01);
        assertEquals(0, edit.rotation, 0.01);
        // The fingers are still 300 apart, so only the angle of the line between them changes.
        touch(edit, MotionEvent.ACTION_MOVE, 150, 50, 150, 350);
        assertEquals(90, edit.rotation, 0.01);
        assertEquals(edit.imageMatrix, edit.erasedImageView.getImageMatrix());
    }

    @Test
    public void eraserRoundTrip() throws Exception {
        Uri uri = photo("a.png", Color.WHITE, Color.RED, SUBJECT);
        J26_EditActivity edit = open(uri);
        edit.findViewById(R.id.click_eraser).performClick();
        run(600);
        Intent erase = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(J26_EraserActivity.class.getName(), erase.getComponent().getClassName());
        assertEquals(uri.toString(), erase.getStringExtra("image_Uri"));
        Bitmap crop = BitmapFactory.decodeFile(Uri.parse(erase.getStringExtra("crop_image")).getPath());
        assertEquals(Color.RED, crop.getPixel(90, 150));
        assertEquals(0, Color.alpha(crop.getPixel(5, 5)));
        // A blue subject on transparency makes the returned image distinct from the red cut-out,
        // proving "erase_image" replaces what is shown.
        Uri erased = photo("erased.png", Color.TRANSPARENT, Color.BLUE, SUBJECT);
        shadowOf(edit).receiveResult(erase, Activity.RESULT_OK, new Intent().putExtra("erase_image", erased.toString()));
        assertEquals(Color.BLUE, shown(edit.erasedImageView).getPixel(90, 150));
    }

    @Test
    public void saveDrawsThePictureAndOpensShare() throws Exception {
        J26_EditActivity edit = open(photo("a.png", Color.WHITE, Color.RED, SUBJECT));
        edit.photosContainer.getChildAt(0).performClick();
        int colour = shown(edit.backgroundImageView).getPixel(0, 0);
        edit.findViewById(R.id.save_img).performClick();
        run(600);
        Intent share = shadowOf(edit).getNextStartedActivity();
        assertEquals(J26_ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), edit.getString(R.string.app_name));
        assertEquals(dir, saved.getParentFile());
        assertTrue(saved.getName().matches("BG_remover_\\d{12}\\.png"));
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        // The corner of the saved image must be the background colour, so the background is
        // composited into the output.
        assertEquals(colour, out.getPixel(1, 1));
        int[] pixels = new int[out.getWidth() * out.getHeight()];
        out.getPixels(pixels, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        int red = 0;
        // Counts exact red pixels. More than 100 shows the subject was drawn over the background,
        // without relying on the output's scale.
        for (int p : pixels) red += p == Color.RED ? 1 : 0;
        assertTrue(red > 100);
    }

    @Test
    public void unreadableImageFinishes() {
        ViewRegistry.registerView(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("image_Uri", Uri.fromFile(new File("/no/such.png")).toString());
        assertTrue(Robolectric.buildActivity(J26_EditActivity.class, intent).setup().get().isFinishing());
        // A readable image with no file path gives no cut-out, and the screen closes too.
        intent.putExtra("image_Uri", "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.drawable.j26_placeholder);
        assertTrue(Robolectric.buildActivity(J26_EditActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void rules() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(4, J26_EditActivity.calculateInSampleSize(options, 1000, 750));
        assertEquals(2, J26_EditActivity.calculateInSampleSize(options, 1000, 1500));
        assertEquals(1, J26_EditActivity.calculateInSampleSize(options, 4000, 3000));
        // A 2×2 bitmap with red at (0,0) and blue at (1,1). Mode 1 moves red to (0,1), a vertical
        // flip, and mode 2 moves it to (1,0), a horizontal one. Mode 3 returns null, and the
        // source keeps red at (0,0).
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        b.setPixel(0, 0, Color.RED);
        b.setPixel(1, 1, Color.BLUE);
        assertEquals(Color.RED, J26_EditActivity.flipBitmap(b, 1).getPixel(0, 1));
        assertEquals(Color.RED, J26_EditActivity.flipBitmap(b, 2).getPixel(1, 0));
        assertNull(J26_EditActivity.flipBitmap(b, 3));
        assertEquals(Color.RED, b.getPixel(0, 0));
        // Only mask pixel (1,1) is opaque. The result keeps blue there and is fully zero where the
        // mask is transparent. The activity is built without setup() because maskBitmap needs only
        // an instance.
        Bitmap mask = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        mask.setPixel(1, 1, Color.BLACK);
        J26_EditActivity edit = Robolectric.buildActivity(J26_EditActivity.class).get();
        Bitmap masked = edit.maskBitmap(b, mask);
        assertEquals(0, masked.getPixel(0, 0));
        assertEquals(Color.BLUE, masked.getPixel(1, 1));
        assertNull(edit.maskBitmap(null, mask));
        // A nested folder holding a file must be removed and return true. A second call on the now
        // missing folder, and a call on null, both return false.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d");
        new File(dir, "sub").mkdirs();
        new File(dir, "sub/f.png").createNewFile();
        assertTrue(J26_EditActivity.deleteRecursive(dir));
        assertFalse(dir.exists());
        assertFalse(J26_EditActivity.deleteRecursive(dir));
        assertFalse(J26_EditActivity.deleteRecursive(null));
    }
}
