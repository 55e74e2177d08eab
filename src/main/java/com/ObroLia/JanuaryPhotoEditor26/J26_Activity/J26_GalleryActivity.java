/*
 * Lists the device's images newest first in a three-column grid and hands the chosen image's file
 * path to the crop screen. loadImagePaths queries the media store once in onCreate and fills
 * imagePaths, and the inner adapter reads that list for both its count and its cells. A thumbnail
 * tap stores the path in ViewRegistry.selectedImagePath and opens the crop screen from the ad
 * callback. The default image launches the system picker instead, and onActivityResult turns its
 * URI back into a path in that same field. A static field points to the live screen: onCreate sets
 * it and onDestroy clears it.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ObroLia.JanuaryPhotoEditor26.R;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.ViewRegistry;

public class J26_GalleryActivity extends BaseActivity {
    /**
     * Assigned in onCreate from loadImagePaths, so its order is the grid order. The adapter
     * indexes it directly for every cell and every tap.
     */
    public ArrayList<String> imagePaths;
    /**
     * The picker launch and the check in onActivityResult both read this field, so they stay
     * matched if the value changes.
     */
    public int pickRequestCode = 333;
    public ImageView defaultImage;
    /**
     * onDestroy clears this only while it still points to the screen being destroyed, so
     * destroying an older screen does not wipe a newer screen's pointer.
     */
    public static J26_GalleryActivity instance = null;

    /**
     * Returns the file path (DATA column) of every image row in external storage, sorted by
     * DATE_TAKEN descending. For example, photos taken on three consecutive days come back latest
     * first. Five columns are projected but only DATA is read. A null cursor gives an empty list
     * and so an empty grid.
     */
    public static ArrayList<String> loadImagePaths(Activity activity) {
        ArrayList<String> paths = new ArrayList<>();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.MIME_TYPE};
        Cursor imageCursor = activity.getContentResolver().query(contentUri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (imageCursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing.
            // onActivityResult instead uses getColumnIndex, which returns -1.
            int dataColumnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (imageCursor.moveToNext()) {
                paths.add(imageCursor.getString(dataColumnIndex));
            }
            imageCursor.close();
        }
        return paths;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored.
        if (requestCode == this.pickRequestCode && resultCode == RESULT_OK) {
            String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
            // The picked content URI is resolved back to a file path through its "_data" column.
            // The crop screen then gets the same kind of value as a thumbnail tap. A URI with no
            // cursor, row or "_data" column gives no path, and the pick is ignored.
            Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath == null) {
                return;
            }
            // The path reaches the crop screen through this static field, not through an intent
            // extra. A thumbnail tap uses the same field.
            ViewRegistry.selectedImagePath = picturePath;
            Intent cropIntent = new Intent(getApplicationContext(), J26_CropActivity.class);
            startActivity(cropIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.j26_activity_gallery);

        AdManager.getInstance(this).showInterstitial(this);
        
        ViewGroup admobBannerContainer = (ViewGroup) findViewById(R.id.banner_container);
        
        AdManager.getInstance(this).showBanner(admobBannerContainer, AdManager.admobBannerIds[0], AdManager.unityBannerId, AdManager.startappAppId);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler);
        this.defaultImage = (ImageView) findViewById(R.id.default_gallery);
        instance = this;
        findViewById(R.id.galback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The list is loaded before the adapter is attached, because getItemCount reads imagePaths
        // as soon as the RecyclerView lays out.
        this.imagePaths = loadImagePaths(this);
        GalleryAdapter galleryAdapter = new GalleryAdapter();
        // Three columns per row. For example, 10 paths fill three full rows and one cell of a
        // fourth row.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recyclerView.setAdapter(galleryAdapter);
        this.defaultImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"IntentReset"})
            public void onClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");
                J26_GalleryActivity.this.startActivityForResult(pickIntent, pickRequestCode);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The static instance goes with its screen, so no destroyed activity stays held.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the same back handling as the system back button, and super
        // still runs afterwards.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds no data of its own. Each cell maps to one entry of the outer imagePaths, by position.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public GalleryViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.gallery_img);
            }
        }

        @Override
        public int getItemCount() {
            // The cell count follows imagePaths. Any later change to the list would need a notify
            // call before the grid shows it.
            return imagePaths.size();
        }

        @Override
        public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params, with attachToRoot false, because
            // RecyclerView attaches the view itself.
            return new GalleryViewHolder(((LayoutInflater) J26_GalleryActivity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.j26_gallery_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GalleryViewHolder holder, final int position) {
            // Shows the placeholder until Glide has decoded the file. skipMemoryCache(true) keeps
            // thumbnails out of the in-memory cache, while AUTOMATIC lets Glide still cache them
            // on disk.
            Glide.with(J26_GalleryActivity.this.getApplicationContext()).load(imagePaths.get(position)).placeholder(R.drawable.j26_placeholder).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.imageView);
            
            // Each bind sets a fresh listener on the recycled view. The listener replaces the old
            // one and captures this bind's position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is set before the ad so the crop screen finds it when onComplete
                    // fires. The crop screen opens only from that callback.
                    ViewRegistry.selectedImagePath = imagePaths.get(position);
                    AdManager.getInstance(J26_GalleryActivity.this).showInterstitialWithCallback(
                        J26_GalleryActivity.this,
                        new AdManager.AdCompletionCallback() {
                            @Override
                            public void onComplete() {
                                J26_GalleryActivity.this.startActivity(new Intent(J26_GalleryActivity.this.getApplicationContext(), J26_CropActivity.class));
                            }
                        },
                        "",
                        AdManager.innerClickCntSwAd
                    );
                }
            });
        }
    }
}
