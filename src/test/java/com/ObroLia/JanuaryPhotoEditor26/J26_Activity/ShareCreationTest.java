/*
 * Drives the share screen and the creations gallery under Robolectric, checking the intents they
 * start, the dialogs they open and the files they delete. setUp resets the creation screen's
 * static selection fields and the ad singleton, registers the test media store, and writes three
 * small PNGs into the app's Pictures folder. Helpers build each activity, click a view and pop the
 * next started intent from the activity's shadow, which the assertions then inspect. The static
 * fields must be reset before every test, because building a new activity does not clear them.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ObroLia.JanuaryPhotoEditor26.MediaStoreProvider;
import com.ObroLia.JanuaryPhotoEditor26.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.AdManager;

@RunWith(RobolectricTestRunner.class)
public class ShareCreationTest {
    /**
     * Application context used for the intents, the app_name string and the FileProvider lookups.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by setUp; each index matches the digit in the file name, so pics[2] is pic2.png.
     */
    File[] pics = new File[3];

    @Before
    public void setUp() throws Exception {
        // selectionMode and selectedCount are static on the creation screen, so a long press left
        // over from an earlier test would otherwise start this one in selection mode.
        AdManager.instance = null;
        J26_CreationActivity.selectionMode = false;
        J26_CreationActivity.selectedCount = 0;
        // Must run before the files are written and before uri() is called: it points external
        // storage at the Pictures parent and clears FileProvider's cache, so content URIs resolve
        // against this test's folder.
        MediaStoreProvider.register();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name));
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            pics[i] = new File(dir, "pic" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(pics[i])) {
                // An 8x6 blank bitmap is enough; the screens only need a decodable PNG at each
                // path.
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Times rise by 60000 ms per index, so pic2 is one minute newer than pic1 and two
            // minutes newer than pic0; the gallery tests expect the newest-first order pic2, pic1,
            // pic0.
            pics[i].setLastModified(1700000000000L + i * 60000L);
        }
    }

    /**
     * Builds the URI the screens should put in EXTRA_STREAM, using the same FileProvider authority
     * so that equals() compares like with like.
     */
    Uri uri(File file) {
        return FileProvider.getUriForFile(app, "com.ObroLia.JanuaryPhotoEditor26.fileProvider", file);
    }

    /**
     * Each call consumes one recorded start; it returns null when no activity was started since
     * the last call.
     */
    Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    Intent click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return next(screen);
    }

    J26_ShareActivity share() {
        // The "path" extra names pics[0], the picture the share screen shows and sends.
        return Robolectric.buildActivity(J26_ShareActivity.class, new Intent(app, J26_ShareActivity.class).putExtra("path", pics[0].getPath())).setup().get();
    }

    J26_CreationActivity creations() {
        J26_CreationActivity screen = Robolectric.buildActivity(J26_CreationActivity.class, new Intent(app, J26_CreationActivity.class)).setup().get();
        // Idling runs the work the screen posts while loading its list, before the grid is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        // A detached RecyclerView lays out no children, so without this exact 480x800 measure and
        // layout, getChildAt(i) in the tests would return null.
        screen.creationRecycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.creationRecycler.layout(0, 0, 480, 800);
        return screen;
    }

    @Test
    public void shareScreenSharesTheSavedPicture() throws Exception {
        J26_ShareActivity screen = share();
        // The image is loaded off the main thread and posted back, so the loop sleeps the real
        // thread and idles the looper, giving up after 200 tries of 20 ms (about 4 s).
        for (int i = 0; i < 200 && screen.saveImage.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(screen.saveImage.getDrawable());
        int[] buttons = {R.id.facebook, R.id.whatsapp, R.id.other};
        // Paired with buttons by index; the null for "other" means its intent names no package and
        // any app may take it.
        String[] packages = {"com.facebook.katana", "com.whatsapp", null};
        Intent inner = null;
        // Each button starts a chooser wrapping a send intent; inner keeps the last one, from
        // "other", for the flag check below.
        for (int i = 0; i < 3; i++) {
            Intent chooser = click(screen, buttons[i]);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(packages[i], inner.getPackage());
            assertEquals(uri(pics[0]), inner.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The mask keeps only the read-grant bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, inner.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals(J26_HomeActivity.class.getName(), click(screen, R.id.home).getComponent().getClassName());
        // Back opens a confirmation dialog; "yes" must start a view intent for the app's own store
        // page.
        screen.findViewById(R.id.shrback).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.ObroLia.JanuaryPhotoEditor26", next(screen).getDataString());
        // The second back press answers "no", which must close the screen.
        screen.findViewById(R.id.shrback).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void instagramSendsToItsAppOrSaysItIsMissing() {
        J26_ShareActivity screen = share();
        // With activity checking on, a start whose intent resolves to no installed activity fails
        // instead of being recorded, so the first tap must show the toast and record nothing.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.instagram).performClick();
        assertEquals("Instagram have not been installed.", ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.instagram.android";
        info.activityInfo.name = "Share";
        // Registers a resolving activity for an image send intent aimed at Instagram's package, so
        // the second tap finds a target and starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.instagram.android"), info);
        screen.findViewById(R.id.instagram).performClick();
        Intent sent = next(screen);
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(uri(pics[0]), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tapOpensThePagerAtThatPicture() {
        J26_CreationActivity screen = creations();
        RecyclerView grid = screen.creationRecycler;
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // Newest first: position i holds pics[2 - i].
            assertEquals(pics[2 - i].getPath(), screen.creations.get(i).getPath());
        }
        // Child 1 is pic1; its intent is fed into a new pager activity, which must open on the
        // same position.
        grid.getChildAt(1).performClick();
        J26_ImageViewActivity pager = Robolectric.buildActivity(J26_ImageViewActivity.class, next(screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.viewPager.getCurrentItem());
        assertEquals("pic1.png", pager.toolbar.getTitle().toString());
        // Each ACTION_DOWN on the pager toggles the toolbar: the first hides it and the second
        // shows it again.
        pager.viewPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, pager.toolbar.getVisibility());
        pager.viewPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, pager.toolbar.getVisibility());
        // Position 2 is pic0, the oldest; the title follows the page even without a smooth scroll.
        pager.viewPager.setCurrentItem(2, false);
        assertEquals("pic0.png", pager.toolbar.getTitle().toString());
    }

    @Test
    public void longPressSelectsAndShareSendsTheSelection() {
        J26_CreationActivity screen = creations();
        View first = screen.creationRecycler.getChildAt(0);
        // A long press on child 0 (pic2) enters selection mode with that item selected and shows
        // the selection bar.
        first.performLongClick();
        assertTrue(J26_CreationActivity.selectionMode);
        assertEquals(View.VISIBLE, J26_CreationActivity.selectionView.getVisibility());
        // One selected item gives a single send with pic2's URI, and sharing also ends selection
        // mode.
        Intent one = click(screen, R.id.share);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals(uri(pics[2]), one.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(J26_CreationActivity.selectionMode);
        first.performLongClick();
        // After a new long press, select_all selects all three items, so share switches to a
        // multiple send with three URIs.
        screen.findViewById(R.id.select_all).performClick();
        Intent all = click(screen, R.id.share);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, all.getAction());
        ArrayList<Uri> streams = all.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, streams.size());
    }

    @Test
    public void selectAllTogglesAndBackEndsSelection() {
        J26_CreationActivity screen = creations();
        View first = screen.creationRecycler.getChildAt(0);
        first.performLongClick();
        screen.findViewById(R.id.select_all).performClick();
        assertEquals(3, screen.adapter.getItems().size());
        // A second select_all clears the selection and ends selection mode, hiding the bar.
        screen.findViewById(R.id.select_all).performClick();
        assertFalse(J26_CreationActivity.selectionMode);
        assertEquals(View.GONE, J26_CreationActivity.selectionView.getVisibility());
        assertEquals(0, screen.adapter.getItems().size());
        // With nothing selected, share only shows a toast and starts nothing.
        screen.findViewById(R.id.share).performClick();
        assertEquals("Please Select Item", ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
        first.performLongClick();
        // In selection mode a plain tap selects an item instead of opening it: child 0 plus child
        // 1 makes the count 2.
        screen.creationRecycler.getChildAt(1).performClick();
        assertEquals(2, J26_CreationActivity.selectedCount);
        // Back while selecting only leaves selection mode; the activity keeps running.
        screen.onBackPressed();
        assertFalse(J26_CreationActivity.selectionMode);
        assertEquals(0, screen.adapter.getItems().size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deleteRemovesTheSelectedPictureAfterConfirming() {
        // Runs AsyncTask work at once on the calling thread, so the deletion finishes inside the
        // click; the looper idle below then runs whatever the task posts back.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            public void execute(Runnable command) {
                command.run();
            }
        });
        J26_CreationActivity screen = creations();
        // Selects pic2; cancel in the delete dialog must leave the file on disk.
        screen.creationRecycler.getChildAt(0).performLongClick();
        screen.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(pics[2].exists());
        screen.findViewById(R.id.delete).performClick();
        // Confirming deletes only the selected pic2; the other two files stay.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pics[2].exists());
        assertTrue(pics[1].exists() && pics[0].exists());
        // The list shrinks to two, keeps the newest-first order pic1, pic0, and selection mode
        // ends.
        assertEquals(2, screen.creationRecycler.getAdapter().getItemCount());
        assertEquals(pics[1].getPath(), screen.creations.get(0).getPath());
        assertEquals(pics[0].getPath(), screen.creations.get(1).getPath());
        assertFalse(J26_CreationActivity.selectionMode);
    }
}
