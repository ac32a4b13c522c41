/*
 * Presents a frameless panel that lists category names from the arguments Bundle and filters them
 * as the user types in the search box. newInstance stores the list and a starting position.
 * initView hands that position and the caller's listener to CategoryAdapter, which then tracks the
 * selection. mIsShowing stops show from adding the panel twice until dismiss or onStop clears it.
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
import com.fenlano.android.hayyloapp.adapter.CategoryAdapter;
import com.fenlano.android.hayyloapp.util.SimpleTextChangedListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends DialogFragment implements View.OnClickListener{
    protected View rootView;
    protected RecyclerView rvFilter;
    protected EditText txtSearchFilter;
    protected View txtCancel;
    protected CategoryAdapter.Listener listener;
    private CategoryAdapter categoryAdapter;
    /**
     * Set by show, cleared by dismiss and onStop.
     */
    public boolean mIsShowing = false;
    /**
     * Kept on the instance, not in the arguments Bundle.
     */
    private int mDefaultPosition = 0;

    public static CategoryFragment newInstance(List<String> categories, int position) {

        Bundle args = new Bundle();
        // The list must be an ArrayList, or the cast throws.
        args.putStringArrayList("arg_social_filter_list_obj", (ArrayList<String>) categories);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        fragment.mDefaultPosition = position;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame; AppDialog_Panel styles the panel.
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
        categoryAdapter = new CategoryAdapter(getActivity());
        // The adapter starts from the position given to newInstance.
        categoryAdapter.setSelection(mDefaultPosition);
        rvFilter.setAdapter(categoryAdapter);
        // The listener is read once here, so setListener must be called before the view is
        // created.
        categoryAdapter.setListener(getListener());
        // Without the key, no list is given to the adapter.
        if (getArguments().containsKey("arg_social_filter_list_obj")) {
            ArrayList<String> categories = getArguments().getStringArrayList("arg_social_filter_list_obj");
            categoryAdapter.setCategory(categories);
        }
        txtSearchFilter = (EditText) rootView.findViewById(R.id.txtSearchFilter);
        txtSearchFilter.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit filters again with the whole current text, not only the change.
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
        // Until a row is clicked, this is the position given to newInstance.
        return (categoryAdapter == null) ? mDefaultPosition : categoryAdapter.getSelection();
    }

    public CategoryAdapter.Listener getListener() {
        return listener;
    }

    public void setListener(CategoryAdapter.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second show before dismiss or onStop is ignored, so the panel is not added twice.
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
        // Also cleared here, because the panel can close without this dismiss being called, for
        // example on a back press.
        mIsShowing = false;
        super.onStop();
    }
}
