/*
 * Base for fragments hosted by a BaseActivity that implements CallBacks. onAttach keeps a weak
 * reference to the activity, replaces the no-op callback with the activity itself, fetches the
 * EAApplication and then calls the subclass's initMessageHandler(), so m_handler is set up only
 * after eaApp exists. onDetach clears the activity reference and drops the application pointer.
 */
package com.pelsaro.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {

    public WeakReference<BaseActivity> mActivity;

    protected BaseActivity.MessageHandler m_handler;

    public static final String TAG = "fragment";

    protected EAApplication eaApp;

    /**
     * Starts as a no-op callback, so messages sent before onAttach are simply ignored.
     */
    protected CallBacks mCallBack = sDummyCallbacks;

    public interface CallBacks {
        public void onChanged(Message msg);
    }

    private static CallBacks sDummyCallbacks = new CallBacks() {

        @Override
        public void onChanged(Message msg) {
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.v(TAG, "on Attach");

        mActivity = new WeakReference<BaseActivity>((BaseActivity) activity);

        try {
            // A host that does not implement CallBacks makes attaching fail with an exception
            // naming that host.
            mCallBack = (CallBacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement CallBacks");
        }

        initActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v(TAG, "onDetach");
        mActivity.clear();
        eaApp = null;
    }

    private void initActivity() {
        eaApp = (EAApplication) mActivity.get().getApplication();
        initMessageHandler();
    }

    public abstract void onStateChanged(Message msg);

    protected abstract void initMessageHandler();
}
