/*
 * Shows a vertical list of social feed entries, titled with the name of the client currently being
 * visited. initLayout sets up the RecyclerView with a divider and its adapter, then fills it once
 * with the entries parsed from the JSON text held in testJson.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.SocialFeedFilterAdapter;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialFeedFilter;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.JsonUtil;

import java.util.List;

public class SocialFeedFilterFragment extends BaseFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasBack, View.OnClickListener {
    private RecyclerView recyclerView;
    private SocialFeedFilterAdapter socialFeedFilterAdapter;
    /**
     * Looked up in initLayout; while it is null the action bar title is an empty string.
     */
    private ClientLocationData client;

    @Override
    public String getTitleActionBar() {
        return client != null ? client.clientName : "";
    }

    @Override
    protected void initLayout(View view) {
        // Read from AutoCheckingHelper when the layout is built, not each time the title is
        // requested.
        client = AutoCheckingHelper.getInstance(getContext()).getClientVisiting();

        recyclerView = view.findViewById(R.id.rvSocialFeedFilter);
        // Tells the RecyclerView that adapter content changes do not alter its own size, so it can
        // skip a full relayout on such changes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Draws the divider drawable between consecutive rows.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext()).drawable(R.drawable.social_feed_devider_sp5).build();
        recyclerView.addItemDecoration(itemDecoration);
        socialFeedFilterAdapter = new SocialFeedFilterAdapter(getContext());
        recyclerView.setAdapter(socialFeedFilterAdapter);

        // Nothing else in this class fills the list, so its entries stay as set here.
        socialFeedFilterAdapter.setNewFeedList(mockData());
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * JSON object with a countRequest field and a socialData array of two posts. Each post carries
     * its ID, type, text, like and comment counts, author fields and flags, plus an imageList
     * whose entries give image and thumbnail paths with a width and height.
     */
    private String testJson = "{\n" +
            "  \"countRequest\": 2,\n" +
            "  \"socialData\": [\n" +
            "    {\n" +
            "      \"socialID\": \"2949\",\n" +
            "      \"socialType\": \"2\",\n" +
            "      \"socialTitle\": \"I took this photo of Anna today and she loved it so much she asked to upload it as her profile picture! She didn't like the first two shots but this one was her good side she said! \",\n" +
            "      \"totalLike\": 0,\n" +
            "      \"videoPath\": \"\",\n" +
            "      \"mapUrl\": \"\",\n" +
            "      \"avatar\": \"http:\\/\\/media.example\\/users\\/172\\/57984e1b514ca.png\",\n" +
            "      \"userName\": \"Alex Sample\",\n" +
            "      \"postToVal\": \"posted to me\",\n" +
            "      \"createdDate\": \"Thu, 25 May 2017 12:59:41 PM\",\n" +
            "      \"isDelete\": false,\n" +
            "      \"isEdit\": false,\n" +
            "      \"likeType\": 1,\n" +
            "      \"commentData\": [\n" +
            "        \n" +
            "      ],\n" +
            "      \"totalComments\": 0,\n" +
            "      \"imageList\": [\n" +
            "        {\n" +
            "          \"imagePath\": \"http:\\/\\/media.example\\/social_feed\\/172\\/5926485f0c208.jpg\",\n" +
            "          \"thumbnailPath\": \"http:\\/\\/media.example\\/social_feed\\/172\\/thumbnail5926485f0c208.jpg\",\n" +
            "          \"width\": 660,\n" +
            "          \"height\": 472\n" +
            "        }\n" +
            "      ],\n" +
            "      \"isLikeCommentFeed\": true\n" +
            "    },\n" +
            "    {\n" +
            "      \"socialID\": \"2938\",\n" +
            "      \"socialType\": \"2\",\n" +
            "      \"socialTitle\": \"Tom was having fun at soccer practice today\",\n" +
            "      \"totalLike\": 0,\n" +
            "      \"videoPath\": \"\",\n" +
            "      \"mapUrl\": \"\",\n" +
            "      \"avatar\": \"http:\\/\\/media.example\\/users\\/172\\/57984e1b514ca.png\",\n" +
            "      \"userName\": \"Alex Sample\",\n" +
            "      \"postToVal\": \"posted to me\",\n" +
            "      \"createdDate\": \"Thu, 25 May 2017 11:29:48 AM\",\n" +
            "      \"isDelete\": false,\n" +
            "      \"isEdit\": false,\n" +
            "      \"likeType\": 1,\n" +
            "      \"commentData\": [\n" +
            "        \n" +
            "      ],\n" +
            "      \"totalComments\": 0,\n" +
            "      \"imageList\": [\n" +
            "        {\n" +
            "          \"imagePath\": \"http:\\/\\/media.example\\/social_feed\\/172\\/5926338a35b8a.jpg\",\n" +
            "          \"thumbnailPath\": \"http:\\/\\/media.example\\/social_feed\\/172\\/thumbnail5926338a35b8a.jpg\",\n" +
            "          \"width\": 612,\n" +
            "          \"height\": 300\n" +
            "        }\n" +
            "      ],\n" +
            "      \"isLikeCommentFeed\": true\n" +
            "    }\n" +
            "  ]\n" +
            "}";

    /**
     * Parses testJson afresh on every call with JsonUtil into a SocialFeedFilter and returns its
     * socialData list.
     */
    public List<SocialData> mockData() {
        String data = testJson;
        SocialFeedFilter socialFeedFilter = JsonUtil.fromJsonToObj(data, SocialFeedFilter.class);
        return socialFeedFilter.getSocialData();
    }


    @Override
    public void onCommonDialogClick(String ownerID, String selectID) {

    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_social_feed_filter;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }
}
