/*
 * Pages full screen through the shared ImageStore.images list, starting at the index from the
 * "currentPos" extra. As pages scroll, the toolbar title follows the page, and each touch-down
 * toggles the toolbar. The inner adapter builds each page from the same list and loads its path
 * with Glide. It returns POSITION_NONE, so a data-set change rebuilds every page.
 */
package com.ObroLia.JanuaryPhotoEditor26.J26_Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ObroLia.JanuaryPhotoEditor26.R;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.BaseActivity;
import com.bumptech.glide.Glide;
import unnamed.ImageStore;
import unnamed.MediaItem;
import androidx.viewpager.widget.PagerAdapter;

public class J26_ImageViewActivity extends BaseActivity {
    public ImagePagerAdapter adapter;
    public int currentPosition;
    /**
     * The empty list is replaced in onCreate by the ImageStore.images reference, so the pager and
     * the store read the same list object.
     */
    public ArrayList<MediaItem> images = new ArrayList<>();
    public Toolbar toolbar;
    public ViewPager viewPager;

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j26_activity_image_view);


        ViewGroup admobBannerContainer = (ViewGroup) findViewById(R.id.banner_container);
        
        AdManager.getInstance(this).showBanner(admobBannerContainer, AdManager.admobBannerIds[0], AdManager.unityBannerId, AdManager.startappAppId);
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Defaults to 0 when the extra is absent. It must be a valid index into images, because
        // the title lookup below uses it directly.
        this.currentPosition = getIntent().getIntExtra("currentPos", 0);
        this.images = ImageStore.images;
        this.toolbar.setTitle(this.images.get(this.currentPosition).getTitle());
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the leftmost visible page during a drag. For example,
                // dragging from page 3 toward page 4 reports 3 until the pager settles on 4.
                J26_ImageViewActivity.this.currentPosition = position;
                J26_ImageViewActivity.this.toolbar.setTitle(J26_ImageViewActivity.this.images.get(position).getTitle());
            }
        });
        this.adapter = new ImagePagerAdapter(this);
        this.viewPager.setAdapter(this.adapter);
        // Called after setAdapter, since without an adapter there are no pages to select.
        this.viewPager.setCurrentItem(this.currentPosition);
        // Each touch-down flips the toolbar between VISIBLE and GONE. Returning false leaves the
        // event to the pager, so swiping still works.
        this.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (J26_ImageViewActivity.this.toolbar.getVisibility() == View.VISIBLE) {
                            J26_ImageViewActivity.this.toolbar.setVisibility(View.GONE);
                            break;
                        } else {
                            J26_ImageViewActivity.this.toolbar.setVisibility(View.VISIBLE);
                            break;
                        }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * The activity argument is not stored. The adapter reaches images through its enclosing
         * activity instance.
         */
        public ImagePagerAdapter(Activity activity) {
        }

        // Number of pages
        @Override
        public int getCount() {
            return J26_ImageViewActivity.this.images.size();
        }

        // Whether the page view belongs to the given key object
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Creates the page for the given position
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with a null parent and then added to the container by hand. The returned
            // view is the key that isViewFromObject() compares against.
            View view = ((LayoutInflater) J26_ImageViewActivity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.j26_view_page_item, null);
            // Glide is tied to the activity, so loads follow the activity's lifecycle. getPath
            // supplies the source for each page.
            Glide.with(J26_ImageViewActivity.this).load(J26_ImageViewActivity.this.images.get(position).getPath()).into((ImageView) view.findViewById(R.id.image_media));
            container.addView(view);
            return view;
        }

        // Position of a page object; POSITION_NONE lets every page be recreated
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        // Removes the page for the given position
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as this page's key.
            container.removeView((View) object);
        }
    }
}
