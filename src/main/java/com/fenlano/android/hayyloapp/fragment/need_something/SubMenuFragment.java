/*
 * Lists the items of one nested "need something" submenu, reusing NeedSomethingFragment's list and
 * loading with this submenu's ID. The menu data and the client ID and name arrive as arguments.
 * initLayout reads them, runApi loads by the stored menu ID, and initAdapter adds the menu
 * instruction as a list header. Tapping an item opens either a deeper SubMenuFragment or, by its
 * menu option, a form, a quick-request confirmation or a change-service screen, each through
 * SubMenuNeedSomethingActivity.
 */
package com.fenlano.android.hayyloapp.fragment.need_something;

import android.os.Bundle;
import android.view.View;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.activity.SubMenuNeedSomethingActivity;
import com.fenlano.android.hayyloapp.adapter.items.SubMenuHeaderItem;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NeedSomethingData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NeedSomethingData.MenuData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SubMenuHeaderData;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.Utility;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class SubMenuFragment extends NeedSomethingFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasBack, FenlanoView.DisableDrawerSwipe
{
    private MenuData   menuData;

    /**
     * Client ID and name are only passed along to nested submenus and to ChangeServiceFragment,
     * and they default to "" when absent.
     */
    private String mClientIDFromWorkerView;
    private String mClientNameFromWorkerView;

    public static SubMenuFragment newInstance(NeedSomethingData.MenuData data, String clientID, String clientName)
    {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("key_menu_id", data);
        bundle.putString("key_profile_client_id", clientID);
        bundle.putString("key_client_name", clientName);

        SubMenuFragment fragment = new SubMenuFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initLayout(View view)
    {
        final DataForm dataForm = new DataForm(getArguments());
        if (dataForm.containsKey("key_menu_id"))
        {
            // menuData is set before super.initLayout, so runApi and initAdapter, which read it,
            // already see it if they are called from there.
            menuData = (MenuData) dataForm.getParcelable("key_menu_id");
        }

        super.initLayout(view);
        // The parent's header view is hidden, since the instruction appears as a list header
        // instead.
        lnHeader.setVisibility(View.GONE);

        mClientIDFromWorkerView = getArguments().getString("key_profile_client_id", "");
        mClientNameFromWorkerView = getArguments().getString("key_client_name", "");
    }

    @Override
    protected void runApi(String menuID)
    {
        // Loads with menuData's own ID, and with no menuData nothing is requested; offline, the
        // refresh and progress indicators are stopped so they do not keep spinning.
        if (Utility.isNetworkConnected())
        {
            if(menuData != null){
                super.runApi(menuData.getMenuID());
            }
        }
        else
        {
            endRefreshing();
            showProgressBar(false);
        }
    }

    @Override
    protected FlexibleAdapter initAdapter()
    {
        super.initAdapter();
        if(menuData != null){
            // The instruction is added as a scrollable header above the items, and only when menu
            // data was passed.
            mAdapter.addScrollableHeaderWithDelay(new SubMenuHeaderItem(new SubMenuHeaderData(menuData.getMenuInstruction())), 0, true);
        }
        return mAdapter;
    }

    //region Implement OnClickItemListener
    @Override
    public void onClickItemListener(MenuData data)
    {
        try
        {
            // Items that are submenus open another SubMenuFragment one level deeper with the same
            // client values; the others dispatch on their numeric menu option.
            if (data.isSubMenu())
            {
                ((SubMenuNeedSomethingActivity) getActivity()).startFragment(SubMenuFragment.newInstance(data, mClientIDFromWorkerView, mClientNameFromWorkerView), SubMenuFragment.class.getSimpleName());
            }
            else
            {
                // mở màn hình tương ứng với menu option
                switch (Integer.parseInt(data.getMenuOption()))
                {
                    // Option "1" opens the text form, "2" the confirm screen in quick-request mode
                    // with no note, and "4" the change-service screen; any other number opens
                    // nothing.
                    case 1:
                        ((SubMenuNeedSomethingActivity) getActivity()).startFragment(SubMenuFormFragment.newInstance(data.getMenuID(), data), SubMenuFormFragment.class.getSimpleName());
                        break;
                    case 2:
                        ((SubMenuNeedSomethingActivity) getActivity()).startFragment(SubMenuConfirmFragment.newInstance("submenu_quick_request", data, null), SubMenuFormFragment.class.getSimpleName());
                        break;
                    case 4:
                        ((SubMenuNeedSomethingActivity) getActivity()).startFragment(ChangeServiceFragment.newInstance(data, mClientIDFromWorkerView, mClientNameFromWorkerView), SubMenuFormFragment.class.getSimpleName());
                        break;
                }
            }
        }
        catch (Exception e)
        {
            // A non-numeric option or a host that is not SubMenuNeedSomethingActivity throws
            // inside the try, and the tap then only prints the stack trace.
            e.printStackTrace();
        }
    }
    //endregion

    @Override
    public void showProgressBar(boolean isShow)
    {
        // Without a bound progressBar the call does nothing.
        if(progressBar != null){
            progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
