/*
 * Reusable frameless dialog configured from arguments. newInstance stores the layout, the
 * confirm-button id, the back-arrow visibility and the title, and onCreate reads them back before
 * onCreateView inflates that layout. initView wires whichever of those views the layout contains
 * and can fill one extra TextView from setDynamicContent, which must therefore be called before
 * the view is created. Confirm disables itself and calls CallBackPermission.onClickDone, while the
 * back arrow dismisses the dialog.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenlano.android.hayyloapp.R;

public class PermissionContentDialog extends DialogFragment implements View.OnClickListener {

	private int mLayoutID;
	private int mButtonId;
	private String mTopTitle;
	private boolean mShowBack;
	private TextView txtTitleActionBar;
	private View btnDone;
	private View ivBack;
	private CallBackPermission mCallback;
	/**
	 * first is the id of a TextView in the inflated layout and second is the text put into it. The
	 * pair lives only in this field, not in the arguments.
	 */
	Pair<Integer, String> mDataDynamic;

	public PermissionContentDialog() {}


	public static PermissionContentDialog newInstance(int layoutID, int buttonID, boolean isShowBack, String topTitle) {
		Bundle arguments = new Bundle();
		arguments.putInt("layoutID", layoutID);
		arguments.putInt("buttonID", buttonID);
		arguments.putBoolean("showBack", isShowBack);
		arguments.putString("topTitle",topTitle);
		PermissionContentDialog fragment = new PermissionContentDialog();
		fragment.setArguments(arguments);
		return fragment;
	}

	public void setDynamicContent(Pair<Integer, String> dataDynamic) {
		this.mDataDynamic = dataDynamic;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Requested before inflating, because a window feature can only be set before the dialog's
		// content is added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(this.mLayoutID,container,false);
		this.initView(rootView);

		return rootView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
		this.mLayoutID = getArguments().getInt("layoutID");
		this.mButtonId = getArguments().getInt("buttonID");
		// A missing showBack defaults to false, which hides the back arrow.
		this.mShowBack = getArguments().getBoolean("showBack", false);
		this.mTopTitle = getArguments().getString("topTitle");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == this.mButtonId) {
			// Clicks stay disabled for the life of this view, so a second tap cannot call
			// onClickDone again.
			this.btnDone.setClickable(false);
			if (this.mCallback != null) {
				this.mCallback.onClickDone();
			}
		} else if (view.getId() == R.id.ivBack) {
			this.dismiss();
		}
	}

	private void initView(View rootView) {
		this.btnDone = rootView.findViewById(this.mButtonId);
		if (this.btnDone != null) {
			this.btnDone.setOnClickListener(this);
		}

		this.ivBack = rootView.findViewById(R.id.ivBack);
		if (this.ivBack != null) {
			if (!this.mShowBack) {
				// INVISIBLE keeps the arrow's space in the layout and stops it receiving taps.
				this.ivBack.setVisibility(View.INVISIBLE);
			}
			this.ivBack.setOnClickListener(this);
		}

		this.txtTitleActionBar = (TextView)rootView.findViewById(R.id.txtTitleActionBar);
		if (this.txtTitleActionBar != null) {
			this.txtTitleActionBar.setText(this.mTopTitle);
		}

		if (this.mDataDynamic != null) {
			// Unlike the lookups above, this one has no null check, so the id in first must exist
			// in the layout.
			TextView textView = rootView.findViewById(this.mDataDynamic.first);
			textView.setText(this.mDataDynamic.second);
		}

	}

	public void setCallBack(CallBackPermission back) {
		this.mCallback = back;
	}

	public interface CallBackPermission {
		void onClickDone();
	}
}
