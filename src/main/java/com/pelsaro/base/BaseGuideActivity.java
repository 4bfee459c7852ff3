/*
 * Activity base that lets one listener hear the back key. onKeyDown notifies the registered
 * OnGuideBackClicked, if any, and still passes every key on to default handling, so back keeps its
 * normal effect after the callback.
 */
package com.pelsaro.base;

import android.view.KeyEvent;

public abstract class BaseGuideActivity extends BaseActivity {

    public interface OnGuideBackClicked {
        public void onBackClicked();
    }

    private OnGuideBackClicked onGuideBackClicked;

    public void setOnGuideBackClicked(OnGuideBackClicked onGuideBackClicked) {
        this.onGuideBackClicked = onGuideBackClicked;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (onGuideBackClicked != null) {
                onGuideBackClicked.onBackClicked();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
