/*
 * Edits a photo by cutting its subject out of the background, then letting the user place that
 * cut-out over a new background with stickers and text. onCreate decodes the image named by the
 * "image_Uri" extra, and loadImage runs MaskHelper and combines the mask with the photo through
 * maskBitmap, giving bgRemovedBitmap, which erasedImageView shows. Gesture listeners update the
 * shared fields scale, rotation, touchX and touchY, and onTouch rebuilds imageMatrix from them on
 * each event. onClick routes the tool buttons to selectTab, which shows one panel at a time; the
 * eraser tool hands a temp PNG to J26_EraserActivity and takes the edited image back in
 * onActivityResult. Saving draws rootLayout into a PNG under the public Pictures folder and opens
 * J26_ShareActivity; the static rootLayout and ViewRegistry lists are set up during onCreate and
 * must exist before the static helpers run.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ObroLia.JanuaryPhotoEditor26.R;
import com.ObroLia.JanuaryPhotoEditor26.J26_Utils.J26_AspectRatioImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import unnamed.ImageUtils;
import unnamed.TextStickerView;
import org.greenrobot.eventbus.EventBus;
import unnamed.AdManager;
import androidx.core.content.ContextCompat;
import unnamed.StickerView;
import com.bumptech.glide.Glide;
import unnamed.AppContextHolder;
import unnamed.StickerImageView;
import unnamed.TextInfo;
import unnamed.BitmapCropper;
import unnamed.Logger;
import unnamed.ViewRegistry;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import unnamed.FilePathUtils;
import com.flask.colorpicker.OnColorSelectedListener;
import unnamed.ImageSizeEvent;
import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;
import com.almeros.android.multitouch.ShoveGestureDetector;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import unnamed.BaseActivity;
import unnamed.MaskHelper;

/**
 * The activity is its own listener for both interfaces: onClick dispatches on the view id of every
 * tool, tab, text and ratio button, and onTouch is attached only to erasedImageView. The lint
 * suppression covers the whole class.
 */
