/*
 * Shows one media item of a list in a pager page and opens the matching full-screen viewer when it
 * is tapped. newInstance packs the whole list and the page index into the arguments. onCreateView
 * reads them back, picks the item at that index, loads its image and toggles the play overlay. The
 * click handler set in initView relies on the list and index that onCreateView stores. If the
 * arguments lack either key, the list stays null and taps do nothing.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ImageData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ReminderDetailResponse;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class ReminderPagerFragment extends Fragment {

    public static final String ARG_MEDIA_INFOR_OBJ = "arg_media_infor_obj";
    public static final String ARG_MEDIA_INFOR_POSITION = "arg_media_infor_position";

    private ImageView ivContent;
    private FrameLayout flPlay;
    private List<ReminderDetailResponse.MediaInfo> mediaInfoList;
    private int position;

    /**
     * The list is cast to ArrayList for the Bundle, so callers must pass an ArrayList whose items
     * are Parcelable. The position must be a valid index into that list.
     */
    public static ReminderPagerFragment newInstance(List<ReminderDetailResponse.MediaInfo> mediaInfo, int position) {

        Bundle args = new Bundle();

        args.putParcelableArrayList(ARG_MEDIA_INFOR_OBJ, (ArrayList<? extends Parcelable>) mediaInfo);
        args.putInt(ARG_MEDIA_INFOR_POSITION, position);

        ReminderPagerFragment fragment = new ReminderPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remider_pager, container, false);
        initView(view);
        DataForm data = new DataForm(getArguments());

        if (data.containsKey(ARG_MEDIA_INFOR_OBJ) && data.containsKey(ARG_MEDIA_INFOR_POSITION)) {
            //Media Type 1: image, 2: video
            mediaInfoList = data.getParcelableArrayList(ARG_MEDIA_INFOR_OBJ);
            position = data.getInt(ARG_MEDIA_INFOR_POSITION);
            // The stored position is used as given, so it must lie within the list bounds.
            ReminderDetailResponse.MediaInfo mediaPosionter = mediaInfoList.get(position);

            // Type "1" hides the play overlay and any other non-empty type shows it. An empty type
            // leaves the overlay at the layout's default visibility.
            if (!TextUtils.isEmpty(mediaPosionter.getMediaType())) {
                flPlay.setVisibility(mediaPosionter.getMediaType().equals("1") ? View.GONE : View.VISIBLE);
            }
            // With an empty URL no download starts, and the image view keeps its inflated content.
            if (!TextUtils.isEmpty(mediaPosionter.getMediaUrl())) {
                Utility.downloadImage(mediaPosionter.getMediaUrl(), ivContent, android.R.color.black);
            }
        }
        return view;
    }

    private void initView(View view) {
        ivContent = (ImageView) view.findViewById(R.id.ivContent);
        flPlay = (FrameLayout) view.findViewById(R.id.flPlay);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until onCreateView has filled the list from the arguments.
                if (mediaInfoList != null && mediaInfoList.size() > 0) {

                    // The tapped item decides the branch: if it is a video, its video opens.
                    if (mediaInfoList.get(position).getMediaType().equals("2")) {
                        Navigator.openVideoActivity(getActivity(), mediaInfoList.get(position).getMediaUrl());
                    } else {
                        // Builds the image viewer's list from the image items only, keeping their
                        // order in the pager.
                        List<ImageData> imageLists = new ArrayList<>();
                        int imagePosition = 0;
                        for (int i = 0; i < mediaInfoList.size(); i++) {
                            ReminderDetailResponse.MediaInfo info = mediaInfoList.get(i);
                            // Videos are filtered out, so the stored position is mapped to the
                            // tapped item's index among the images.
                            if (info.getMediaType().equals("1")) {
                                // Example: types [1, 2, 1, 1] tapped at position 3 count the
                                // images at indexes 0 and 2. That gives imagePosition 2, which is
                                // the third entry of the three-image list.
                                if (i < position) {
                                    imagePosition++;
                                }
                                imageLists.add(new ImageData(info.getMediaUrl()));
                            }
                        }

                        // The viewer is not opened when the list holds no items of type "1".
                        if (imageLists.size() > 0) {
                            Navigator.openImageDetail(getActivity(), imageLists, imagePosition);
                        }
                    }

                }
            }
        });
    }
}
