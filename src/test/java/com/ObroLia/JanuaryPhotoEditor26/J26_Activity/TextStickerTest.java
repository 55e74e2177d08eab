/*
 * Exercises the edit screen's text and sticker tools on a photo made by EditTest.photo and opened
 * by EditTest.open. Text views are found by scanning the static rootLayout for TextStickerView
 * children in child order; stickers are read from the static ViewRegistry.stickers list, which
 * setUp clears along with the ad singleton. Each test picks a tab (click_text or click_sticker),
 * adds items through the text dialog or the sticker panel, and then checks borders, fonts,
 * colours, positions and the saved PNG. drag() sends a down, move and up sequence through
 * rootLayout, so touches reach whichever view lies under the point, as on a device.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ObroLia.JanuaryPhotoEditor26.MediaStoreProvider;
import com.ObroLia.JanuaryPhotoEditor26.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.StickerImageView;
import unnamed.TextStickerView;
import unnamed.ViewRegistry;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {
    /**
     * A fresh edit screen for each test, opened in setUp.
     */
    J26_EditActivity edit;

    @Before
    public void setUp() throws Exception {
        AdManager.instance = null;
        // The registry is static, so stickers from an earlier test would otherwise inflate counts
        // such as the expected 2.
        ViewRegistry.stickers.clear();
        MediaStoreProvider.register();
        // The photo is built from a light gray and a blue colour with EditTest.SUBJECT, then
        // opened in the edit screen.
        edit = EditTest.open(EditTest.photo("photo.png", Color.LTGRAY, Color.BLUE, EditTest.SUBJECT));
    }

    /**
     * Children are taken in rootLayout order, so the last entry is the most recently added text.
     */
    List<TextStickerView> texts() {
        List<TextStickerView> texts = new ArrayList<>();
        for (int i = 0; i < J26_EditActivity.rootLayout.getChildCount(); i++) {
            View child = J26_EditActivity.rootLayout.getChildAt(i);
            if (child instanceof TextStickerView) texts.add((TextStickerView) child);
        }
        return texts;
    }

    /**
     * Fills the add-text dialog and presses OK. When nothing is added, for example with empty
     * text, this returns the previous last text rather than null; it returns null only when no
     * text exists at all.
     */
    TextStickerView addText(String text) {
        edit.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        dialog.findViewById(R.id.ok).performClick();
        List<TextStickerView> texts = texts();
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    // Job 1: each added text is on the picture and only the new one has a border; an empty text adds nothing.
    @Test
    public void addText() {
        // Each text test selects the text tab before using add_text.
        edit.findViewById(R.id.click_text).performClick();
        TextStickerView hello = addText("Hello");
        TextStickerView world = addText("World");
        assertEquals(2, texts().size());
        assertEquals("Hello", hello.textInfo.getText());
        assertEquals("World", world.textInfo.getText());
        // Adding "World" moves the border from "Hello" to the new text, so only one text is
        // bordered.
        assertFalse(hello.getBorderVisibility());
        assertTrue(world.getBorderVisibility());
        // Empty text shows a toast, and the count stays at 2.
        addText("");
        assertEquals("Texts are empty...", ShadowToast.getTextOfLatestToast());
        assertEquals(2, texts().size());
    }

    // Job 2: the font list holds every FontFamily font; a tap sets it on the selected text.
    @Test
    public void fontList() {
        edit.findViewById(R.id.click_text).performClick();
        TextStickerView text = addText("Hello");
        edit.findViewById(R.id.tfont).performClick();
        // The font panel holds one child per entry in the FontFamily array.
        assertEquals(edit.getResources().getStringArray(R.array.FontFamily).length, edit.fontContainer.getChildCount());
        // A tap on the third font row sets its font on the text currently selected, here "Hello".
        edit.fontContainer.getChildAt(2).findViewById(R.id.font_txt).performClick();
        assertEquals("DejaVuSerif.ttf", text.textInfo.getFontName());
    }

    // Job 3: OK in the colour picker sets the tapped colour on the selected text.
    @Test
    public void colourPicker() {
        edit.findViewById(R.id.click_text).performClick();
        TextStickerView text = addText("Hello");
        edit.findViewById(R.id.color_picker).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first child of the dialog's view is the swatch row; its fifth swatch is expected to
        // give green once OK is pressed.
        ViewGroup row = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        row.getChildAt(4).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any colour change the dialog posts before the paint is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GREEN, text.textPaint.getColor());
    }

    // Job 4: two sticker taps add two stickers; a tab change hides their controls and the text borders.
    @Test
    public void stickers() {
        edit.findViewById(R.id.click_sticker).performClick();
        // The sticker panel offers three stickers; each tap below adds one to the registry.
        assertEquals(3, edit.stickerContainer.getChildCount());
        edit.stickerContainer.getChildAt(0).performClick();
        edit.stickerContainer.getChildAt(1).performClick();
        assertEquals(2, ViewRegistry.stickers.size());
        TextStickerView text = addText("Hello");
        // A border is turned on by hand so the tab change has one to hide.
        ViewRegistry.stickers.get(1).setBorderVisibility(true);
        // Changing to the wallpaper tab must keep every sticker in rootLayout but hide its border,
        // and hide the text border too.
        edit.findViewById(R.id.click_bg_wallpaper).performClick();
        for (StickerImageView sticker : ViewRegistry.stickers) {
            assertSame(J26_EditActivity.rootLayout, sticker.getParent());
            assertFalse(sticker.borderVisible);
        }
        assertFalse(text.getBorderVisibility());
    }

    void drag(View view, float dx, float dy) {
        // Idling first lets pending layout settle, so getX and getY give the view's current place.
        shadowOf(Looper.getMainLooper()).idle();
        float x = view.getX() + 5;
        float y = view.getY() + 5;
        // The touch starts 5 px inside the view's top-left corner, moves by (dx, dy) and lifts at
        // the end point.
        J26_EditActivity.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        J26_EditActivity.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        J26_EditActivity.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    // Job 6: a drag moves a text and a sticker; after a tab change a touch selects one text, which alone takes the font.
    @Test
    public void selectAndDrag() {
        edit.findViewById(R.id.click_text).performClick();
        TextStickerView first = addText("Hello");
        // Both texts start at the same place, so moving "Hello" down 120 px keeps "World" from
        // lying on top of it.
        drag(first, 0, 120);
        TextStickerView second = addText("World");
        edit.findViewById(R.id.click_sticker).performClick();
        edit.stickerContainer.getChildAt(0).performClick();
        StickerImageView sticker = ViewRegistry.stickers.get(0);
        edit.findViewById(R.id.click_text).performClick();
        // A zero-length drag acts as a tap, which selects "Hello" and deselects "World".
        drag(first, 0, 0);
        assertTrue(first.getBorderVisibility());
        assertFalse(second.getBorderVisibility());
        // Worked check: "Hello" sits at "World"'s Y plus 120, within 0.5 px.
        assertEquals(second.textInfo.getPosY() + 120, first.textInfo.getPosY(), 0.5);
        edit.findViewById(R.id.tfont).performClick();
        edit.fontContainer.getChildAt(2).findViewById(R.id.font_txt).performClick();
        assertEquals("DejaVuSerif.ttf", first.textInfo.getFontName());
        assertNotEquals("DejaVuSerif.ttf", second.textInfo.getFontName());
        // Dragging the sticker selects it and deselects the text; the expected Y of 200 equals the
        // drag's dy, so the sticker is expected to start at y 0.
        drag(sticker, 150, 200);
        assertTrue(sticker.borderVisible);
        assertFalse(first.getBorderVisibility());
        assertEquals(200, sticker.getY(), 0.5);
    }

    // Job 5: the saved PNG shows the sticker and the text, and no border.
    @Test
    public void savedPicture() throws Exception {
        edit.findViewById(R.id.click_sticker).performClick();
        edit.stickerContainer.getChildAt(0).performClick();
        TextStickerView text = addText("Hello");
        // A pure green text colour gives pixels that can be counted exactly in the saved file.
        text.setTextColor(Color.GREEN);
        edit.findViewById(R.id.save_img).performClick();
        // The save is delayed, so the looper runs 600 ms of its clock before the folder is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        File saved = null;
        for (File file : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                edit.getString(R.string.app_name)).listFiles()) {
            // The saved file is the one named with the BG_remover_ prefix; if several match, the
            // last one listed wins.
            if (file.getName().startsWith("BG_remover_")) saved = file;
        }
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        Bitmap sticker = BitmapFactory.decodeStream(edit.getAssets().open("janstickers/" + edit.stickerNames[0]));
        // Only one pixel, at (32, 32), is compared with the sticker asset drawn on its own.
        assertEquals(sticker.getPixel(32, 32), picture.getPixel(32, 32));
        int green = 0;
        int cyan = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if (picture.getPixel(x, y) == Color.GREEN) green++;
                if (picture.getPixel(x, y) == Color.CYAN) cyan++;
            }
        }
        // More than 50 green pixels shows the text was drawn; zero cyan pixels is how the test
        // checks that no border was drawn.
        assertTrue(green > 50);
        assertEquals(0, cyan);
    }
}
