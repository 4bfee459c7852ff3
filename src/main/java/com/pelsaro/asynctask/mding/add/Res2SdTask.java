/*
 * Copies a set of drawable resources to image files under ImageUtil.RES_IMAGE on a background
 * thread. Every image is written when the directory is missing, or when it holds fewer files than
 * ActivityAddPhone.name has entries; otherwise nothing is written. Each resource id in _resid is
 * saved under the name at the same index, so the array must be at least as long as the name list.
 */
package com.pelsaro.asynctask.mding.add;

import android.content.Context;
import android.os.AsyncTask;

import com.pelsaro.easmartpower.mding.add.ActivityAddPhone;
import com.pelsaro.utils.ImageUtil;

import java.io.File;

public class Res2SdTask extends AsyncTask<Void, Void, Void> {
    private Context _Context;
    private int[] _resid;

    public Res2SdTask(Context context , int[] resid){
        this._Context = context;
        this._resid = resid;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            File dir = new File(ImageUtil.RES_IMAGE);
            if (!dir.exists()) {
                dir.mkdirs();
                for (int i = 0; i < ActivityAddPhone.name.length; i++) {
                    ImageUtil.saveBitmap2SDByResId(_Context, _resid[i], ActivityAddPhone.name[i]);
                }
            } else {
                File[] files = dir.listFiles();
                if (files.length < ActivityAddPhone.name.length) {
                    for (int i = 0; i < ActivityAddPhone.name.length; i++) {
                        ImageUtil.saveBitmap2SDByResId(_Context, _resid[i], ActivityAddPhone.name[i]);
                    }
                }
            }
        }catch (Exception ex){
            // A failure partway keeps the files already written. A later run rewrites all of them
            // if the count is still short.
            ex.printStackTrace();
        }
        return null;
    }
}
