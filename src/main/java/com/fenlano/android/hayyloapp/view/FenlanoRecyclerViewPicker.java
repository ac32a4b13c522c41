package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.GravitySnapHelper;
import com.fenlano.android.hayyloapp.util.LogEx;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;

/**
 * Custom RecyclerView based View Picker with next & previous button.
 */
public class FenlanoRecyclerViewPicker extends FrameLayout implements View.OnClickListener {

	private static final String TAG = FenlanoRecyclerViewPicker.class.getSimpleName();

	/* Views */
	private RecyclerView rv;

	private ArimoRegularTextView tvLabel;

	/* Others */
	/** String to be set in the title label. */
	private String title;

	/** This is the drawable resource to be added in each item of the horizontal list as divider. */
	private int dividerRes;

	/* Listeners */
	private OnPickerListener mListener;

	/**
	 * This constructor reads no attributes, so the title stays null and no divider is added.
	 */
	public FenlanoRecyclerViewPicker(Context context) {
		super(context);

		init();
	}

	public FenlanoRecyclerViewPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FenlanoRecyclerViewPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Attributes are read by raw index, so this relies on the declared order of the
		// FenlanoRecyclerViewPicker styleable: index 0 is the divider, index 1 the title.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FenlanoRecyclerViewPicker, defStyleAttr, 0);

		title = a.getString(1);
		dividerRes = a.getResourceId(0, 0);

		a.recycle();

		// Must run after the attributes are read, because init() sets the label from title and
		// setUpList() checks dividerRes.
		init();
	}

	/**
	 * Initialize this View.
	 */
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a parent and then added, so the findViewById lookups below only resolve
		// after addView.
		View v = inflater.inflate(R.layout.include_recyclerview_picker, null);
		addView(v);

		// Runs after addView because it looks up R.id.list inside the inflated layout.
		setUpList();

		ImageView btnPrevious = findViewById(R.id.ivPrevious);
		ImageView btnNext = findViewById(R.id.ivNext);

		tvLabel = findViewById(R.id.tvLabel);
		tvLabel.setText(title);

		btnPrevious.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	/**
	 * Set the adapter for the items in the RecyclerView
	 * @param adapter			Adapter object to help fill the RecyclerView.
	 */
	public void setAdapter(FlexibleAdapter adapter) {
		// Throws instead of failing quietly, so a layout without R.id.list is reported where the
		// adapter is set.
		if (rv == null) {
			throw new NullPointerException("RecyclerView not found!");
		}

		if (adapter == null) {
			throw new NullPointerException("Can not set null!");
		}

		rv.setAdapter(adapter);
	}

	/**
	 * Initialize the list (RecyclerView) for the Picker.
	 */
	private void setUpList() {
		rv = findViewById(R.id.list);

		LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
		rv.setLayoutManager(llm);

		// Add a divider if you have one
		if (dividerRes > 0) {
			FlexibleItemDecoration divider = new FlexibleItemDecoration(getContext()).withDivider(dividerRes);
			rv.addItemDecoration(divider);
		}

		GravitySnapHelper ceneterSnapHelper = new GravitySnapHelper(Gravity.END);
		ceneterSnapHelper.attachToRecyclerView(rv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivPrevious:
				scrollToPreviousItem();
				break;

			case R.id.ivNext:
				scrollToNextItem();
				break;
		}
	}

	/**
	 * Scroll to the previous item.
	 */
	private void scrollToPreviousItem() {
		if (rv == null) {
			LogEx.e(TAG, "RecyclerView not available");
			return;
		}

		// The cast holds because setUpList() always installs a LinearLayoutManager.
		LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
		if (llm == null) {
			LogEx.e(TAG, "LayoutManager not available");
			return;
		}

		// Targets the item just before the first visible one. When the first item is already
		// visible, this is -1 and nothing happens.
		int position = llm.findFirstVisibleItemPosition() - 1;
		if (position < 0) { return; }

		rv.smoothScrollToPosition(position);
	}

	/**
	 * Scroll to the next item.
	 */
	private void scrollToNextItem() {
		if (rv == null) {
			LogEx.e(TAG, "RecyclerView not available");
			return;
		}

		LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
		if (llm == null) {
			LogEx.e(TAG, "LayoutManager not available");
			return;
		}

		// Targets the item just after the last visible one.
		int position = llm.findLastVisibleItemPosition() + 1;
		rv.smoothScrollToPosition(position);
	}

	/**
	 * Assign listener to know which item is selected.
	 * @param l			Listener to handle the selected item.
	 */
	public void setOnPickerListener(OnPickerListener l) {
		this.mListener = l;
	}

	/**
	 * Listener for choosing items.
	 */
	public interface OnPickerListener {
		void onPicked(int position);
	}
}
