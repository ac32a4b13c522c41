/*
 * Shows a confirmation screen for a chosen "need something" menu item. On confirm, it asks the
 * hosting SubMenuNeedSomethingActivity to create the action. newInstance packs a mode key, the
 * menu data and an optional text into the arguments, and initView unpacks them through DataForm to
 * set up one of two modes. In "submenu_confirm" mode the text is shown as a note next to a
 * company-specific message. In "submenu_quick_request" mode both extra views are hidden and the
 * menu's instruction is shown. The confirm button sends the menu ID together with that stored
 * text.
 */
package com.fenlano.android.hayyloapp.fragment.need_something;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.SubMenuNeedSomethingActivity;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NeedSomethingData;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SubMenuConfirmFragment extends BaseFragment
        implements FenlanoView.HasActionBarNormal, FenlanoView.HasBack, FenlanoView.DisableDrawerSwipe
{

    /**
     * Retention SOURCE means the compiler discards this marker, so tagging key with it documents
     * the expected mode strings but adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SubMenuAction {
    }

    protected View     rootView;
    private   ImageView ivSubMenuForm;
    private   TextView  txtContent, txtContent1;
    protected ArimoRegularTextView txtNote;
    private AppCompatButton btnConfirm;
    private LoginHelper loginHelper;

    private DataForm dataForm;
    @SubMenuAction
    private String key;
    private NeedSomethingData.MenuData data;

    /**
     * tạo instance cho SubMenuConfirmFragment
     *
     * @param data : dữ liệu của đianj hình được click
     * @return SubMenuConfirmFragment
     */
    public static SubMenuConfirmFragment newInstance
    (@SubMenuAction final String key, final NeedSomethingData.MenuData data, final String menuIcon)
    {
        // The mode goes under "key_submenu" and the menu data under "key_menu_id", and initView
        // needs both to set up the screen; menuIcon may be null, as SubMenuFragment passes for
        // quick requests.
        final Bundle bundle = new Bundle();
        bundle.putString("key_submenu", key);
        bundle.putParcelable("key_menu_id", data);
        bundle.putString("key_menu_icon", menuIcon);

        final SubMenuConfirmFragment fragment = new SubMenuConfirmFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_submenu_confirm;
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

    private void initView(View view)
    {
        ivSubMenuForm = view.findViewById(R.id.ivSubMenuForm);
        txtContent = view.findViewById(R.id.txtContent);
        txtContent1 = view.findViewById(R.id.txtContent1);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The listener is registered before dataForm is assigned further down, but it only
                // reads dataForm when tapped, after initView has finished; the text under
                // "key_menu_icon" is sent as the second argument.
                if (data != null){
                    ((SubMenuNeedSomethingActivity) getActivity()).callCreateActionApi(data.getMenuID(), dataForm.getString("key_menu_icon", null));
                }
            }
        });
        txtNote = view.findViewById(R.id.txtNote);

        dataForm = new DataForm(getArguments());
        if (dataForm.containsKey("key_menu_id") && dataForm.containsKey("key_submenu"))
        {
            data = (NeedSomethingData.MenuData) dataForm.getParcelable("key_menu_id");
            key = dataForm.getString("key_submenu");

            // Only the two mode strings below change the views; any other key leaves them as the
            // layout defines them.
            switch (key)
            {
                case "submenu_confirm":
                    txtContent1.setVisibility(View.VISIBLE);
                    // The note is made visible first and then hidden again when the text under
                    // "key_menu_icon" is null or empty, so "" hides it while a non-empty string is
                    // shown as typed.
                    txtNote.setVisibility(View.VISIBLE);
                    if (dataForm.containsKey("key_menu_icon")){
                        final String noteContent = dataForm.getString("key_menu_icon");

                        if (noteContent != null && noteContent.length() > 0){
                            txtNote.setVisibility(View.VISIBLE);
                            txtNote.setText(noteContent);
                        }else{
                            txtNote.setVisibility(View.GONE);
                        }
                    }

                    loginHelper = LoginHelper.getInstance();
                    // The message is the sub_menu_txt_content template with the user's company
                    // name filled in by String.format.
                    txtContent.setText(String.format(getString(R.string.sub_menu_txt_content), LoginHelper.userCompanyName()));
                    break;
                case "submenu_quick_request":
                    txtContent1.setVisibility(View.GONE);
                    txtNote.setVisibility(View.GONE);

                    // Quick-request mode shows the menu's own instruction in place of the company
                    // message.
                    txtContent.setText(data.getMenuInstruction());
                    break;
            }
        }
    }

}
