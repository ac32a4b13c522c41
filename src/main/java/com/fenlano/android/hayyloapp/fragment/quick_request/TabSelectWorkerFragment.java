/*
 * Shows one worker's profile inside the worker pager: an avatar, the full name, the company, the
 * skills and the introduction. All of these come from a single Parcelable WorkerData stored in the
 * arguments, and nothing is fetched apart from the avatar image.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestListWorkerResponse;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

public class TabSelectWorkerFragment extends Fragment {

    /**
     * Differs in case from SelectWorkerFragment.KEY_WORKER_DATA, so the two keys are not
     * interchangeable.
     */
    public static final String KEY_WORKER_DATA = "key_worker_data";

    private CircularNetworkImageView ivAvatar;
    private ArimoRegularTextView txtName;
    private ArimoRegularTextView txtCategory;
    private ArimoRegularTextView txtSkill;
    private ArimoRegularTextView txtAboutme;

    public TabSelectWorkerFragment() {
    }

    /**
     * Stores the worker in the arguments so that the page can rebuild its content after the system
     * recreates it.
     */
    public static TabSelectWorkerFragment newInstance(QuickRequestListWorkerResponse.WorkerData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_WORKER_DATA, data);
        TabSelectWorkerFragment tabSelectWorkerFragment = new TabSelectWorkerFragment();
        tabSelectWorkerFragment.setArguments(bundle);
        return tabSelectWorkerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_select_worker, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        // get widget
        ivAvatar = (CircularNetworkImageView) view.findViewById(R.id.ivAvatar);
        txtName = (ArimoRegularTextView) view.findViewById(R.id.txtName);
        txtCategory = (ArimoRegularTextView) view.findViewById(R.id.txtCategory);
        txtSkill = (ArimoRegularTextView) view.findViewById(R.id.txtSkill);
        txtAboutme = (ArimoRegularTextView) view.findViewById(R.id.txtAboutme);

        // get data from arguments
        DataForm dataForm = new DataForm(getArguments());
        // Without the worker argument, the views keep their layout defaults.
        if (dataForm.containsKey(KEY_WORKER_DATA)) {
            final QuickRequestListWorkerResponse.WorkerData workerData = (QuickRequestListWorkerResponse.WorkerData) dataForm.getParcelable(KEY_WORKER_DATA);
            // The image download waits until the avatar view has a measured size, so the picture
            // is center-cropped to the real view size, with a gray default avatar as placeholder.
            UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int width, int height) {
                    Utility.downloadImageScaleCenterCrop(workerData.getWorkerAvatar(),
                            ivAvatar, R.drawable.avatar_default_gray, width, height);
                }
            });
            // Shows first and last name joined by one space.
            txtName.setText(workerData.getWorkerFirstName() + " " + workerData.getWorkerLastName());
            txtCategory.setText(workerData.getCompanyName());
            // Skills are shown as a single comma-separated line, for example "Cleaning, Ironing".
            txtSkill.setText(TextUtils.join(", ", workerData.getSkillList()));
            txtAboutme.setText(workerData.getWorkerIntroduce());
        }
    }
}
