/*
 * Shows the PNG images saved under Pictures/<app_name> as a three-column grid, newest first, and
 * lets the user select, share or delete them. loadCreations rebuilds the creations list and a new
 * CreationAdapter from disk; the delete, select-all and share buttons all go through onClick.
 * Selection state is split between static fields (selectionMode, selectedCount, selectionView) and
 * each item's own selected flag, and onBackPressed resets both when selection mode is on. Deletion
 * runs in DeleteTask, which reloads the list from disk and calls onBackPressed once it finishes.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ObroLia.JanuaryPhotoEditor26.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.CreationAdapter;
import unnamed.CreationItem;
import androidx.core.app.ShareCompat;

public class J26_CreationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created with no looper argument during construction on the main thread, so runnables posted
     * by DeleteTask's counter thread run on the UI thread.
     */
    public Handler handler = new Handler();
    public boolean allSelected = false;
    /**
     * Shared by the counter thread and the runnables it posts; each posted runnable reads the
     * value at the moment it runs, not the value current when it was posted.
     */
    public int progress = 0;
    public CreationAdapter adapter;
    public ArrayList<CreationItem> creations = new ArrayList<>();
    public ImageView deleteButton, selectAllButton, shareButton;
    public static LinearLayout selectionView;
    public RecyclerView creationRecycler;
    /**
     * Static, so one value is shared by every instance of this activity; onBackPressed clears it
     * together with selectedCount.
     */
    public static boolean selectionMode;
    public static int selectedCount = 0;

    /**
     * Deletes files in the background while a horizontal progress dialog is shown, then reloads
     * the grid. It must be started on the UI thread, because onPreExecute builds the dialog that
     * doInBackground later updates.
     */
    @SuppressLint("StaticFieldLeak")
    public class DeleteTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progressDialog;

        public DeleteTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            // For each adapter item, every entry in creations whose path contains the item's path
            // is deleted and reported to the media scanner, then the item's own file is deleted;
            // when the item was among those matches, this last delete finds nothing left.
            Iterator<CreationItem> it = adapter.getItems().iterator();
            int size = adapter.getItems().size();
            int i = 0;
            while (i <= size && it.hasNext()) {
                File file = new File(it.next().getPath());
                // Fills the progress bar while the file is being removed
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each item restarts the shared counter at 0 and climbs to 100, posting
                        // one update per step, so every item processed queues 100 progress
                        // updates.
                        progress = 0;
                        while (progress < 100) {
                            progress++;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(progress);
                                }
                            });
                        }
                    }
                }).start();
                progressDialog.setProgress(10);
                int j = 0;
                while (j < creations.size()) {
                    if (creations.get(j).getPath().contains(file.toString())) {
                        File matchingFile = new File(creations.get(j).getPath());
                        matchingFile.delete();
                        // Scanning the removed path lets the media store drop its entry for the
                        // deleted image.
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{matchingFile.getAbsolutePath()}, null, null);
                    }
                    j++;
                }
                file.delete();
                i++;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            // Reloading from disk removes deleted files from the grid; onBackPressed then leaves
            // selection mode, or closes the screen if selection mode is already off.
            loadCreations();
            onBackPressed();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(J26_CreationActivity.this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("It takes a while, depending on file size");
            // The user cannot dismiss the dialog while files are being removed; only onPostExecute
            // closes it.
            this.progressDialog.setCancelable(false);
            // A bar filled by setProgress up to a maximum of 100.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j26_activity_my_creation);

        // Banner shown in banner_container, using the first banner id and two further network
        // identifiers from AdManager.
        AdManager adManager = AdManager.getInstance(this);
        ViewGroup adContainer = findViewById(R.id.banner_container);
        adManager.showBanner(adContainer,
                AdManager.admobBannerIds[0],
                AdManager.unityBannerId,
                AdManager.startappAppId);
        this.creationRecycler = findViewById(R.id.my_creation_recycler);
        this.selectAllButton = findViewById(R.id.select_all);
        this.shareButton = findViewById(R.id.share);
        this.deleteButton = findViewById(R.id.delete);
        selectionView = findViewById(R.id.select_view);
        this.selectAllButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.findViewById(R.id.crback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                J26_CreationActivity.this.finish();
            }
        });
        // Fills the grid on first display; DeleteTask calls it again after deleting.
        loadCreations();
    }

    public void showDeleteDialog() {
        final Dialog deleteDialog = new Dialog(this, R.style.GdxTheme);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        // An alpha of 150 out of 255 makes the black backdrop about 59% opaque.
        colorDrawable.setAlpha(150);
        deleteDialog.getWindow().setBackgroundDrawable(colorDrawable);
        deleteDialog.setContentView(R.layout.j26_delete_dialog);
        ((TextView) deleteDialog.findViewById(R.id.btn_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DeleteTask shows its own progress dialog, so this confirmation dialog is
                // dismissed right after the task starts.
                new DeleteTask().execute();
                deleteDialog.dismiss();
            }
        });
        ((TextView) deleteDialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    public void loadCreations() {
        // listFiles returns null when the folder is missing or unreadable, and in that case the
        // list stays empty.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + this.getString(R.string.app_name)).listFiles();
        this.creations.clear();
        if (files != null) {
            for (File file : files) {
                // Matches ".png" anywhere in the absolute path, not only at the end of the name.
                if (file.getAbsolutePath().contains(".png")) {
                    this.creations.add(new CreationItem(file.getPath(), file.lastModified(), file.getName()));
                }
            }
        }
        // Newest creations first
        if (files != null && creations.size() > 1) {
            // Sorts by lastModified, read again from disk, in descending order: modification times
            // 100, 300 and 200 end up as 300, 200, 100.
            Collections.sort(this.creations, new Comparator<CreationItem>() {
                @Override
                public int compare(CreationItem item, CreationItem item2) {
                    long secondModified = new File(item2.getPath()).lastModified();
                    long firstModified = new File(item.getPath()).lastModified();
                    return secondModified > firstModified ? 1 : (secondModified == firstModified ? 0 : -1);
                }
            });
        }
        // Each call builds a new adapter over new CreationItem objects, so selected flags from an
        // earlier load are dropped.
        this.adapter = new CreationAdapter(this, this.creations);
        this.creationRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        this.creationRecycler.setAdapter(this.adapter);
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only clears the selection and stays on this screen; otherwise
        // the default back handling runs.
        if (selectionMode) {
            selectedCount = 0;
            selectionMode = false;
            selectionView.setVisibility(View.GONE);
            CreationAdapter.clearSelection();
            adapter.refresh();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.delete) {
            showDeleteDialog();
        } else if (id == R.id.select_all) {
            // With 5 items and 2 selected, 2 != 5, so all 5 get selected and selectedCount becomes
            // 5; the next tap finds 5 == 5 and clears them. With an empty list, 0 == 0 takes the
            // clearing branch, and if selection mode is off, onBackPressed closes the screen.
            allSelected = selectedCount == creations.size();
            if (allSelected) {
                for (int i = 0; i < creations.size(); i++) {
                    creations.get(i).setSelected(false);
                }
                adapter.refresh();
                allSelected = false;
                onBackPressed();
                return;
            }
            for (int i = 0; i < creations.size(); i++) {
                creations.get(i).setSelected(true);
            }
            // Setting the count to the full size is what makes the next select-all tap take the
            // clearing branch.
            selectedCount = creations.size();
            adapter.refresh();
            allSelected = true;
        } else if (id == R.id.share) {
            ArrayList<Uri> uris = new ArrayList<>();
            // Every item the adapter holds gets a content URI from the FileProvider whose
            // authority is the package name plus ".fileProvider".
            for (int i = 0; i < this.adapter.getItems().size(); i++) {
                Uri uri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileProvider", new File(this.adapter.getItems().get(i).getPath()));
                uris.add(uri);
            }
            if (uris.size() > 0) {
                if (uris.size() > 1) {
                    // The read grant lets the receiving app read the content URIs. More than one
                    // file uses ACTION_SEND_MULTIPLE; a single file goes through setStream.
                    startActivity(ShareCompat.IntentBuilder.from(this).getIntent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).setType("image/*").setAction(Intent.ACTION_SEND_MULTIPLE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } else {
                    startActivity(ShareCompat.IntentBuilder.from(this).setType("image/*").setStream(uris.get(0)).getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                }
                // After the share intent is launched, back handling clears selection mode, or
                // closes the screen if it was off.
                onBackPressed();
                return;
            }
            // Reached only when the adapter holds no items.
            Toast.makeText(getApplicationContext(), "Please Select Item", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button goes through the same back logic as the hardware back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
