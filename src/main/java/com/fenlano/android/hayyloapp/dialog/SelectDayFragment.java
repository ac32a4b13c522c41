/*
 * The caller passes the EditText through setEditText before showing the dialog. On creation, the
 * seven days are checked according to the field's comma-separated text. Each item click rewrites
 * the field at once: its text becomes names like "Mon, Wed" and its tag becomes numbers like
 * "1#3". Done and back only close the dialog, because the field is already up to date. An instance
 * rebuilt without an EditText closes itself.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.SelectDayAdapter;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SelectDay;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for picking days of the week into an EditText.
 */
public class SelectDayFragment extends DialogFragment implements View.OnClickListener, SelectDayAdapter.Listener {
    /**
     * protected, so subclasses can reach the Done button and back container.
     */
    protected ArimoRegularButton btnDone;
    protected LinearLayout lnBack;
    private EditText edtDays;
    private SelectDayAdapter selectDayAdapter;
    /**
     * The list order, Monday to Sunday, is what getDayFormat turns into the numbers 1 to 7.
     */
    private List<SelectDay> mDayDisplay;
    private View rootView;

    public static SelectDayFragment newInstance() {
        SelectDayFragment fragment = new SelectDayFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_day, container, false);
        // Recreated by the framework (after a rotation), it has no field to fill, so it closes
        // without showing.
        if (edtDays == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return rootView;
        }
        initView(rootView);
        initRecycleView(rootView);
        return rootView;
    }

    private void initRecycleView(View view) {
        initDayOfWeekDisplay();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        selectDayAdapter = new SelectDayAdapter(getActivity());
        selectDayAdapter.setListener(this);
        recyclerView.setAdapter(selectDayAdapter);

        // set line divider
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.reminder_gray)
                .build());
        // setEditText is called before the view is created; onCreateView closes a dialog without it.
        setDataFrom(edtDays);
    }

    private void initDayOfWeekDisplay() {
        // A fresh list on each creation, so checks from an earlier showing do not carry over; the
        // EditText text is the only thing that restores them.
        mDayDisplay = new ArrayList<>();
        mDayDisplay.add(new SelectDay("Mon", false));
        mDayDisplay.add(new SelectDay("Tue", false));
        mDayDisplay.add(new SelectDay("Wed", false));
        mDayDisplay.add(new SelectDay("Thu", false));
        mDayDisplay.add(new SelectDay("Fri", false));
        mDayDisplay.add(new SelectDay("Sat", false));
        mDayDisplay.add(new SelectDay("Sun", false));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both close the dialog without saving, because each item click has already written to the
        // EditText.
        if (i == R.id.btnDone || i == R.id.lnBack) {
            dismiss();
        }
    }

    public void setEditText(EditText editText) {
        edtDays = editText;
    }

    private void setDataFrom(EditText edtDays) {
        String data = edtDays.getText().toString();
        // Each comma-separated piece is trimmed and compared exactly with the day names. Unknown
        // pieces match nothing, and an empty field leaves every day unchecked.
        String[] collections = data.split(",");
        for (String day : collections) {
            for (int k = 0; k < mDayDisplay.size(); k++) {
                if (mDayDisplay.get(k).getDay().equals(day.trim())) {
                    mDayDisplay.get(k).setChecked(true);
                }
            }
        }
        selectDayAdapter.setSelectDayList(mDayDisplay);
    }

    @Override
    public void onClickItemListener() {
        String mDays = null;
        String mDaysFormat = null;
        for (SelectDay data : selectDayAdapter.getSelectDayList()) {
            if (data.isChecked()) {
                // Days are added in list order. With Mon and Wed checked, mDays becomes "Mon, Wed"
                // and mDaysFormat becomes "1#3".
                mDays = String.format("%s%s", TextUtils.isEmpty(mDays) ? "" : mDays + ", ", data.getDay());
                mDaysFormat = String.format("%s%d", TextUtils.isEmpty(mDaysFormat) ? "" : mDaysFormat + "#", getDayFormat(data.getDay()));
            }
        }
        // If nothing is checked, both values stay null: setText(null) empties the field and the
        // tag is cleared to null.
        edtDays.setText(mDays);
        edtDays.setTag(mDaysFormat);
    }

    /**
     *  Get day format: 1-based position of the day, Monday being 1.
     */
    public int getDayFormat(String day) {
        // The name must match exactly, case included. Tue gives 2 and Sun gives 7; any name not in
        // the list throws IllegalArgumentException.
        int dayFormatConverPHP = 0;
        for (int k = 0; k < mDayDisplay.size(); k++) {
            if (mDayDisplay.get(k).getDay().equals(day)) {
                dayFormatConverPHP = k + 1;
                return dayFormatConverPHP;
            }
        }
        throw new IllegalArgumentException("getDayFormat");
    }

    private void initView(View view) {
        lnBack = (LinearLayout) view.findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        btnDone = (ArimoRegularButton) view.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
    }
}
