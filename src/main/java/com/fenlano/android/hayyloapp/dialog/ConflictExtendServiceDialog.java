/*
 * Shows a frameless popup that lists the shift conflicts passed in its arguments, under two lines
 * of text built from two names. newInstance packs both names and the conflict list into the
 * fragment arguments. initLayout hands the root view to initView, which binds the views, fills
 * both texts and adds one list item per conflict entry. The back icon dismisses the popup, and the
 * confirm button reports to the listener set through setListener.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.ConflictExtendServiceItem;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ServiceConflictResponse;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;

public class ConflictExtendServiceDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {
    /**
     * Argument keys: NAME_1 fills the content text, NAME_2 fills the header in txtName, and the
     * third key holds the parcelable conflict list.
     */
    public static final String NAME_1 = "name_1";
    public static final String NAME_2 = "name_2";
    public static final String KEY_SHIFT_CONFLICT_LIST = "key_shift_conflict_list";

    private ImageView ivBack;
    private ArimoRegularTextView txtName;
    private ArimoRegularTextView txtContent;
    private RecyclerView recyclerView;
    private ArimoRegularButton btnConfirm;

    /**
     * Stays null until setListener is called, and while null the confirm button does nothing.
     */
    private DialogInterface.OnClickListener listener;

    /**
     * Values go into the arguments Bundle rather than fields, so the framework can restore them
     * when it re-creates the fragment.
     */
    public static ConflictExtendServiceDialog newInstance(String name1, String name2, ArrayList<ServiceConflictResponse.ShiftConflictList> shiftConflictList) {
        Bundle args = new Bundle();
        args.putString(NAME_1, name1);
        args.putString(NAME_2, name2);
        args.putParcelableArrayList(KEY_SHIFT_CONFLICT_LIST, shiftConflictList);
        ConflictExtendServiceDialog fragment = new ConflictExtendServiceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_conflict_extend_service;
    }

    @Override
    public void initLayout(View rootView) {
        initView(rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                dismiss();
                break;
            case R.id.btnConfirm:
                if (listener != null) {
                    // Always reports BUTTON_NEGATIVE with the current dialog, and does not dismiss
                    // the popup itself.
                    listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }

                break;
            default:
                break;
        }
    }

    private void initView(View rootView) {
        ivBack = rootView.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        txtContent = rootView.findViewById(R.id.txtContent);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        txtName = rootView.findViewById(R.id.txtName);

        DataForm form = new DataForm(getArguments());
        // A missing NAME_1 puts an empty string into the format, so the sentence still renders
        // without a name.
        txtContent.setText(String.format(getString(R.string.conflict_extend_service_txt_content), form.getString(NAME_1, "")));
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(createItemDecoration());
        // Starts with no items; the loop below adds each conflict entry in list order.
        FlexibleAdapter<ConflictExtendServiceItem> adapter = new FlexibleAdapter<>(null);
        recyclerView.setAdapter(adapter);
        txtName.setText(String.format(getString(R.string.conflict_extend_service_txt_content_header), form.getString(NAME_2, "")));
        // list shift
        if (form.containsKey(KEY_SHIFT_CONFLICT_LIST)) {
            for (ServiceConflictResponse.ShiftConflictList shift : form.<ServiceConflictResponse.ShiftConflictList>getParcelableArrayList(KEY_SHIFT_CONFLICT_LIST)) {
                adapter.addItem(new ConflictExtendServiceItem(shift));
            }
        }
    }

    /**
     * Protected, so a subclass can return a different decoration; this one draws a gray divider
     * whose thickness comes from a dimension resource.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .drawable(R.drawable.divider_color_gray)
                .size(getResources().getDimensionPixelOffset(R.dimen.view_line_gray_size))
                .build();
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
