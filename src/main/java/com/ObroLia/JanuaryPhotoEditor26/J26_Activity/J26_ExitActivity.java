/*
 * Shows an exit screen with a three-column grid of other apps taken from AdManager, each opening
 * its store page in a Custom Tab when tapped. A play button opens the URL in AdManager.extraData,
 * home starts J26_HomeActivity, and the exit button sends the task to the back and kills the
 * process. Back must be pressed twice before the activity finishes along with the others in its
 * task. RecyclerItemClickListener turns grid taps into item clicks through a GestureDetector.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ObroLia.JanuaryPhotoEditor26.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.BaseActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import unnamed.MoreAppInfo;
import unnamed.MoreAppsAdapter;

public class J26_ExitActivity extends BaseActivity  {
    /**
     * Holds the app names in the same order as the moreApps list, and both are passed to the
     * adapter.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public MoreAppsAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public FrameLayout playButton;
    public ImageView homeButton;

    public boolean backPressedOnce = false;


    @Override
    public void onBackPressed() {
        if (!backPressedOnce) {
            // The flag is never reset, so every back press after the first one exits.
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            return;
        }
        super.onBackPressed();
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity.
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j26_activity_exit);


        recyclerView = (RecyclerView) findViewById(R.id.exit_recyler);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        homeButton = (ImageView) findViewById(R.id.home);
        playButton = (FrameLayout) findViewById(R.id.ply);
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Uri uri = Uri.parse(AdManager.extraData);
                Log.println(Log.ASSERT,"uri",uri+"--");
                new CustomTabsIntent.Builder().build().launchUrl(J26_ExitActivity.this, uri);
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent home = new Intent(J26_ExitActivity.this, J26_HomeActivity.class);
                startActivity(home);
            }
        });
        // Setting the same adapter again rebinds the grid; the spinner is stopped 2000 ms later by
        // a new Handler.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 2000);

                J26_ExitActivity.this.recyclerView.setAdapter(J26_ExitActivity.this.adapter);
            }
        });

        findViewById(R.id.btexit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                J26_ExitActivity.this.moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });



        // The loop copies each app's name into titles, one per entry.
        final List<MoreAppInfo> moreApps = AdManager.getInstance(this).getMoreApps();
        Log.e("listvalue", String.valueOf(moreApps));

        for (int i = 0; i < moreApps.size(); i++) {
            titles.add(moreApps.get(i).getName());
            Log.e("#mylistdata1", String.valueOf(moreApps.get(i).getName()));


        }

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new MoreAppsAdapter(this, titles, moreApps);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                // The position indexes moreApps directly because the adapter was built from that
                // same list.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + moreApps.get(position).getPackageName());
                Log.e("#uri", String.valueOf(uri));
                new CustomTabsIntent.Builder().build().launchUrl(J26_ExitActivity.this, uri);
            }

            public void onItemLongClick(View view, int position) {
            }
        }));


    }


    /**
     * Feeds touches to a GestureDetector: onSingleTapUp returns true, so the detector reports a
     * tap on its up event, and the child under that point gets onItemClick with its adapter
     * position. Long presses are reported from the detector's own callback.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        public OnItemClickListener listener;
        public GestureDetector gestureDetector;

        public interface OnItemClickListener {
            void onItemClick(View view, int i);

            void onItemLongClick(View view, int i);
        }

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
            this.listener = listener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            // Short-circuiting means the detector only sees events that land on a child while a
            // listener is set; touches over empty space are never fed to it.
            if (!(childView == null || this.listener == null || !this.gestureDetector.onTouchEvent(e))) {
                this.listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Returning false means the grid still scrolls and its children still get every touch.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
