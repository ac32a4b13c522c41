/*
 * Shows a full-screen, swipeable gallery of images. Both the image list and the starting index
 * come from the launching Intent. The activity builds a pager adapter over the list, and the
 * adapter creates one ImageFragment per page. Each ImageFragment receives its ImageData through
 * its arguments bundle and downloads that image into its view. The close button behaves like the
 * back button.
 */
package com.fenlano.android.hayyloapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ImageData;
import com.fenlano.android.hayyloapp.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailActivity extends BaseActivity {

    private ViewPager vpImageList;
    private ArrayList<ImageData> imageDatas;


    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_image_detail;
    }

    @Override
    public void onCommonDialogClick(String tag, String button) {

    }

    @Override
    public void initLayout() {
        vpImageList = (ViewPager) findViewById(R.id.vpImageList);
        findViewById(R.id.ibClose).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 onBackPressed();
             }
        });

        Bundle arg = getIntent().getExtras();
        // Both extras are required. Without either one, no adapter is set and the pager stays
        // empty.
        if (arg != null && arg.containsKey("arg_image_list_obj") && arg.containsKey("arg_image_position")) {
            imageDatas = arg.getParcelableArrayList("arg_image_list_obj");
            int position = arg.getInt("arg_image_position");
            setupViewPager(imageDatas, position);
        }

    }

    public void setupViewPager(final List<ImageData> imageDatas, int currentIndex) {
        // FragmentPagerAdapter keeps the pages it has created in the fragment manager, so getItem
        // runs only for positions that have no fragment yet.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageFragment.newInstance(imageDatas.get(position));
            }

            @Override
            public int getCount() {
                return imageDatas.size();
            }
        };
        vpImageList.setAdapter(pagerAdapter);
        // Called after setAdapter because the index is checked against the adapter's count. For
        // example, with 5 images and currentIndex 2, the gallery opens on the third image.
        vpImageList.setCurrentItem(currentIndex);
    }

    /**
     * Static, so the framework can recreate it from its arguments without holding a reference to
     * the activity.
     */
    public static class ImageFragment extends Fragment {
        private ImageData imageData;

        protected ImageView imgPhoto;

        /**
         * Fragments must be built through this factory, because onCreateView reads the image from
         * the arguments set here.
         */
        public static ImageFragment newInstance(ImageData imageData) {
            Bundle arg = new Bundle();
            arg.putParcelable("arg_image_data_obj", imageData);
            ImageFragment fragment = new ImageFragment();
            fragment.setArguments(arg);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_image_slider, container, false);
            imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
            imageData = getArguments().getParcelable("arg_image_data_obj");
            // The image is fetched each time the view is created, with white passed as the
            // placeholder color.
            Utility.downloadImage(imageData.getImagePath(), imgPhoto, android.R.color.white);
            return view;
        }

    }


}
