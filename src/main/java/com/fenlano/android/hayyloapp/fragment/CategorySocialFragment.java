/*
 * Presents a frameless panel listing SocialFitter entries, passed as parcelables in the arguments
 * Bundle, with a search box that refilters the list on every edit. The caller's listener goes to
 * CategorySocialAdapter when the view is built. The starting position from newInstance is not
 * handed to the adapter. getSelection returns that position only until the view exists, then reads
 * the adapter's selection. mIsShowing blocks a repeated show until dismiss or onStop clears it.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.CategorySocialAdapter;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialFitter;
import com.fenlano.android.hayyloapp.util.SimpleTextChangedListener;

import java.util.ArrayList;
import java.util.List;

public class CategorySocialFragment extends DialogFragment implements View.OnClickListener {
    protected View rootView;
    protected RecyclerView rvFilter;
    protected EditText txtSearchFilter;
    protected View txtCancel;
    protected CategorySocialAdapter.Listener listener;
    private CategorySocialAdapter categoryAdapter;
    public boolean mIsShowing = false;
    /**
     * Given to newInstance; read only by getSelection before initView runs.
     */
    private int mDefaultPosition = 0;

    public static CategorySocialFragment newInstance(List<SocialFitter> category, int position) {

        Bundle args = new Bundle();
        // The list must be an ArrayList of parcelable SocialFitter items, or the cast throws.
        args.putParcelableArrayList("arg_social_filter_list_obj", (ArrayList<SocialFitter>) category);
        CategorySocialFragment fragment = new CategorySocialFragment();
        fragment.setArguments(args);
        fragment.mDefaultPosition = position;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME,
                R.style.AppDialog_Panel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        rvFilter = (RecyclerView) rootView.findViewById(R.id.rvFilter);
        rvFilter.setLayoutManager(new LinearLayoutManager(getActivity()));
        categoryAdapter = new CategorySocialAdapter(getActivity());
        rvFilter.setAdapter(categoryAdapter);
        // Read once here; setListener has to come before the view is created for clicks to reach
        // the caller.
        categoryAdapter.setListener(getListener());
        if (getArguments().containsKey("arg_social_filter_list_obj")) {
            // Rebuilt from the parcels stored by newInstance.
            ArrayList<SocialFitter> categories = getArguments().getParcelableArrayList("arg_social_filter_list_obj");
            categoryAdapter.setCategory(categories);
        }
        txtSearchFilter = (EditText) rootView.findViewById(R.id.txtSearchFilter);
        txtSearchFilter.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on the full current text at each change.
                categoryAdapter.getFilter().filter(s);
            }
        });
        txtCancel = rootView.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtCancel) {
            dismiss();
        }
    }

    public int getSelection() {
        // Before onCreateView the adapter is null and the starting position is returned; after
        // that, the adapter's own selection is returned.
        return (categoryAdapter == null) ? mDefaultPosition : categoryAdapter.getSelection();
    }

    public CategorySocialAdapter.Listener getListener() {
        return listener;
    }

    public void setListener(CategorySocialAdapter.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Ignored while already showing, so repeated taps open only one panel.
        if (mIsShowing)
            return;
        super.show(manager, tag);
        mIsShowing = true;
    }

    @Override
    public void dismiss() {
        mIsShowing = false;
        super.dismiss();
    }

    @Override
    public void onStop() {
        // Cleared here too, as closing by back press goes through the framework rather than this
        // dismiss.
        mIsShowing = false;
        super.onStop();
    }
}
