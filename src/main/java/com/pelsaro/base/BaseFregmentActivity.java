/*
 * Activity base that adds nothing beyond forwarding onCreate to BaseActivity.
 */
package com.pelsaro.base;

import android.os.Bundle;

public abstract class BaseFregmentActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