@SuppressLint("WrongConstant")
public class J26_EditActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
	/**
	 * Static so the static helpers clearBorders and refreshStickers, and the sticker and text
	 * code, can reach it; it points to the layout of the most recently created instance. Sticker
	 * and text views are added here, and captureLayout renders it for saving.
	 */
	public static RelativeLayout rootLayout;
	/**
	 * Asset paths read from R.array.FontFamily in onCreate; loadFonts builds a Typeface from each
	 * entry and passes only the part after the last "/" to setTextFont.
	 */
	public static String[] fontFamilies;
	/**
	 * Request code for the eraser round trip, matched in onActivityResult; it differs from
	 * galleryRequestCode (100), so the two results never mix.
	 */
	public static int eraseRequestCode = 211;
	/**
	 * Mask returned by MaskHelper, after loadImage has cut it back to the scaled content and
	 * stretched it to the size of decodedBitmap.
	 */
	public Bitmap processedBitmap;
	/**
	 * Shows the current cut-out; its image matrix and alpha are driven by onTouch and the fade
	 * seek bar.
	 */
	public J26_AspectRatioImageView erasedImageView;

	public RelativeLayout editLayout;
	/**
	 * Shows the chosen background, either an asset from loadBackgrounds or a gallery pick; the
	 * ratio buttons always give it the same aspect ratio as erasedImageView.
	 */
	public J26_AspectRatioImageView backgroundImageView;
	public ImageView bgWallpaperIcon;
	public int galleryRequestCode = 100;
	/**
	 * Full image scaled to fit the screen; here it only supplies imageWidth and imageHeight and is
	 * recycled in onDestroy.
	 */
	public Bitmap originalBitmap;
	public LinearLayout photosContainer;
	/**
	 * Created on the main thread with the activity, so the delayed save and eraser runnables run
	 * on the UI thread.
	 */
	public Handler handler = new Handler();
	/**
	 * Sample-decoded photo from the file path; loadImage scales the mask back to its size before
	 * masking, and the cut-out has the same dimensions.
	 */
	public Bitmap decodedBitmap;
	/**
	 * Current cut-out. The eraser result replaces it, the flip tool makes mirrored copies from it,
	 * and it is the bitmap written to the temp PNG.
	 */
	public Bitmap bgRemovedBitmap;
	/**
	 * decodedBitmap resized so that its longer side equals the mask size; this is the input given
	 * to createMask.
	 */
	public Bitmap bgMaskBitmap;
	/**
	 * Cut-out read back from the temp PNG in onCreate and fitted to the screen with scaleBitmap.
	 */
	public Bitmap cropBitmap;
	/**
	 * Width and height of originalBitmap; onTouch and setupImageView use half of each, times
	 * scale, as the pivot and centring offset.
	 */
	public int imageWidth;
	public int imageHeight;
	public ProgressDialog saveDialog;
	public ProgressDialog processDialog;
	public LayoutInflater inflater;
	public TextView ratioText;
	public int screenWidth;
	/**
	 * String extra "crop_image" from the starting intent, read in onCreate.
	 */
	public String cropImagePath;
	/**
	 * Parsed from the "image_Uri" extra; it is also sent on to the eraser and attached to each
	 * ImageSizeEvent.
	 */
	public Uri imageUri;
	public int screenHeight;

	@Override
	public void onBackPressed() {
		// ViewRegistry is reset with the application context before the default handling closes
		// the screen.
		ViewRegistry.reset(getApplicationContext());
		super.onBackPressed();
	}

	/**
	 * Calls hideControls on every sticker held in ViewRegistry.stickers, not only on those under
	 * the current rootLayout. It runs on each tab change, on every touch of the cut-out, before
	 * saving and after a sticker is added.
	 */
	public static void refreshStickers() {
		for (StickerImageView sticker : ViewRegistry.stickers) {
			sticker.hideControls();
		}
	}

	/**
	 * Returns the largest power of two that keeps both halved dimensions at or above the request.
	 * For 4000x3000 and a request of 1000x750, the halves are 2000x1500: at 1 both fit, giving 2;
	 * at 2, 1000 and 750 still fit, giving 4; at 4, 375 is under 750, so 4 is returned and the
	 * decode is 1000x750. An image already within the request gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Decodes in two passes: the first reads only the bounds into options, and the second decodes
	 * with the sample size worked out from them. An empty or null path returns null without
	 * touching the file.
	 */
	public static Bitmap decodeSampledBitmap(final String pathName,
											 int reqWidth, int reqHeight) {

		if (TextUtils.isEmpty(pathName))
			return null;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Deletes the app cache directory, the directory included, through deleteRecursive; any
	 * exception is printed and swallowed, so onDestroy carries on.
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
	 * Depth first: each child is removed before its directory, and the first child that fails
	 * makes the whole call return false, leaving the rest in place. Null, or a path that is
	 * neither a file nor a directory, gives false.
	 */
	public static boolean deleteRecursive(File file) {
		if ((file != null) && (file.isDirectory())) {
			String[] children = file.list();
			int count = children.length;
			// No bound in the header, so the loop ends only through its returns: once index
			// reaches count, every child is gone and the now empty directory itself is deleted.
			for (int index = 0; ; index++) {
				if (index >= count)
					return file.delete();
				if (!deleteRecursive(new File(file, children[index])))
					return false;
			}
		}
		if ((file != null) && (file.isFile()))
			return file.delete();
		return false;
	}

	/**
	 * Turns off the border of every TextStickerView and StickerView that is a direct child of
	 * rootLayout. The color and font tools act only on text stickers whose border is still
	 * visible, so this deselects them all; rootLayout must already be set by onCreate.
	 */
	public static void clearBorders() {

		int size = J26_EditActivity.rootLayout.getChildCount();
		for (int i = 0; i < size; i++) {
			View v = J26_EditActivity.rootLayout.getChildAt(i);
			if (v instanceof TextStickerView) {
				TextStickerView textStickerView = (TextStickerView) v;
				textStickerView.setBorderVisibility(false);
			}
			if (v instanceof StickerView) {
				StickerView stickerView = (StickerView) v;
				stickerView.setBorderVisibility(false);
			}

		}

	}

	/**
	 * Type 1 mirrors top to bottom (y scale -1) and type 2 mirrors left to right (x scale -1); any
	 * other type returns null. The result is a new bitmap of the same size, and the source is left
	 * unchanged.
	 */
	public static Bitmap flipBitmap(Bitmap source, int type) {

		Matrix matrix = new Matrix();
		switch (type) {
			case 1:
				matrix.preScale(1.0f, -1.0f);
				break;
			case 2:
				matrix.preScale(-1.0f, 1.0f);
				break;
			default:
				return null;
		}
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	public DisplayMetrics displayMetrics;
	public int stickerCounter = 0;
	public String[] stickerNames;
	public String[] bgNames;
	public Drawable[] stickers;
	public Drawable[] photos;
	public LinearLayout fontContainer;
	public LinearLayout stickerContainer;
	public ImageView stickerIcon;
	public ImageView fadeIcon;
	public ImageView flipIcon;
	public ImageView eraserIcon;
	public ImageView textIcon;
	public ImageView ratioIcon;
	public TextView bgWallpaperText;
	public TextView flipText;
	public TextView fadeText;
	public TextView eraserText;
	public TextView textTabText;
	public TextView stickerText;
	public RelativeLayout ratioLayout;
	public StickerImageView currentSticker;
	public Boolean flipped = true;
	public SeekBar fadeSeekBar;
	public int alpha = 255;
	public TextView addTextView;
	public TextView tfontText;
	public TextView colorPickerText;
	public TextView autoRatioText;
	public TextView autoRatio1Text;
	public TextView oneByOneText;
	public TextView oneByOne1Text;
	public TextView sixteenByNineText;
	public TextView sixteenByNine1Text;
	public TextView fourByThreeText;
	public TextView fourByThree1Text;
	public TextView nineBySixteenText;
	public TextView nineBySixteen1Text;
	public TextView threeByFourText;
	public TextView threeByFour1Text;
	public float touchX = 0;
	public float touchY = 0;

	public Matrix imageMatrix = new Matrix();
	public RotateGestureDetector rotateDetector;
	public MoveGestureDetector moveDetector;
	public ScaleGestureDetector scaleDetector;
	public ShoveGestureDetector shoveDetector;
	public float rotation = 0.0f;
	public float scale = 0.4f;
	public String textContent = "";

	/**
	 * Builds the cut-out. It decodes the photo at a size chosen by its orientation, shrinks a copy
	 * to the mask size, asks MaskHelper for a mask, cuts and stretches that mask back to the
	 * decoded size, and applies it with maskBitmap. A missing context, resources, URI, path or
	 * decode gives null. When createMask gives null, the view is cleared and the field
	 * bgRemovedBitmap is returned unchanged, which is still null on the first call from onCreate.
	 */
	public Bitmap loadImage(Uri imageUri) {
		Context context = AppContextHolder.getContext();
		if (context == null)
			return null;

		Resources res = context.getResources();
		if (res == null || imageUri == null) {
			return null;
		}

		// A new helper is created and initialised with the application context on each call.
		MaskHelper maskHelper = new MaskHelper();
		maskHelper.init(context.getApplicationContext());

		String imageFilePath = FilePathUtils.getPath(context, imageUri);
		Logger.debug("#file to mask: %s", imageFilePath);
		if (TextUtils.isEmpty(imageFilePath)) {
			return null;
		}

		// isPortraitImage also posts an ImageSizeEvent with the original dimensions, so each
		// successful call posts two events: the original size first, the decoded size second.
		boolean isPortrait = isPortraitImage(imageFilePath);

		// Portrait images use the _v dimension resources and all others the _h ones, so the sample
		// size is worked out against a box of matching orientation.
		int requestedWidth = res.getDimensionPixelSize(isPortrait ? R.dimen.image_width_v : R.dimen.image_width_h);
		int requestedHeight = res.getDimensionPixelSize(isPortrait ? R.dimen.image_height_v : R.dimen.image_height_h);

		Logger.debug("#display image dimen: [%d x %d]", requestedWidth, requestedHeight);

		decodedBitmap = decodeSampledBitmap(imageFilePath, requestedWidth, requestedHeight);
		if (decodedBitmap == null) {
			return null;
		}
		int decodedBmpWidth = decodedBitmap.getWidth();
		int decodedBmpHeight = decodedBitmap.getHeight();

		Logger.debug("#decoded file dimen: [%d x %d]", decodedBmpWidth, decodedBmpHeight);

		EventBus.getDefault().post(new ImageSizeEvent(imageUri, decodedBmpWidth, decodedBmpHeight));

		int maskImageSize = maskHelper.getMaskSize();

		// Scales so that the longer side equals the mask size. A 1000x750 decode with a mask size
		// of 512 gives 512 / 1000 = 0.512, and the scaled size is 512x384.
		float fRatio = (float) maskImageSize / Math.max(decodedBitmap.getWidth(), decodedBitmap.getHeight());

		int scaledWidth = Math.round(decodedBmpWidth * fRatio);
		int scaledHeight = Math.round(decodedBmpHeight * fRatio);

		Logger.debug("#resize bitmap: ratio = %f, [%d x %d] -> [%d x %d]", fRatio, decodedBmpWidth, decodedBmpHeight, scaledWidth, scaledHeight);
		bgMaskBitmap = ImageUtils.resize(decodedBitmap, scaledWidth, scaledHeight);

		processedBitmap = maskHelper.createMask(J26_EditActivity.this, bgMaskBitmap);

		if (processedBitmap != null) {
			// The mask result can be larger than scaledWidth x scaledHeight, so its centre is cut
			// back out. With a 512x512 result and 512x384 content, resX = 0 and resY = 64.
			int resX = (processedBitmap.getWidth() - scaledWidth) / 2;
			int resY = (processedBitmap.getHeight() - scaledHeight) / 2;

			processedBitmap = BitmapCropper.crop(processedBitmap, resX, resY, scaledWidth, scaledHeight);
			// Filtering is off, so the mask is stretched back to the decoded size by nearest-pixel
			// sampling rather than being blended.
			processedBitmap = Bitmap.createScaledBitmap(processedBitmap,
					decodedBitmap.getWidth(), decodedBitmap.getHeight(), false);

			// Mask and photo now have the same size, as maskBitmap requires, because it draws the
			// mask at 0,0 without scaling.
			bgRemovedBitmap = maskBitmap(decodedBitmap, processedBitmap);
			erasedImageView.setImageBitmap(bgRemovedBitmap);
		} else {
			erasedImageView.setImageBitmap(null);
		}
		return bgRemovedBitmap;
	}

	public Uri tempUri;

	/**
	 * Writes the bitmap as a lossless PNG to Pictures/<app_name>/.Temp/temp_101.png, registers the
	 * path in MediaStore and returns a file URI to it. If the bitmap is recycled or the write
	 * throws, the earlier value of tempUri is returned, which may be null.
	 */
	public Uri saveTempImage(Bitmap image) {
		if (!image.isRecycled()) {
			File mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
							+ "/"
							+ getString(R.string.app_name)
							+ "/.Temp");
			File file;
			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}
			// The name is fixed, so each call replaces the previous temp file; onCreate and
			// openEraser both go through this same file.
			file = new File(mediaStorageDir, "/temp_101.png");

			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
				FileOutputStream fos;

				fos = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();

				// MediaStore row with title, MIME type and the absolute path in the DATA column.
				ContentValues values = new ContentValues(3);
				values.put(MediaStore.Images.Media.TITLE, "temp");
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

				tempUri = Uri.fromFile(file);
				getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tempUri;
	}

	@SuppressLint("ClickableViewAccessibility")
	public void setupImageView(final int screenWidth, final int screenHeight) {
		touchX = screenWidth / 2.0f;
		touchY = screenHeight / 2.0f;
		erasedImageView.setOnTouchListener(this);

		float w = scale * imageWidth / 2;
		float h = scale * imageHeight / 2;

		imageMatrix.postScale(scale, scale);
		// With the starting scale of 0.4 this is skipped; it runs only if scale had already
		// dropped to 0.1 or below, and the second postScale then multiplies onto the first.
		if (scale <= 0.1f) {
			scale = 0.2f;
			imageMatrix.postScale(scale, scale);
		}
		imageMatrix.postTranslate(touchX - w, touchY - h);
		erasedImageView.setImageMatrix(imageMatrix);

		scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
		rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
		moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
		shoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
	}

	/**
	 * Keeps the touch centre within 0..width and 0..height of rootLayout. Only the centre point is
	 * clamped, so parts of the scaled image can still reach past the edges.
	 */
	public void clampPosition() {
		if (touchX <= 0) {
			touchX = 0;
		}
		if (touchY <= 0) {
			touchY = 0;
		}
		if (touchX > rootLayout.getWidth()) {
			touchX = rootLayout.getWidth();
		}
		if (touchY > rootLayout.getHeight()) {
			touchY = rootLayout.getHeight();
		}


	}

	/**
	 * Multiplies the running scale by the gesture's factor and clamps it to 0.1..10. For example,
	 * 0.4 with a factor of 1.5 becomes 0.6.
	 */
	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scale *= detector.getScaleFactor();
			scale = Math.max(0.1f, Math.min(scale, 10.0f));
			return true;
		}
	}

	/**
	 * Claims shove gestures and changes no state.
	 */
	public class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
		@Override
		public boolean onShove(ShoveGestureDetector detector) {
			return true;
		}
	}

	/**
	 * Adds the negated rotation delta to the running angle in degrees; onTouch applies it about
	 * the centre of the scaled image.
	 */
	public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			rotation -= detector.getRotationDegreesDelta();
			return true;
		}
	}

	/**
	 * Moves the touch centre by the focus delta and then clamps it, so the image centre cannot
	 * leave rootLayout.
	 */
	public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF delta = detector.getFocusDelta();
			touchX += delta.x;
			touchY += delta.y;
			clampPosition();
			return true;
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.j26_activity_edit);
		AdManager
				.getInstance(this)
				.showBanner(
						(ViewGroup) findViewById(R.id.banner_container),
						AdManager.admobBannerIds[0],
						AdManager.unityBannerId,
						AdManager.startappAppId);

		erasedImageView = findViewById(R.id.erased_imageView);
		rootLayout = findViewById(R.id.root_Layout_main);
		photosContainer = findViewById(R.id.photos_container);
		backgroundImageView = (J26_AspectRatioImageView) findViewById(R.id.background_image_view);
		fadeLayout = findViewById(R.id.fade_view);
		bgLayout = findViewById(R.id.bg_image_view);
		ratioLayout = findViewById(R.id.ratio_view);
		textLayout = findViewById(R.id.text_view);
		addTextView = findViewById(R.id.add_text);
		tfontText = findViewById(R.id.tfont);

		fontContainer = findViewById(R.id.font_container);
		stickerContainer = findViewById(R.id.sticker_container);
		colorPickerText = findViewById(R.id.color_picker);

		stickerLayout = findViewById(R.id.sticker_view);
		fadeSeekBar = findViewById(R.id.seekbar_fade);

		editLayout = findViewById(R.id.edit_view);
		autoRatioText = findViewById(R.id.auto);
		autoRatio1Text = findViewById(R.id.auto1);
		oneByOneText = findViewById(R.id.one_by_one);
		oneByOne1Text = findViewById(R.id.one_by_one1);
		sixteenByNineText = findViewById(R.id.sixteen_by_nine);
		sixteenByNine1Text = findViewById(R.id.sixteen_by_nine1);
		fourByThreeText = findViewById(R.id.four_by_three);
		fourByThree1Text = findViewById(R.id.four_by_three1);
		nineBySixteenText = findViewById(R.id.nine_by_sixteen);
		nineBySixteen1Text = findViewById(R.id.nine_by_sixteen1);
		threeByFourText = findViewById(R.id.three_by_four);
		threeByFour1Text = findViewById(R.id.three_by_four1);
		bgWallpaperIcon = findViewById(R.id.bg_wallpaper);
		ratioIcon = findViewById(R.id.ratio);
		fadeIcon = findViewById(R.id.fade);
		flipIcon = findViewById(R.id.flip);
		eraserIcon = findViewById(R.id.eraser);
		textIcon = findViewById(R.id.text);
		stickerIcon = findViewById(R.id.sticker);
		bgWallpaperText = (TextView) findViewById(R.id.bg_wallpaper_txt);
		flipText = (TextView) findViewById(R.id.flip_txt);
		fadeText = (TextView) findViewById(R.id.fade_txt);
		ratioText = (TextView) findViewById(R.id.ratio_txt);
		eraserText = (TextView) findViewById(R.id.eraser_txt);
		textTabText = (TextView) findViewById(R.id.text_txt);
		stickerText = (TextView) findViewById(R.id.sticker_txt);

		findViewById(R.id.bg_gallery).setOnClickListener(this);
		findViewById(R.id.save_img).setOnClickListener(this);
		findViewById(R.id.click_bg_wallpaper).setOnClickListener(this);
		findViewById(R.id.click_fade).setOnClickListener(this);
		findViewById(R.id.click_flip).setOnClickListener(this);
		findViewById(R.id.click_ratio).setOnClickListener(this);
		findViewById(R.id.click_eraser).setOnClickListener(this);
		findViewById(R.id.click_text).setOnClickListener(this);
		findViewById(R.id.click_sticker).setOnClickListener(this);
		colorPickerText.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		tfontText.setOnClickListener(this);
		autoRatioText.setOnClickListener(this);
		oneByOneText.setOnClickListener(this);
		sixteenByNineText.setOnClickListener(this);
		fourByThreeText.setOnClickListener(this);
		nineBySixteenText.setOnClickListener(this);
		threeByFourText.setOnClickListener(this);
		autoRatio1Text.setOnClickListener(this);
		oneByOne1Text.setOnClickListener(this);
		sixteenByNine1Text.setOnClickListener(this);
		fourByThree1Text.setOnClickListener(this);
		nineBySixteen1Text.setOnClickListener(this);
		threeByFour1Text.setOnClickListener(this);
		displayMetrics = getResources().getDisplayMetrics();
		fontFamilies = getResources().getStringArray(R.array.FontFamily);

		// Parsed before any decoding, because openInputStream and loadImage both need it.
		imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));

		inflater = LayoutInflater.from(this);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// If the stream cannot be opened it stays null, decodeStream then returns null, and
		// scaleBitmap hands the null back from its catch, so the check below finishes the screen.
		InputStream imageStream = null;
		try {
			imageStream = getContentResolver().openInputStream(imageUri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		originalBitmap = BitmapFactory.decodeStream(imageStream);
		originalBitmap = scaleBitmap(originalBitmap, screenWidth, screenHeight);
		if (originalBitmap == null) {
			super.finish();
			return;
		}
		imageWidth = originalBitmap.getWidth();
		imageHeight = originalBitmap.getHeight();
		// This needs imageWidth and imageHeight, so it must follow their assignment.
		setupImageView(screenWidth, screenHeight);

		bgRemovedBitmap = loadImage(imageUri);
		Log.e("#Bg_removed_bitmap", "" + bgRemovedBitmap);
		// Without a cut-out there is nothing to edit, so the screen closes as well.
		if (bgRemovedBitmap == null) {
			super.finish();
			return;
		}

		// The cut-out goes through the temp PNG and is read back, so cropBitmap comes from the
		// file rather than the in-memory bitmap.
		InputStream cutoutStream = null;
		try {
			cutoutStream = getContentResolver()
					.openInputStream(
							saveTempImage(bgRemovedBitmap));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		cropImagePath = getIntent().getStringExtra("crop_image");

		cropBitmap = BitmapFactory.decodeStream(cutoutStream);
		cropBitmap = scaleBitmap(cropBitmap, screenWidth,
				screenHeight);
		// Needs inflater, which is set above, and photosContainer, which is bound earlier in this
		// method.
		loadBackgrounds();


		fadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Maps progress onto an alpha of 127 and up, so the cut-out never drops below
				// about half opacity: progress 0 gives 127 and progress 200 gives 227, with
				// integer division.
				alpha = progress / 2 + 127;
				// setImageAlpha needs API 16; onTouch applies the same alpha again on the next
				// touch.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					erasedImageView.setImageAlpha(alpha);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}


	/**
	 * Draws the source, then the mask with DST_IN, so the result keeps the source's colors with
	 * alpha multiplied by the mask's alpha: where the mask is transparent the pixel is cleared.
	 * The output is ARGB_8888 at the source size, and the mask is drawn unscaled at 0,0. Null
	 * input or a zero size gives null.
	 */
	public final Bitmap maskBitmap(Bitmap src, Bitmap mask) {
		if (src == null || mask == null) {
			return null;
		}

		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		if (srcWidth <= 0 || srcHeight <= 0) {
			return null;
		}

		Bitmap maskBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(maskBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(mask, 0, 0, paint);

		paint.setXfermode(null);

		return maskBitmap;
	}

	@Override
	public void onDestroy() {
		// Five held bitmaps (original, mask, cut-out, decoded, mask-sized) are recycled and their
		// fields nulled, and the cache directory is then emptied before the superclass call.
		Runtime.getRuntime().gc();

		if (originalBitmap != null) {
			originalBitmap.recycle();
			originalBitmap = null;
		}
		if (processedBitmap != null) {
			processedBitmap.recycle();
			processedBitmap = null;
		}

		if (bgRemovedBitmap != null) {
			bgRemovedBitmap.recycle();
			bgRemovedBitmap = null;
		}

		if (decodedBitmap != null) {
			decodedBitmap.recycle();
			decodedBitmap = null;
		}

		if (bgMaskBitmap != null) {
			bgMaskBitmap.recycle();
			bgMaskBitmap = null;
		}

		clearCache(this);

		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	/**
	 * Resets all seven tool icons and labels to txcolor, then turns the one at position white: 0
	 * background, 1 flip, 2 fade, 3 ratio, 4 eraser, 5 text, 6 sticker. Any other position leaves
	 * all seven in txcolor.
	 */
	public void updateIconColors(int position) {
		bgWallpaperIcon.setColorFilter(getResources().getColor(R.color.txcolor));
		ratioIcon.setColorFilter(getResources().getColor(R.color.txcolor));
		flipIcon.setColorFilter(getResources().getColor(R.color.txcolor));
		fadeIcon.setColorFilter(getResources().getColor(R.color.txcolor));
		eraserIcon.setColorFilter(getResources().getColor(R.color.txcolor));
		textIcon.setColorFilter(getResources().getColor(R.color.txcolor));
		stickerIcon.setColorFilter(getResources().getColor(R.color.txcolor));

		bgWallpaperText.setTextColor(getResources().getColor(R.color.txcolor));
		ratioText.setTextColor(getResources().getColor(R.color.txcolor));
		flipText.setTextColor(getResources().getColor(R.color.txcolor));
		fadeText.setTextColor(getResources().getColor(R.color.txcolor));
		eraserText.setTextColor(getResources().getColor(R.color.txcolor));
		textTabText.setTextColor(getResources().getColor(R.color.txcolor));
		stickerText.setTextColor(getResources().getColor(R.color.txcolor));
		flipIcon.setColorFilter(getResources().getColor(R.color.txcolor));
		flipText.setTextColor(getResources().getColor(R.color.txcolor));

		eraserIcon.setColorFilter(getResources().getColor(R.color.txcolor));
		eraserText.setTextColor(getResources().getColor(R.color.txcolor));
		if (position == 0) {
			bgWallpaperIcon.setColorFilter(getResources().getColor(R.color.white));
			bgWallpaperText.setTextColor(getResources().getColor(R.color.white));
		} else if (position == 1) {

			flipIcon.setColorFilter(getResources().getColor(R.color.white));
			flipText.setTextColor(getResources().getColor(R.color.white));
		} else if (position == 2) {

			fadeIcon.setColorFilter(getResources().getColor(R.color.white));
			fadeText.setTextColor(getResources().getColor(R.color.white));
		} else if (position == 3) {

			ratioIcon.setColorFilter(getResources().getColor(R.color.white));
			ratioText.setTextColor(getResources().getColor(R.color.white));
		} else if (position == 4) {

			eraserIcon.setColorFilter(getResources().getColor(R.color.white));
			eraserText.setTextColor(getResources().getColor(R.color.white));
		} else if (position == 5) {
			textIcon.setColorFilter(getResources().getColor(R.color.white));
			textTabText.setTextColor(getResources().getColor(R.color.white));
		} else if (position == 6) {
			stickerIcon.setColorFilter(getResources().getColor(R.color.white));
			stickerText.setTextColor(getResources().getColor(R.color.white));

		}
	}

	/**
	 * Reads only the bounds, with no pixel decode, and posts them as an ImageSizeEvent. It is true
	 * only when the image is strictly taller than wide, so square images count as landscape, and
	 * an empty path gives false without posting.
	 */
	public final boolean isPortraitImage(String imageFilePath) {
		if (TextUtils.isEmpty(imageFilePath))
			return false;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFilePath, options);
		int imgWidth = options.outWidth;
		int imgHeight = options.outHeight;

		Logger.info("original image dimen: %d x %d", imgWidth, imgHeight);

		EventBus.getDefault().post(new ImageSizeEvent(imageUri, imgWidth, imgHeight));
		return (imgHeight > imgWidth);
	}

	/**
	 * Tool panels; selectTab makes at most one of these, or the ratio panel, visible.
	 */
	public RelativeLayout bgLayout;

	public RelativeLayout fadeLayout;
	public RelativeLayout textLayout;
	public RelativeLayout stickerLayout;

	/**
	 * Always clears text borders and sticker controls first, then highlights the tab and shows its
	 * panel. Flip (1) and eraser (4) hide every panel and act at once. Text (5) and sticker (6)
	 * rebuild their lists on each selection. onResume calls this with 0, so returning to the
	 * screen always lands on the background tab.
	 */
	public void selectTab(int position) {
		clearBorders();
		refreshStickers();

		if (position == 0) {
			updateIconColors(0);
			bgLayout.setVisibility(View.VISIBLE);
			ratioLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			fadeLayout.setVisibility(View.GONE);
			stickerLayout.setVisibility(View.GONE);
		} else if (position == 1) {
			updateIconColors(1);
			bgLayout.setVisibility(View.GONE);
			ratioLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			fadeLayout.setVisibility(View.GONE);
			stickerLayout.setVisibility(View.GONE);
			// With no drawable there is nothing to flip; the tab is still highlighted.
			if (erasedImageView.getDrawable() == null) {
				return;
			} else {
				// flipped starts true, so the first press shows a new left-right mirrored copy and
				// sets it false, and the next press restores bgRemovedBitmap. Each flip starts
				// from the unflipped cut-out, so presses alternate and do not stack.
				if (!flipped) {
					flipped = true;
					erasedImageView.setImageBitmap(bgRemovedBitmap);
				} else {
					flipped = false;
					erasedImageView.setImageBitmap(flipBitmap(bgRemovedBitmap, 2));
				}
			}
		} else if (position == 2) {
			updateIconColors(2);
			fadeLayout.setVisibility(View.VISIBLE);
			bgLayout.setVisibility(View.GONE);
			ratioLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			stickerLayout.setVisibility(View.GONE);
		} else if (position == 3) {
			updateIconColors(3);
			ratioLayout.setVisibility(View.VISIBLE);
			bgLayout.setVisibility(View.GONE);
			fadeLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			stickerLayout.setVisibility(View.GONE);
		} else if (position == 4) {
			updateIconColors(4);
			bgLayout.setVisibility(View.GONE);
			ratioLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			fadeLayout.setVisibility(View.GONE);
			stickerLayout.setVisibility(View.GONE);
			openEraser();
		} else if (position == 5) {
			updateIconColors(5);
			textLayout.setVisibility(View.VISIBLE);
			fadeLayout.setVisibility(View.GONE);
			bgLayout.setVisibility(View.GONE);
			ratioLayout.setVisibility(View.GONE);
			stickerLayout.setVisibility(View.GONE);
			loadFonts();
		} else if (position == 6) {
			updateIconColors(6);
			stickerLayout.setVisibility(View.VISIBLE);
			fadeLayout.setVisibility(View.GONE);
			bgLayout.setVisibility(View.GONE);
			ratioLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			loadStickers();
		}
	}

	/**
	 * Passes the original URI as "image_Uri" and the temp PNG of the current cut-out as
	 * "crop_image". The result returns to onActivityResult under eraseRequestCode.
	 * REORDER_TO_FRONT brings an existing eraser activity in the task forward instead of starting
	 * another.
	 */
	public void openEraser() {
		processDialog = ProgressDialog.show(this, "Please Wait",
				"Image is processing");
		// A 500 ms delay lets the dialog show before the temp PNG is written. The eraser only
		// starts while the app is in the foreground, and the dialog is dismissed either way.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (!isAppInBackground(J26_EditActivity.this)) {
					if (bgRemovedBitmap != null) {
						Uri removedBg = saveTempImage(bgRemovedBitmap);
						if (removedBg != null) {
							Intent intent = new Intent(J26_EditActivity.this, J26_EraserActivity.class);
							intent.putExtra("image_Uri", imageUri.toString());
							intent.putExtra("crop_image", removedBg.toString());
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivityForResult(intent, eraseRequestCode);
						}
					} else {
						Toast.makeText(J26_EditActivity.this, "Selected image not able to cut, Please pick another photo", Toast.LENGTH_SHORT).show();
					}

				}

				processDialog.dismiss();
			}
		}, 500);
	}

	// True when the top running task belongs to another package
	public boolean isAppInBackground(Context context) {
		// Only the single top task is read. An empty list, or any exception such as a missing
		// service, gives false, which the callers treat as being in the foreground.
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

			return !taskInfo.isEmpty()
					&& !taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == galleryRequestCode) {
			if (resultCode == RESULT_OK) {

				String[] projection = {MediaStore.Images.Media.DATA};
				Uri selectedImageUri = data.getData();
				Cursor cursor = getContentResolver().query(selectedImageUri,
						projection, null, null, null);
				cursor.moveToFirst();
				String picturePath = cursor.getString(cursor
						.getColumnIndex(projection[0]));
				cursor.close();
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap pickedBitmap = BitmapFactory.decodeFile(picturePath,
						options);
				backgroundImageView.setImageBitmap(pickedBitmap);
			}

		} else if (requestCode == eraseRequestCode) {
			if (resultCode == RESULT_OK) {
				// Run before the new image is set, so borders and sticker controls are cleared and
				// the background panel is shown when the result arrives.
				selectTab(0);
				Bundle extras = data.getExtras();
				String path = extras.getString("erase_image");

				if (path != null) {
					InputStream erasedStream = null;
					try {
						erasedStream = getContentResolver()
								.openInputStream(Uri.parse(path));
						bgRemovedBitmap = BitmapFactory
								.decodeStream(erasedStream);

						erasedImageView.setImageBitmap(bgRemovedBitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.bg_gallery:
				Intent pickIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				pickIntent.setType("image/*");
				startActivityForResult(pickIntent, galleryRequestCode);
				break;
			case R.id.save_img:
				// Sticker controls and text borders are hidden before the delayed capture, so they
				// are not in the rendered image.
				refreshStickers();
				clearBorders();
				saveDialog = ProgressDialog.show(this, "Please Wait",
						"Image is saving");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						final Uri uri = saveEditedImage(captureLayout());
						// A failed write saved nothing, so nothing is shared or deleted.
						if (uri == null) {
							saveDialog.dismiss();
							return;
						}
						// When another app is on top, the saved file is deleted on a background
						// thread and a media scan of its path is requested; otherwise the share
						// screen opens with the file path, and the gallery screen is finished if
						// its static instance is set.
						if (isAppInBackground(J26_EditActivity.this)) {
							final File file = new File(uri.getPath());

							new AsyncTask<Void, Void, Void>() {
								@Override
								public Void doInBackground(Void... voids) {
									String path = uri.getPath();
									// A second delete is tried if the file still exists, and then
									// the path is scanned so the media store can catch up with the
									// change.
									file.delete();
									if (file.exists()) {
										file.delete();
									}

									MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path},
											null, null);

									return null;
								}
							}.execute();

							saveDialog.dismiss();
						} else {
							startActivity(new Intent(
									getApplicationContext(),
									J26_ShareActivity.class).putExtra("path", uri.getPath()));
							if (J26_GalleryActivity.instance != null) J26_GalleryActivity.instance.finish();
							saveDialog.dismiss();

						}
					}
				}, 500);
				break;
			case R.id.click_bg_wallpaper:
				selectTab(0);
				break;
			case R.id.click_fade:
				selectTab(2);
				break;
			case R.id.click_flip:
				selectTab(1);
				break;
			case R.id.click_ratio:
				selectTab(3);
				break;
			case R.id.click_eraser:
				selectTab(4);
				break;
			case R.id.click_text:
				selectTab(5);
				break;
			case R.id.click_sticker:
				selectTab(6);
				break;
			case R.id.color_picker:
				// Shows the picker once for each direct TextStickerView child whose border is
				// visible; if none is bordered, nothing opens.
				fontContainer.setVisibility(View.GONE);
				int size = rootLayout.getChildCount();
				for (int i = 0; i < size; i++) {
					View child = rootLayout.getChildAt(i);
					if (child instanceof TextStickerView) {
						TextStickerView textStickerView = (TextStickerView) child;
						if (textStickerView.getBorderVisibility()) {
							showColorPicker();
						}
					}
				}
				break;
			case R.id.add_text:
				// Borders are cleared before the dialog, because showTextDialog leaves the new
				// text sticker bordered and so selected for the color and font tools.
				fontContainer.setVisibility(View.GONE);
				clearBorders();
				showTextDialog();
				break;
			case R.id.tfont:
				fontContainer.setVisibility(View.VISIBLE);
				break;
			case R.id.auto:
				// Matches the edit area's own shape: a 1080x1440 edit view gives 1440 / 1080 =
				// 1.3333.
				float aspectRatio = ((float) editLayout.getHeight()) / ((float) editLayout.getWidth());
				erasedImageView.setAspectRatio(aspectRatio);
				backgroundImageView.setAspectRatio(aspectRatio);
				break;
			case R.id.auto1:
				float aspectRatio11 = ((float) editLayout.getHeight()) / ((float) editLayout.getWidth());
				erasedImageView.setAspectRatio(aspectRatio11);
				backgroundImageView.setAspectRatio(aspectRatio11);
				break;
			case R.id.one_by_one:
				erasedImageView.setAspectRatio(1.0f);
				backgroundImageView.setAspectRatio(1.0f);
				break;
			case R.id.one_by_one1:
				erasedImageView.setAspectRatio(1.0f);
				backgroundImageView.setAspectRatio(1.0f);
				break;
			case R.id.sixteen_by_nine:
				erasedImageView.setAspectRatio(0.5625f);
				backgroundImageView.setAspectRatio(0.5625f);
				break;
			case R.id.sixteen_by_nine1:
				erasedImageView.setAspectRatio(0.5625f);
				backgroundImageView.setAspectRatio(0.5625f);
				break;
			case R.id.four_by_three:
				erasedImageView.setAspectRatio(0.75f);
				backgroundImageView.setAspectRatio(0.75f);
				break;
			case R.id.four_by_three1:
				erasedImageView.setAspectRatio(0.75f);
				backgroundImageView.setAspectRatio(0.75f);
				break;
			case R.id.nine_by_sixteen:
				erasedImageView.setAspectRatio(1.7777778f);
				backgroundImageView.setAspectRatio(1.7777778f);
				break;
			case R.id.nine_by_sixteen1:
				erasedImageView.setAspectRatio(1.7777778f);
				backgroundImageView.setAspectRatio(1.7777778f);
				break;
			case R.id.three_by_four:
				erasedImageView.setAspectRatio(1.3333334f);
				backgroundImageView.setAspectRatio(1.3333334f);
				break;
			case R.id.three_by_four1:
				erasedImageView.setAspectRatio(1.3333334f);
				backgroundImageView.setAspectRatio(1.3333334f);
				break;

		}

	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event) {

		scaleDetector.onTouchEvent(event);
		rotateDetector.onTouchEvent(event);
		moveDetector.onTouchEvent(event);
		shoveDetector.onTouchEvent(event);


		// Any touch on the cut-out deselects text stickers and hides sticker controls.
		clearBorders();
		refreshStickers();
		final float w2 = scale * imageWidth / 2;
		final float h2 = scale * imageHeight / 2;
		imageMatrix.reset();
		imageMatrix.postScale(scale, scale);
		imageMatrix.postRotate(rotation, w2, h2);
		imageMatrix.postTranslate(touchX - w2, touchY - h2);
		((ImageView) view).setImageMatrix(imageMatrix);
		((ImageView) view).setAlpha(alpha);
		return true;
	}

	/**
	 * Lists the "janbgs" asset folder, decodes every file into a Drawable and adds one thumbnail
	 * per entry. Clicking a thumbnail puts that same Drawable into the background view. Existing
	 * thumbnails are removed first, so calling this again does not duplicate them.
	 */
	public void loadBackgrounds() {
		photosContainer.removeAllViews();

		try {
			bgNames = getAssets().list("janbgs");
			photos = new Drawable[bgNames.length];
			for (int i = 0; i < bgNames.length; i++) {
				photos[i] = Drawable.createFromStream(getAssets().open("janbgs/" + bgNames[i]), null);
			}
		} catch (IOException e) {
			e.printStackTrace();

		}

		for (int i = 0; i < photos.length; i++) {
			View backgField = inflater.inflate(R.layout.j26_background_item, photosContainer, false);
			ImageView bgImage = (ImageView) backgField.findViewById(R.id.bg_img);
			Glide.with(getApplicationContext()).load(photos[i]).into(bgImage);
			final int index = i;
			bgImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backgroundImageView.setImageDrawable(photos[index]);

				}
			});
			photosContainer.addView(backgField);
		}
	}

	/**
	 * Rebuilds one preview row per font path. Clicking a row applies the file name after the last
	 * "/" to every bordered text sticker: a path such as "fonts/x.ttf" becomes "x.ttf". The
	 * preview Typeface is loaded from the full asset path.
	 */
	public void loadFonts() {
		fontContainer.removeAllViews();
		Log.e("#fonts.length", "" + fontFamilies.length);

		for (int i = 0; i < fontFamilies.length; i++) {
			View font_item = inflater.inflate(R.layout.j26_font_item, fontContainer, false);
			TextView font = (TextView) font_item.findViewById(R.id.font_txt);
			font.setTypeface(Typeface.createFromAsset(getAssets(), fontFamilies[i]));

			final int index = i;
			font.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("#click", index + "-" + fontFamilies[index]);

					int size = rootLayout.getChildCount();
					for (int i = 0; i < size; i++) {
						View child = rootLayout.getChildAt(i);
						Log.e("#childAt", "" + child);
						if (child instanceof TextStickerView) {
							TextStickerView textStickerView = (TextStickerView) child;
							if (textStickerView.getBorderVisibility()) {
								Log.e("#fonts[i]", "" + fontFamilies[index].substring(fontFamilies[index].lastIndexOf("/") + 1));

								textStickerView.setTextFont(fontFamilies[index].substring(fontFamilies[index].lastIndexOf("/") + 1));
								child.invalidate();
							}
						}
					}
				}
			});
			fontContainer.addView(font_item);
		}
	}

	/**
	 * Rebuilds the sticker thumbnails from the "janstickers" assets. Clicking a thumbnail decodes
	 * that asset again into a new StickerImageView, gives it the next id (1, 2, 3 and so on),
	 * appends it to ViewRegistry.stickers with an alpha of 255 added in step to stickerAlphas,
	 * adds it to rootLayout and then hides the controls of all stickers.
	 */
	public void loadStickers() {
		stickerContainer.removeAllViews();

		try {
			stickerNames = getAssets().list("janstickers");
			stickers = new Drawable[stickerNames.length];
			for (int i = 0; i < stickerNames.length; i++) {
				stickers[i] = Drawable.createFromStream(getAssets().open("janstickers/" + stickerNames[i]), null);
			}

		} catch (IOException e) {
			e.printStackTrace();

		}

		for (int i = 0; i < stickers.length; i++) {
			View sticker_item = inflater.inflate(R.layout.j26_sticker_item, stickerContainer, false);
			ImageView sticker = (ImageView) sticker_item.findViewById(R.id.sticker_img);
			Glide.with(getApplicationContext()).load(stickers[i]).into(sticker);

			final int index = i;
			sticker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					currentSticker = new StickerImageView(getApplicationContext());

					try {
						if (stickerNames[index] != null) {
							if (stickerNames[index].length() > 0) {
								currentSticker.setImageDrawable(Drawable.createFromStream(getAssets().open("janstickers/" + stickerNames[index]), null));
								currentSticker.setOwnerId(stickerNames[index]);


								// Pre-increment, so the first sticker gets id 1 and no sticker
								// gets 0.
								currentSticker.setId(++stickerCounter);
								ViewRegistry.stickers.add(currentSticker);
								ViewRegistry.stickerAlphas.add(255);
								rootLayout.addView(currentSticker);
								J26_EditActivity.refreshStickers();
							}

						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			stickerContainer.addView(sticker_item);
		}
	}

	@SuppressLint("ResourceType")
	public void showColorPicker() {
		ColorPickerDialogBuilder.with(J26_EditActivity.this)
				.setTitle(R.string.color_dialog_title)
				.initialColor(-1)
				.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
				.density(12)
				.setOnColorChangedListener(new OnColorChangedListener() {
					@Override
					public void onColorChanged(int newColor) {
						Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(newColor));
					}

				})
				.setOnColorSelectedListener(new OnColorSelectedListener() {

					@Override
					public void onColorSelected(int selectedColor) {
					}
				})
				.setPositiveButton("ok", new ColorPickerClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
						int size = rootLayout.getChildCount();
						for (int i = 0; i < size; i++) {
							View child = rootLayout.getChildAt(i);
							if (child instanceof TextStickerView) {
								TextStickerView textStickerView = (TextStickerView) child;
								if (textStickerView.getBorderVisibility()) {
									textStickerView.setTextColor(selectedColor);
									child.invalidate();
								}
							}
						}

					}
				})
				.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.showColorEdit(true)
				.setColorEditTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_bright))
				.build()
				.show();

	}


	/**
	 * Fits the bitmap inside the wanted box while keeping its aspect ratio, using the smaller of
	 * the two ratios, so it may scale up as well as down. 4000x3000 into 1080x1920 gives ratios
	 * 0.27 and 0.64; 0.27 is used, so the result is 1080x810. Float sizes are truncated by the int
	 * casts. A null bitmap or any failure returns the input unchanged, so null stays null.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
		try {
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			float x;
			float y;
			float scaledWidth = wantedWidth;
			float scaledHeight = wantedHeight;
			if (bmpHeight != wantedHeight || bmpWidth != wantedWidth) {
				float widthRatio = (float) wantedWidth / (float) bmpWidth;
				float heightRatio = (float) wantedHeight / (float) bmpHeight;

				if (widthRatio < heightRatio) {
					y = widthRatio;
					x = widthRatio;
				} else {
					y = heightRatio;
					x = heightRatio;
				}

				scaledWidth = bmpWidth * x;
				scaledHeight = bmpHeight * y;
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) scaledWidth,
					(int) scaledHeight, true);
		} catch (Exception ex) {
			return bitmap;
		}
		return bitmap;
	}

	/**
	 * The drawing-cache copy only supplies the size. The returned image is a fresh ARGB_8888
	 * bitmap of that size with everything in rootLayout drawn into it, children included.
	 */
	public Bitmap captureLayout() {
		rootLayout.setDrawingCacheEnabled(true);
		Bitmap image = Bitmap.createBitmap(rootLayout.getDrawingCache());
		rootLayout.setDrawingCacheEnabled(false);

		Bitmap result = Bitmap.createBitmap(image.getWidth(),
				image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		rootLayout.draw(canvas);
		return result;
	}

	/**
	 * Writes a lossless PNG named BG_remover_ plus a ddMMyyhhmmss stamp under Pictures/<app_name>,
	 * registers it in MediaStore and returns its file URI. Two saves within the same second get
	 * the same name, and the earlier file is deleted first. A recycled bitmap skips the write and
	 * returns the earlier tempUri.
	 */
	public Uri saveEditedImage(Bitmap image) {

		if (!image.isRecycled()) {

			File mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
							+ "/" + getString(R.string.app_name));
			File file;

			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"ddMMyyhhmmss");
			String filename = timeStampFormat.format(Calendar.getInstance()
					.getTime());
			file = new File(mediaStorageDir, "/BG_remover_" + filename + ".png");

			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
				FileOutputStream fos;

				fos = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();

				ContentValues values = new ContentValues(3);
				values.put(MediaStore.Images.Media.TITLE, "BG_remover");
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

				tempUri = Uri.fromFile(file);
				getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write returns null, not the URI of an earlier save.
				return null;
			}
		}
		return tempUri;
	}

	@Override
	public void onResume() {
		// Runs on every return to the screen, including after the eraser or gallery, so the
		// background tab is shown and all borders and sticker controls are cleared.
		selectTab(0);
		super.onResume();
	}

	/**
	 * Empty input shows a toast and leaves the dialog open. Otherwise a TextStickerView is added
	 * to rootLayout with a 200x100 dp box, the default font file and full alpha, and it is left
	 * bordered. Both start coordinates come from the screen width: at 1080 px and density 3, 100
	 * dp is 300 px, so x = y = 540 - 300 = 240.
	 */
	public void showTextDialog() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		View dialogView = getLayoutInflater().inflate(R.layout.j26_text_dialog, null);
		// Replaces the inflated view's background with an empty BitmapDrawable.
		dialogView.setBackgroundDrawable(new BitmapDrawable());
		dialog.setContentView(dialogView);


		final EditText text = (EditText) dialogView.findViewById(R.id.edit_text);
		dialogView.findViewById(R.id.close_text_dialog).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (text.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "Texts are empty...", Toast.LENGTH_SHORT).show();
					return;
				} else {
					dialog.dismiss();

					try {
						// Sleeps 200 ms on the UI thread after dismissing the dialog, before the
						// sticker is built.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					textContent = text.getText().toString();

					TextInfo textInfo = new TextInfo();
					textInfo.setPosX((float) (displayMetrics.widthPixels / 2) - ImageUtils.dpToPx(getApplicationContext(), 100));
					textInfo.setPosY((float) (displayMetrics.widthPixels / 2) - ImageUtils.dpToPx(getApplicationContext(), 100));
					textInfo.setWidth(ImageUtils.dpToPx(getApplicationContext(), 200));
					textInfo.setHeight(ImageUtils.dpToPx(getApplicationContext(), 100));
					textInfo.setText(textContent);
					textInfo.setFontName("galette-med.otf");
					textInfo.setAlpha(255);
					TextStickerView textSticker = new TextStickerView(J26_EditActivity.this);
					// The sticker is attached to rootLayout before setTextInfo is called on it.
					rootLayout.addView(textSticker);
					textSticker.setTextInfo(textInfo, false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						// generateViewId needs API 17; on older versions the sticker keeps its
						// default id.
						textSticker.setId(View.generateViewId());
					}
					textSticker.setBorderVisibility(true);
					dialog.dismiss();

				}
			}
		});


		dialog.show();
	}

}
