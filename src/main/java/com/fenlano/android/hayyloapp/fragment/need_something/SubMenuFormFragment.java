/*
 * Shows a free-text request form for a chosen menu item and sends the typed text to the hosting
 * SubMenuNeedSomethingActivity. newInstance stores the menu data in the arguments. initView reads
 * it back, shows its instruction, wires the submit button to onClick and opens the keyboard on the
 * text field. On submit the keyboard is hidden and the menu ID plus the text go to
 * callCreateActionApi. The keyboard is hidden again when the view is destroyed.
 */
package com.fenlano.android.hayyloapp.fragment.need_something;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.SubMenuNeedSomethingActivity;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NeedSomethingData;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.UiUtils;

public class SubMenuFormFragment extends BaseFragment
        implements FenlanoView.HasActionBarNormal, FenlanoView.HasBack, FenlanoView.DisableDrawerSwipe, View.OnClickListener
{

    private   TextView txtContent;
    private   EditText edtContent;
    private   TextView btnSubmit;
    private DataForm dataForm;
    private NeedSomethingData.MenuData data;

    /**
     * tạo instance cho SubMenuFormFragment
     *
     * @param menuID : ID của menu
     * @param data : dữ liệu của đianj hình được click
     * @return SubMenuFormFragment
     */
    public static SubMenuFormFragment newInstance(final String menuID, final NeedSomethingData.MenuData data)
    {
        // Only the menu data is stored, under "key_menu_id", which both initView and onClick check
        // before reading it.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("key_menu_id", data);

        final SubMenuFormFragment fragment = new SubMenuFormFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_submenu_form;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    //region ----------------------CustomAction Bar--------------------------------------------------
    @Override
    public String getTitleActionBar()
    {
        return getString(R.string.leftmenu_need_something);
    }
    //endregion


    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String key, String value) {

    }

    @Override
    protected void initLayout(View view)
    {
        initView(view);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnSubmit:
                // Submitting needs menu data from the arguments, and without it the tap does
                // nothing; an empty text field still sends an empty string.
                if (dataForm.containsKey("key_menu_id")){
                    UiUtils.hideSoftKeyboard(getActivity());
                    ((SubMenuNeedSomethingActivity) getActivity()).callCreateActionApi(data.getMenuID(), edtContent.getText().toString());
                }
                break;
        }
    }

    private void initView(View view)
    {
        txtContent = (TextView) view.findViewById(R.id.txtContent);
        edtContent = (EditText) view.findViewById(R.id.edtContent);
        btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        // The instruction is set only when menu data was passed; otherwise txtContent keeps its
        // layout text.
        dataForm = new DataForm(getArguments());
        if (dataForm.containsKey("key_menu_id"))
        {
            data = (NeedSomethingData.MenuData) dataForm.getParcelable("key_menu_id");
            txtContent.setText(data.getMenuInstruction());
        }

        // show keyboard khi vào màn hinh
        if (getActivity() != null){
            // ADJUST_RESIZE shrinks the window to fit above the soft keyboard, so the form is not
            // covered by it.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Focus and keyboard are requested 200 ms later through the current thread's looper, not
        // during view setup itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edtContent.requestFocus();
                UiUtils.showSoftKeyboard(getActivity(), edtContent);
            }
        }, 200);

    }

    @Override
    public void onDestroyView() {
        // Hiding the keyboard here keeps it from staying open over the next screen once this form
        // is left.
        UiUtils.hideSoftKeyboard(getActivity());
        super.onDestroyView();
    }
}
