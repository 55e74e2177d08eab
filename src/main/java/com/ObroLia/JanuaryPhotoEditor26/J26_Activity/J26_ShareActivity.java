/*
 * Final screen: it shows the image named by the "path" extra and sends that image to other apps.
 * onCreate points four share buttons at the single onClick switch. Each case wraps the file in a
 * FileProvider content URI and sends it with ACTION_SEND, aimed at a fixed package for three
 * buttons and at any app for "other". Tapping the back control opens a bottom rating dialog. The
 * home view's listener is replaced later in onCreate, so its tap opens the home screen after the
 * ad callback.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ObroLia.JanuaryPhotoEditor26.R;

import java.io.File;

import unnamed.AdManager;
import unnamed.BaseActivity;
import com.bumptech.glide.Glide;
import unnamed.ViewRegistry;

public class J26_ShareActivity  extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced in onCreate by the "path" extra. getStringExtra gives null when that extra is
     * absent.
     */
    public String imagePath = "";
    public ImageView saveImage;
    public ImageView whatsappButton, facebookButton, instagramButton, homeButton, otherButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j26_activity_share);
        
        AdManager.getInstance(this).showInterstitial(J26_ShareActivity.this);
        ViewGroup admobBannerContainer = (ViewGroup) findViewById(R.id.banner_container);
        
        AdManager.getInstance(this).showBannerAlt(admobBannerContainer, AdManager.admobBannerIds[0], AdManager.unityBannerId, AdManager.startappAppId);
        this.homeButton = (ImageView) findViewById(R.id.home);
        this.saveImage = (ImageView) findViewById(R.id.save_img);
        this.whatsappButton = (ImageView) findViewById(R.id.whatsapp);
        this.instagramButton = (ImageView) findViewById(R.id.instagram);
        this.facebookButton = (ImageView) findViewById(R.id.facebook);
        this.otherButton = (ImageView) findViewById(R.id.other);
        // This listener is overwritten later in onCreate, because a view keeps only its last click
        // listener.
        this.homeButton.setOnClickListener(this);
        this.whatsappButton.setOnClickListener(this);
        this.instagramButton.setOnClickListener(this);
        this.facebookButton.setOnClickListener(this);
        this.otherButton.setOnClickListener(this);
        ViewRegistry.registerView(getApplicationContext());
        findViewById(R.id.shrback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(J26_ShareActivity.this);
                dialog.setCancelable(true);
                // A transparent window background leaves only what the rate-dialog layout draws
                // itself.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.j26_rate_dialog);
                dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the store details page for this app's own package, then dismisses
                        // the dialog.
                        J26_ShareActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + J26_ShareActivity.this.getApplicationContext().getPackageName())));
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is dismissed before the screen finishes, so it is not left
                        // attached to a finishing activity.
                        J26_ShareActivity.this.finish();
                    }
                });
                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                // The rating dialog sits at the bottom of the screen. The attributes are changed
                // after show(), on the dialog's live window.
                wlp.gravity = Gravity.BOTTOM;
                window.setAttributes(wlp);
            }
        });
        // Replaces the listener set to this earlier. From here on, a home tap goes through the ad
        // callback to the home screen.
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance(J26_ShareActivity.this).showInterstitialWithCallback(
                    J26_ShareActivity.this,
                    new AdManager.AdCompletionCallback() {
                        @Override
                        public void onComplete() {
                            J26_ShareActivity.this.startActivity(new Intent(J26_ShareActivity.this.getApplicationContext(), J26_HomeActivity.class));
                        }
                    },
                    "",
                    AdManager.innerClickCntSwAd
                );
            }
        });
        // Every share case builds a File from this value. getUriForFile throws
        // IllegalArgumentException if the path lies outside the roots the provider is configured
        // to share.
        this.imagePath = getIntent().getStringExtra("path");
        // Glide uses the application context here, so the load is not tied to this activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(this.imagePath).into(this.saveImage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.facebook:
                Intent facebookShare = new Intent(Intent.ACTION_SEND);
                facebookShare.setType("image/*");
                // Uses the same authority, package name + ".fileProvider", that the home screen
                // uses for camera captures.
                facebookShare.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileProvider", new File(this.imagePath)));
                // setPackage limits the send to one installed app. The chooser wraps that
                // restricted intent.
                facebookShare.setPackage("com.facebook.katana");
                try {
                    startActivity(Intent.createChooser(facebookShare, "Share Image"));
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Facebook have not been installed.", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.home:
                // Routed to onBackPressed, which here only calls super.
                onBackPressed();
                return;
            case R.id.instagram:
                Intent instagramShare = new Intent(Intent.ACTION_SEND);
                instagramShare.setType("image/*");
                instagramShare.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileProvider", new File(this.imagePath)));
                instagramShare.setPackage("com.instagram.android");
                // The read grant lets the receiving app read the content URI.
                instagramShare.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // Started directly with no chooser. If the fixed package is not installed,
                    // ActivityNotFoundException is thrown, and the catch turns it into a toast.
                    startActivity(instagramShare);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.other:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileProvider", new File(this.imagePath)));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share Image"));
                return;
            case R.id.whatsapp:
                Intent whatsappShare = new Intent(Intent.ACTION_SEND);
                whatsappShare.setType("image/*");
                whatsappShare.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileProvider", new File(this.imagePath)));
                whatsappShare.setPackage("com.whatsapp");
                whatsappShare.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(Intent.createChooser(whatsappShare, "Share Image"));
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    return;
                }
            // Any other view id does nothing.
            default:
                return;
        }
    }
}
