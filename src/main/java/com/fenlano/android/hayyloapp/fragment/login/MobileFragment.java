/*
 * Shows the phone-number step of login in one of two states, chosen by the "mobile_valid"
 * argument: a normal prompt, or a retry state that also shows a contact link. initView binds the
 * views and applies the state through phoneValid. It then focuses the number field and opens the
 * keyboard after a short delay. Confirm checks only that the field is non-empty, then hands the
 * text to the host's callCheckMobile. The link opens ContactFragment. The host must be a
 * LoginActivity for confirm and an AbsSubActivity for the link, since getActivity() is cast
 * without checks.
 */
package com.fenlano.android.hayyloapp.fragment.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class MobileFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = MobileFragment.class.getSimpleName();

	private ImageView ivMobile;
	private ArimoRegularEditText edtMobileNumber;
	private ArimoRegularTextView txtMobile;
	private ArimoRegularButton btnConfirm;
	private ArimoRegularTextView txtPhoneIncorrect;

	/**
	 * The flag is stored under "mobile_valid", the same key initView reads, so passing false opens
	 * the screen in the retry state.
	 */
	public static MobileFragment newInstance(boolean is) {
		Bundle b = new Bundle();
		b.putBoolean("mobile_valid", is);
		MobileFragment mobileFragment = new MobileFragment();
		mobileFragment.setArguments(b);
		return mobileFragment;
	}

	@Override
	protected int setLayoutResourceId() {
		return R.layout.fragment_mobile;
	}

	@Override
	protected int setImageHeaderResourceId() {
		return R.drawable.bg_white;
	}

	@Override
	protected void initLayout(View v) {
		initView(v);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnConfirm) {
			// An empty field stops here with an error shown on the field, and callCheckMobile is
			// not reached.
			if (!validatePhoneNumber())
				return;
			((LoginActivity) getActivity()).callCheckMobile(edtMobileNumber
					.getText().toString());

		} else if (v.getId() == R.id.txtPhoneIncorrect) {
			String fenlanoPhone = "spinal";
			if (!TextUtils.isEmpty(fenlanoPhone)) {
				((AbsSubActivity) getActivity()).startFragment(
						new ContactFragment(), null);
				// The keyboard opened for the number field is hidden once the contact screen has
				// been started.
				UiUtils.hideSoftKeyboard(getActivity());
			}
		}
	}

	/**
	 * init view, bind event
	 * 
	 * @param v
	 */
	private void initView(View v) {
		ivMobile = (ImageView) v.findViewById(R.id.ivMobile);
		edtMobileNumber = (ArimoRegularEditText) v
				.findViewById(R.id.edtMobileNumber);
		txtMobile = (ArimoRegularTextView) v.findViewById(R.id.txtMobile);
		btnConfirm = (ArimoRegularButton) v.findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);
		txtPhoneIncorrect = (ArimoRegularTextView) v
				.findViewById(R.id.txtPhoneIncorrect);
		txtPhoneIncorrect.setOnClickListener(this);

		// When the flag is absent, the screen falls back to the normal prompt, the same as passing
		// true.
		DataForm dataForm = new DataForm(getArguments());
		if (dataForm.containsKey("mobile_valid")) {
			phoneValid((dataForm.getBoolean("mobile_valid")));
		} else {
            phoneValid(true);
        }

		// Focus and keyboard are requested 200 ms after set-up rather than at once. Because the
		// runnable runs later, it checks the field again before touching it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (edtMobileNumber != null) {
					edtMobileNumber.requestFocus();
					UiUtils.showSoftKeyboard(getActivity(), edtMobileNumber);
				}
			}
		}, 200);
	}

	/**
	 * @return true is valid, else not valid
	 */
	private boolean validatePhoneNumber() {
		// Only emptiness is checked, so any non-empty text passes, whether or not it looks like a
		// number.
		if (TextUtils.isEmpty(edtMobileNumber.getText().toString())) {
			edtMobileNumber.setError("Invalid phone number.");
			return false;
		}

		return true;
	}

	/**
	 * update ui layout if phone valid is true, else update ui if false
	 * 
	 * @param isValid
	 */
	public void phoneValid(boolean isValid) {
		if (isValid) {
			ivMobile.setImageResource(R.drawable.icon_hand_phone);
			txtMobile.setText(R.string.mobile_txt_content_correct);
			txtMobile.setTextColor(ContextCompat.getColor(getContext(), R.color.font_color_dark));
			btnConfirm.setText(R.string.mobile_btn_next);
			txtPhoneIncorrect.setVisibility(View.GONE);
		} else {
			ivMobile.setImageResource(R.drawable.iocn_warm);
			txtMobile.setText(R.string.mobile_txt_content_incorrect);
			txtMobile.setTextColor(ContextCompat.getColor(getContext(), R.color.verification_phone_txt_color));
			btnConfirm.setText(R.string.mobile_btn_try_again);
			txtPhoneIncorrect.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected BaseFragment getCurrentFragment() {
		return this;
	}

	@Override
	public void onCommonDialogClick(String dialogId, String option) {

	}
}
