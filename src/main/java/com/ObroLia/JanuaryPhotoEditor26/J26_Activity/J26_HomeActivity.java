/*
 * Home screen with three entry points (camera, gallery, saved creations), plus a settings fetch,
 * ads and an exit flow. At start it passes the app's version code to AdManager.fetchSettings,
 * shows ads, asks for storage and camera permissions and makes sure the public Pictures folder
 * exists. The camera writes to a fixed pic.jpg in that folder. On a successful result its absolute
 * path goes to the crop screen through ViewRegistry.selectedImagePath, the same field the gallery
 * sets. What back does depends on whether AdManager returns a more-apps list and whether a network
 * is up.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ObroLia.JanuaryPhotoEditor26.R;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.MoreAppInfo;
import unnamed.SettingsCallback;
import unnamed.ViewRegistry;

public class J26_HomeActivity extends BaseActivity {
    public ImageView cameraButton;
    public ImageView galleryButton;
    /**
     * Target file for every camera capture, built in onCreate. Every capture is written to this
     * same path.
     */
    public File photoFile;
    public ImageView creationButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen, set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.j26_activity_home);

        // The stored settings are applied at start: on success the ad SDKs start; a redirect or
        // a required update opens that app's store page.
        int versionCode = 0;
        try {
            // Stays 0 when the package lookup fails, and fetchSettings then receives 0.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AdManager.getInstance(this).fetchSettings(new SettingsCallback() {
            @Override
            public void onExtraData(JSONObject extraData) {
            }

            @Override
            public void onRedirect(String newPackageName) {
                // Builds the store details address by appending the package name that the callback
                // supplies.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + newPackageName)));
            }

            @Override
            public void onUpdateRequired(String storeLink) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
            }

            @Override
            public void onSuccess() {
                Log.e("#settings", "success");
            }
        }, versionCode);
        
        AdManager.getInstance(this).showInterstitial(this);
        
        ViewGroup admobBannerContainer = (ViewGroup) findViewById(R.id.banner_container);
        
        AdManager.getInstance(this).showBannerAlt(admobBannerContainer, AdManager.admobBannerIds[0], AdManager.unityBannerId, AdManager.startappAppId);
        // Runs before the buttons are wired. The button handlers do not check the grant again
        // themselves.
        requestPermissionsIfNeeded();
        this.galleryButton = (ImageView) findViewById(R.id.gallery);
        this.cameraButton = (ImageView) findViewById(R.id.camera);
        this.creationButton = (ImageView) findViewById(R.id.my_creation);
        // Built by joining the folder path and "/pic.jpg" as strings. The folder check below runs
        // after this, and File construction does not need the folder to exist.
        this.photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/pic.jpg");
        if (!Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).exists()) {
            // mkdirs also creates any missing parent folders. Its boolean result is not checked.
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        }

        // Setup privacy policy click
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://privacy-policy.example"));
                J26_HomeActivity.this.startActivity(browserIntent);
            }
        });
        // The creations screen opens only from the ad callback. The gallery button below opens its
        // screen directly.
        this.creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance(J26_HomeActivity.this).showInterstitialWithCallback(
                    J26_HomeActivity.this,
                    new AdManager.AdCompletionCallback() {
                        @Override
                        public void onComplete() {
                            ViewRegistry.registerView(J26_HomeActivity.this.getApplicationContext());
                            J26_HomeActivity.this.startActivity(new Intent(J26_HomeActivity.this, J26_CreationActivity.class));
                        }
                    },
                    "",
                    AdManager.innerClickCntSwAd
                );
            }
        });
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three entry buttons calls registerView with the application context
                // before its screen starts.
                ViewRegistry.registerView(J26_HomeActivity.this.getApplicationContext());
                J26_HomeActivity.this.startActivity(new Intent(J26_HomeActivity.this, J26_GalleryActivity.class));
            }
        });
        this.cameraButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ViewRegistry.registerView(J26_HomeActivity.this.getApplicationContext());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(J26_HomeActivity.this.getApplicationContext(), J26_HomeActivity.this.getPackageName() + ".fileProvider", photoFile));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                // 222 is the literal that onActivityResult checks, so the two must stay equal.
                J26_HomeActivity.this.startActivityForResult(intent, 222);
            }
        });
    }

    /**
     * Returns false when there is no active network. Otherwise it returns true for a connected or
     * connecting network.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Request app required permissions.
     */
    public final void requestPermissionsIfNeeded() {
        // Asks only when running above LOLLIPOP and at least one of the two permissions is
        // missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !hasPermissions()) {
            requestPermissions();
        }
    }

    /**
     * Check all permissions.
     * @return <b>true</b> if all permissions are already granted, <b>false</b> if not.
     */
    public final boolean hasPermissions() {
        int storageResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // True only when both are granted. For example, camera granted with storage denied gives
        // false.
        return storageResult == PackageManager.PERMISSION_GRANTED && cameraResult == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestPermissions() {
        // Request code 1 is the case handled in onRequestPermissionsResult. The array order
        // (storage first, camera second) is the order in which grantResults is read there.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result, which is what a cancelled request gives, shows the toast, and
                // so does a denial of either permission.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Denied.", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222 && resultCode == RESULT_OK) {
            // A successful capture always hands over the same fixed file path.
            ViewRegistry.selectedImagePath = this.photoFile.getAbsolutePath();
            startActivity(new Intent(getApplicationContext(), J26_CropActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Three outcomes: with no list, the screen finishes; with a list and a network, the exit
        // screen opens; with a list and no network, the task moves back and the process ends.
        List<MoreAppInfo> moreApps = AdManager.getInstance(this).getMoreApps();
        if (moreApps != null) {
            if (isNetworkAvailable()) {
                for (int i = 0; i < moreApps.size(); i++) {
                    Log.e("#exit_more_data", "onCreate: " + moreApps.get(i).getName() + "    " + moreApps.get(i).getPackageName() + "    " + moreApps.get(i).getIconUrl() + "    " + moreApps.get(i).getLink());
                    startActivity(new Intent(this, J26_ExitActivity.class));

                    finish();
                    // One exit screen is enough, however many entries the list has.
                    break;
                }
            } else {
                // The task is sent to the background before the process is killed.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        } else {
            finish();
        }
    }
}
