/*
 * Shows any layout chosen by resource id, fills chosen TextViews with text and reports a tap on
 * one chosen view through Listener. The layout id travels in the fragment arguments and is read in
 * onCreate. The text pairs and the button id are plain fields and must be set before the view is
 * built.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;

import java.util.List;

public class DynamicLayoutDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {

    private int mLayoutID;
    private int mBtnID;
    private Listener mListener;
    /**
     * Each pair holds a TextView id (first) and the text to put in it (second).
     */
    List< Pair<Integer, String> > mDataDynamic;

    public static DynamicLayoutDialog newInstance(int layoutID){
        Bundle bundle = new Bundle();
        bundle.putInt("layoutID",layoutID);
        DynamicLayoutDialog dialog = new DynamicLayoutDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
        // Read after super.onCreate; setLayoutResourceId returns this value.
        mLayoutID = getArguments().getInt("layoutID");
    }

    @Override
    public void initLayout(View rootView) {
        initView(rootView);
    }

    @Override
    public int setLayoutResourceId() {
        return mLayoutID;
    }

    private void initView(View rootView){
        // Any exception ends setup silently, and one thrown while filling a pair also skips the
        // button wiring after it.
        try {
            if(mDataDynamic != null){
                for (int i = 0; i < mDataDynamic.size(); i++) {
                    ((TextView)rootView.findViewById(mDataDynamic.get(i).first)).setText(mDataDynamic.get(i).second);
                }
            }
            rootView.findViewById(mBtnID).setOnClickListener(this);
        }catch (Exception e){}
    }

    @Override
    public void onClick(View view) {
        // The dialog stays open; the listener decides whether to dismiss it. mBtnID is 0 until
        // setOnClick is called.
        if(view.getId() == mBtnID){
            if(mListener != null)
                mListener.onFinishListener();
        }
    }

    public interface Listener{
        void onFinishListener();
    }

    public void setDynamicContent(List< Pair<Integer, String> > dataDynamic){
        mDataDynamic = dataDynamic;
    }

    /**
     * btnID must be the id of a view inside the layout; it is wired when the view is built.
     */
    public void setOnClick(int btnID, Listener listener){
        mBtnID = btnID;
        mListener = listener;
    }
}
