/*
 * Queries the activities that match the launcher intent and keeps one entry per package, skipping
 * this app's own. Each entry gets a label, a version name and the path of its saved icon. The
 * ArrayList goes out in message 290. An exception in the listing ends the loop but the entries
 * gathered so far are still sent, so 290 always follows 1.
 */
package com.pelsaro.asynctask.mding.add;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.velneria.vo.mding.add.LocalAppInfo;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Task of listing the apps installed on the phone (those the launcher can start, this app left
 * out) through the PackageManager. Each app's icon is saved as ImageUtil.LOCAL_APP_ICON/PACKAGE.png.
 * Sends 1 (progress) first and 290 with the ArrayList of LocalAppInfo under "msg" at the end.
 */
public class GetLoclAppInfoTask extends BaseAsyncTask {

    public GetLoclAppInfoTask(Context context, BaseActivity.MessageHandler handler) {
        super(context, handler);
    }

    @Override
    protected Boolean doInBackground(String... args) {
        this.sendMessageOut(1, "");
        ArrayList<LocalAppInfo> apps = new ArrayList<LocalAppInfo>();
        try {
            Context context = this.mContext.get();
            PackageManager pm = context.getPackageManager();
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            // One app can match with several launcher activities; these are merged below.
            List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
            Set<String> packages = new HashSet<String>();
            for (ResolveInfo info : infos) {
                String packageName = info.activityInfo.packageName;
                // Set.add returns false for a package already seen, so the first matching
                // activity's label and icon are the ones kept. The own package is skipped before
                // it is added.
                if (packageName.equals(context.getPackageName()) || !packages.add(packageName)) {
                    continue;
                }
                LocalAppInfo app = new LocalAppInfo();
                app.packageName = packageName;
                CharSequence label = info.loadLabel(pm);
                // Falls back to the package name when no label loads.
                app.title = label == null ? packageName : label.toString();
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    app.version = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // The package can be gone between the query and this call; the version is then
                    // empty.
                    app.version = "";
                }
                // The icon comes from the matched activity, which can differ from the app's icon.
                app.imagePath = saveIcon(info.loadIcon(pm), packageName);
                apps.add(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even when the list is empty.
        this.sendMessageOut(290, apps);
        return null;
    }

    private String saveIcon(Drawable icon, String packageName) {
        if (icon == null) {
            // No icon means an empty path.
            return "";
        }
        try {
            // Example: package com.example.app is saved as ImageUtil.LOCAL_APP_ICON +
            // "/com.example.app.png". The value saveBitmap2SD returns becomes imagePath.
            String path = ImageUtil.LOCAL_APP_ICON + File.separator + packageName + ".png";
            return ImageUtil.saveBitmap2SD(ImageLoadUtil.drawableToBitmap(icon), path);
        } catch (Exception e) {
            // Any failure while saving also leaves an empty path.
            return "";
        }
    }
}
