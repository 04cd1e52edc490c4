/*
 * Reads a URL array and a start URL from the launching intent, then fills a pager with one
 * zoomable view per URL, each loaded by Glide when the pager asks for that page. A page-change
 * listener keeps the "n/total" counter in step. After the start page is chosen, the counter is
 * also written directly, so the first page shown is labelled without waiting for a page-change
 * callback.
 */
package cn.org.telroria.cms.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.photoview.HackyViewPager;
import cn.org.telroria.cms.photoview.PhotoView;

import com.bumptech.glide.Glide;

import java.util.Arrays;

/**
 * Full-screen pictures of an article or post. Extras: "imageUrls" (String[]) to swipe through
 * and "curImageUrl", the one shown first. A tap on a picture closes the screen.
 */
public class PhotoBrowserActivity extends AppCompatActivity {

    /**
     * Kept as a field because the adapter and the listener read it on every page request and every
     * page change.
     */
    private String[] imageUrls;
    private TextView picture_iv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);
        imageUrls = getIntent().getStringArrayExtra("imageUrls");
        // indexOf returns -1 when curImageUrl is absent or not in the array, and max clamps that
        // to 0. With URLs [a, b, c], a current URL of b starts at page 1, and a current URL of z
        // starts at page 0.
        int current = Math.max(0, Arrays.asList(imageUrls).indexOf(getIntent().getStringExtra("curImageUrl")));
        picture_iv_index = (TextView) findViewById(R.id.picture_iv_index);
        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.photo_vp);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is built for each page the pager creates, and pages the pager drops
                // are removed again through destroyItem.
                PhotoView photoView = new PhotoView(PhotoBrowserActivity.this);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The placeholder default_pic is shown until the download completes.
                Glide.with(PhotoBrowserActivity.this).load(imageUrls[position]).placeholder(R.mipmap.default_pic).into(photoView);
                // instantiateItem must add the page to the container itself. The page view is
                // returned as the key, so isViewFromObject can compare by identity.
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the label adds one: position 2 of 5 URLs reads
                // "3/5".
                picture_iv_index.setText((position + 1) + "/" + imageUrls.length);
            }
        });
        viewPager.setCurrentItem(current);
        picture_iv_index.setText((current + 1) + "/" + imageUrls.length);
    }
}
