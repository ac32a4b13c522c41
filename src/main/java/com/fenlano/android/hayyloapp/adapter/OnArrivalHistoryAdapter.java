/*
 * Shows a fixed history of five entries, each with a status dot, a time text and a description.
 * The constructor fills a static array of string maps, onBindItemViewHolder reads one map per
 * position and parses its status back to an int, and HistoryViewHolder picks the dot image from
 * that status.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;

import java.util.HashMap;

public class OnArrivalHistoryAdapter extends BaseAdapter {
    private static final int MAX_ITEM = 5;
    /**
     * Static, so all instances share one array, and each new adapter refills it with the same
     * entries.
     */
    private static final HashMap[] data = new HashMap[MAX_ITEM];

    public OnArrivalHistoryAdapter(final Context context) {
        super(context);
        dumpData();
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
        HashMap item = data[i];
        // Status is stored as text in the map, so it is parsed back here; time and content are
        // read with the same keys the fill step writes.
        int status = Integer.parseInt((String) item.get("status"));
        historyViewHolder.bindData(status, (String) item.get("time"), (String) item.get("content"));
    }

    // Fills the list with fixed sample entries
    private void dumpData() {
        // Each entry is a new HashMap with the keys status, time and content; status goes in as
        // text, so 0 becomes "0" for the bind step to parse.
        int status = 0;
        String timeHistory = "Fri 26th May 08:59am";
        String content = "Personal Care - Casey Morgan";
        HashMap<String, String> i_data = new HashMap<>();
        i_data.put("status", status + "");
        i_data.put("time", timeHistory);
        i_data.put("content", content);
        data[0] = i_data;

        // Second item
        status = 2;
        timeHistory = "Wed 24th May 6:01pm";
        content = "Seen Offer - Winery Tour";
        i_data = new HashMap<>();
        i_data.put("status", status + "");
        i_data.put("time", timeHistory);
        i_data.put("content", content);
        data[1] = i_data;

        // Third item
        status = 2;
        timeHistory = "Wed 24th May 6:00pm";
        content = "Personal Care - Casey Morgan";
        i_data = new HashMap<>();
        i_data.put("status", status + "");
        i_data.put("time", timeHistory);
        i_data.put("content", content);
        data[2] = i_data;

        // Fourth item
        status = 1;
        timeHistory = "Wed 24th May 11:00am";
        content = "Family Visit - Robin Hale";
        i_data = new HashMap<>();
        i_data.put("status", status + "");
        i_data.put("time", timeHistory);
        i_data.put("content", content);
        data[3] = i_data;

        // Fifth item
        status = 2;
        timeHistory = "Tue 23rd May 08:55am";
        content = "Personal Care - Casey Morgan";
        i_data = new HashMap<>();
        i_data.put("status", status + "");
        i_data.put("time", timeHistory);
        i_data.put("content", content);
        data[4] = i_data;
    }

    @Override
    public int getCount() {
        // Always five rows, matching the five array slots the constructor fills.
        return MAX_ITEM;
    }

    @Override
    public void clearData() {

    }

    @Override
    public int getItemResourceId() {
        return R.layout.item_on_arrival_history;
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView icStatus;
        private TextView tvTimeHistory;
        private TextView tvContent;

        private HistoryViewHolder(View itemView) {
            super(itemView);
            icStatus = itemView.findViewById(R.id.icStatus);
            tvTimeHistory = itemView.findViewById(R.id.tvTimeHistory);
            tvContent = itemView.findViewById(R.id.tvContent);

            bindEvent();
        }

        /**
         * _title receives the time text, which is shown in tvTimeHistory.
         */
        public void bindData(int _status, String _title, String _content) {
            // 0 shows the light blue dot, 1 orange and 2 green; any other value sets no image and
            // leaves whatever the view last showed. The second entry, for example, stores "2",
            // parses back to 2 and shows green.
            switch (_status) {
                case 0:
                    icStatus.setImageResource(R.drawable.ellipse_blue_light);
                    break;
                case 1:
                    icStatus.setImageResource(R.drawable.ellipse_orange);
                    break;
                case 2:
                    icStatus.setImageResource(R.drawable.ellipse_green);
                    break;
            }
            tvTimeHistory.setText(_title);
            tvContent.setText(_content);
        }

        private void bindEvent() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }
}
