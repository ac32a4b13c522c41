/*
 * Shows a timesheet mileage form with prefilled date, time and travel fields and a free-text input
 * that gets focus and the soft keyboard shortly after the view is built. Submitting only sets a
 * flag in SiteClientDetailHelper and finishes the host activity; the entered values are not read
 * here. The window resizes for the keyboard while the view exists and is set to adjust-nothing
 * when the view is destroyed.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.SiteClientDetailHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class TimesheetMileageFragment extends BaseFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasBack, View.OnClickListener {
    protected View rootView;
    private ArimoRegularTextView txtDate;

    private ArimoRegularEditText txtTime, txtTravel;
    private Button btnSubmit;
    protected ArimoRegularEditText edtInput;

    @Override
    protected void initLayout(View rootView) {
        initView(rootView);
    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.time_sheet_mileage_title);
    }

    @Override
    public void onClick(View view) {
        // Only btnSubmit is handled; other clicks do nothing.
        switch (view.getId()){
            case R.id.btnSubmit:
                SiteClientDetailHelper.getInstance().setHasTimeSheetMileage(true);
                getActivity().finish();
                break;
        }
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    private void initView(View rootView) {
        txtDate = (ArimoRegularTextView) rootView.findViewById(R.id.txtDate);
        txtTime = (ArimoRegularEditText) rootView.findViewById(R.id.txtTime);
        txtTravel = (ArimoRegularEditText) rootView.findViewById(R.id.txtTravel);
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        // Fixed sample values
        txtDate.setText("Monday 29th May 2017");
        txtTime.setText("1");
        txtTravel.setText("12");
        edtInput = (ArimoRegularEditText) rootView.findViewById(R.id.edtInput);
        // Paired with onDestroyView, which sets the mode again when the view goes away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Waits 500 ms before focusing the input and showing the keyboard; the Handler is made on
        // the thread that builds the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edtInput.requestFocus();
                UiUtils.showSoftKeyboard(getActivity(), edtInput);
            }
        }, 500L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets adjust-nothing rather than the mode the window had before this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }
    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_time_sheet_mileage;
    }

    @Override
    public void onCommonDialogClick(String dialogName, String action) {

    }
}
