/*
 * Shows one quick function on a panel page, reloading it by the id argument on every refreshUI,
 * and sends it to the app's service when run. The run button and the volume keys share doExecute,
 * which starts the service and closes the host activity. mActivity and m_handler come from
 * BaseFragment, so the host must still be reachable when they are used.
 */
package com.pelsaro.easmartpower.mding.suspend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.data.Defines;
import com.pelsaro.easmartpower.mding.main.fragment.BaseAppFragment;

import java.lang.ref.WeakReference;

/**
 * Page of the floating panel for the user's only socket or IR setting (argument "id"): its title
 * and a button that runs it through the service; the volume keys run it too.
 */
public class MSuspendBaseFragment extends BaseAppFragment {

    private int mId;
    private MConfigInfoVO mInfo;
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before the fragment is created; the id defaults to 0.
        mId = getArguments().getInt("id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.mding_suspend_single, container, false);
        // The root view is kept in the inherited weak field.
        mContentView = new WeakReference<View>(layoutView);
        mTitle = (TextView) layoutView.findViewById(R.id.mding_suspend_single_title);
        layoutView.findViewById(R.id.mding_suspend_single_run).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doExecute();
            }
        });
        // Loads the data only once the title view exists, so the title can be filled at once.
        refreshUI();
        return layoutView;
    }

    @Override
    public void refreshUI() {
        // Reloaded from storage every time, so a rename or a gesture change is picked up.
        mInfo = new MAppDataController(getActivity()).queryMAppConfigInfo(mId);
        // Before onCreateView, mTitle is null and only the data is refreshed.
        if (mTitle != null && mInfo != null) {
            mTitle.setText(mInfo.getTitle());
        }
    }

    @Override
    public void setGestureComplete(int position, int gestureType) {
        // A gesture choice only triggers a reload on this single-function page.
        refreshUI();
    }

    /**
     * A volume key on this page runs the quick function.
     */
    public void onKeyDown(int keyCode) {
        // Other keys are ignored. The host must forward key codes here, because a fragment gets no
        // key events of its own.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            doExecute();
        }
    }

    private void doExecute() {
        // Nothing is sent and nothing is closed until a function has been loaded.
        if (mInfo == null) {
            return;
        }
        Intent service = new Intent(Defines.action_service_do);
        // The host activity supplies the package and the context, and the service intent is
        // limited to this app's package.
        service.setPackage(mActivity.get().getPackageName());
        service.putExtra(Defines.action_service_doId, mInfo.getId());
        mActivity.get().startService(service);
        // Calling doFinish on the host closes the whole panel after one run.
        mActivity.get().doFinish();
    }

    @Override
    public void onStateChanged(Message msg) {
    }

    @Override
    protected void initMessageHandler() {
        // Creates an inner-class instance of the host's MessageHandler, bound to the host.
        m_handler = mActivity.get().new MessageHandler();
    }
}
