/*
 * Robolectric tests walk from the home screen to the screens it opens: gallery, crop, camera,
 * creations and the exit screen. setUp launches home and drains its first started intent. image()
 * writes a small PNG and returns its absolute path. next() checks which screen an intent targets
 * and launches it, so a test can chain screen to screen. A chosen image's path must appear in
 * ViewRegistry.selectedImagePath before crop opens. Ad preferences and AdManager.extraData feed
 * the exit screen.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ObroLia.JanuaryPhotoEditor26.MediaStoreProvider;
import com.ObroLia.JanuaryPhotoEditor26.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.AdManager;
import unnamed.ViewRegistry;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    J26_HomeActivity home;

    @Before
    public void setUp() {
        // Resets the static ad singleton and registers the test media store before home is built,
        // so home starts without a leftover instance.
        AdManager.instance = null;
        MediaStoreProvider.register();
        home = Robolectric.buildActivity(J26_HomeActivity.class).setup().get();
        // The permission request is the first screen that Home starts.
        shadowOf(home).getNextStartedActivity();
    }

    /**
     * Pixel content doesn't matter. The absolute path is what tests compare with selectedImagePath
     * and register in the media store.
     */
    static String image(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void homeOpensFullScreenWithButtonsAndPrivacyLink() {
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(home.findViewById(R.id.banner_container));
        assertNotNull(home.galleryButton);
        assertNotNull(home.cameraButton);
        assertNotNull(home.creationButton);
        home.findViewById(R.id.privacy).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://privacy-policy.example", view.getDataString());
    }

    @Test
    public void permissionsAskedAndDenialShown() {
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, asked);
        home.onRequestPermissionsResult(1, asked, new int[]{0, -1});
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryGridNewestFirstAndTapOpensCrop() throws Exception {
        String old = image("old.png"), newer = image("new.png");
        // The rows get 1000 and 2000 as the second argument, and the 2000 row is expected first in
        // imagePaths.
        MediaStoreProvider.add(old, 1000);
        MediaStoreProvider.add(newer, 2000);
        home.galleryButton.performClick();
        J26_GalleryActivity gallery = next(home, J26_GalleryActivity.class);
        assertEquals(newer, gallery.imagePaths.get(0));
        RecyclerView grid = gallery.findViewById(R.id.gallery_recycler);
        // Idling lets the RecyclerView bind and lay out its cells before children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());
        // The second cell is the older image. Tapping it stores that path and starts crop.
        grid.getChildAt(1).performClick();
        assertEquals(old, ViewRegistry.selectedImagePath);
        next(gallery, J26_CropActivity.class);
    }

    @Test
    public void galleryEmptyAndPickerOpensCrop() throws Exception {
        home.galleryButton.performClick();
        J26_GalleryActivity gallery = next(home, J26_GalleryActivity.class);
        // With no media rows the adapter is empty, and defaultImage falls back to the system
        // picker.
        assertEquals(0, ((RecyclerView) gallery.findViewById(R.id.gallery_recycler)).getAdapter().getItemCount());
        gallery.defaultImage.performClick();
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A cancelled pick with null data starts nothing.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // A pick whose URI has no "_data" column gives no path and opens nothing.
        Uri shared = FileProvider.getUriForFile(gallery, gallery.getPackageName() + ".fileProvider", new File(image("shared.png")));
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(shared));
        assertNull(shadowOf(gallery).getNextStartedActivity());
        String path = image("picked.png");
        // A media-store row carries a "_data" path, so this pick stores the path and opens crop.
        Uri row = MediaStoreProvider.add(path, 1);
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
        assertEquals(path, ViewRegistry.selectedImagePath);
        next(gallery, J26_CropActivity.class);
    }

    @Test
    public void cameraCaptureOpensCrop() throws Exception {
        // The capture intent must carry a file-provider output URI ending in Pictures/pic.jpg. A
        // cancelled capture starts nothing.
        home.cameraButton.performClick();
        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(home.getPackageName() + ".fileProvider", output.getAuthority());
        assertTrue(output.getPath().endsWith("Pictures/pic.jpg"));
        shadowOf(home).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        // Writes pic.jpg into the public Pictures folder before the OK result arrives.
        image("pic.jpg");
        // Data is null, as the camera writes to the output URI, so home must take the path from
        // photoFile.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(home.photoFile.getAbsolutePath(), ViewRegistry.selectedImagePath);
        next(home, J26_CropActivity.class);
    }

    @Test
    public void myCreationOpensCreations() {
        home.creationButton.performClick();
        next(home, J26_CreationActivity.class);
    }

    @Test
    public void backWithNoListFinishes() {
        // With no stored exit list, back finishes home at once and starts no screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backWithListOpensExitScreen() throws Exception {
        String maps = "{\"app_id\":\"1\",\"app_name\":\"Maps\",\"app_packageName\":\"com.example.maps\",\"app_logo\":\"https://logo.example/m.png\",\"app_status\":\"1\"}";
        // Stores two identical entries as a JSON array under "MORE_APP_EXIT" in "ad_pref", and
        // sets the address the play button opens.
        home.getSharedPreferences("ad_pref", 0).edit().putString("MORE_APP_EXIT", "[" + maps + "," + maps + "]").commit();
        AdManager.extraData = "https://more.example";
        home.onBackPressed();
        // One exit screen, however long the list.
        J26_ExitActivity exit = next(home, J26_ExitActivity.class);
        assertNull(shadowOf(home).getNextStartedActivity());
        RecyclerView grid = exit.recyclerView;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Maps", exit.titles.get(0));
        View item = grid.getChildAt(0);
        // A real down/up pair 50 ms apart at 5 px inside the first cell, sent to the grid so the
        // tap goes through its touch handling.
        long t = SystemClock.uptimeMillis();
        float x = item.getX() + 5, y = item.getY() + 5;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The item must open the store's details page for its package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.maps", shadowOf(exit).getNextStartedActivity().getDataString());
        exit.playButton.performClick();
        assertEquals("https://more.example", shadowOf(exit).getNextStartedActivity().getDataString());
        exit.homeButton.performClick();
        assertEquals(J26_HomeActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        // A pull ends in the layout's refresh listener, as a finished swipe calls it.
        SwipeRefreshLayout refresh = exit.swipeRefresh;
        refresh.setRefreshing(true);
        // Reflection reads SwipeRefreshLayout's private mListener to call the refresh listener
        // directly. This depends on the library's internal field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Still refreshing at 1900 ms and done by 2000 ms, so the listener ends the refresh after
        // a delay in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(refresh.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(refresh.isRefreshing());
        // The first back only shows the toast and keeps the screen. The second back finishes it.
        exit.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(exit.isFinishing());
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
    }
}
