/*
 * Builds an air-conditioner template for one remote setting by checking which mode and
 * wind-direction keys are stored for it, and fills fixed defaults for everything else. It sends
 * the template object with code 407, or code 408 with an empty message if anything throws.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.attach.AttachControllerAirTemplateInfo;
import com.velneria.vo.enums.EAAirEnum;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.attach.AttachRemoteController;

/**
 * 刷新空调模板信息
 */
public class RefreshAirTemplateInfoAsyncTask extends BaseAsyncTask {
    private String mSettingId;

    public RefreshAirTemplateInfoAsyncTask(Context context, BaseActivity.MessageHandler handler, String settingId) {
        super(context, handler);
        this.mSettingId = settingId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            AttachControllerAirTemplateInfo airTemp = new AttachControllerAirTemplateInfo();
            AttachRemoteController arc = new AttachRemoteController(mContext.get());
            boolean isModelWarnExist = arc.queryRelativeKey2ValueInfoByKey(mSettingId, EAAirEnum.ModelEnum.warn.toString(), "");
            boolean isModelCoolExist = arc.queryRelativeKey2ValueInfoByKey(mSettingId, EAAirEnum.ModelEnum.cool.toString(), "");
            // Mode switching is enabled only when both the warn and the cool keys exist.
            airTemp.setModelEnable(isModelWarnExist && isModelCoolExist);// 模式是否可用
            // Cool is the default whenever its key exists; otherwise warn is chosen, even when its
            // key is absent as well.
            if (isModelCoolExist) {
                airTemp.setDefaultModel(EAAirEnum.ModelEnum.cool);
            } else {
                airTemp.setDefaultModel(EAAirEnum.ModelEnum.warn);
            }
            // Wind speed is always enabled with a low default, and the temperature default is 22,
            // whatever keys are stored.
            airTemp.setWindSpeedEnable(true);// 风速是否可用
            airTemp.setDefaultWindSpeed(EAAirEnum.WSpeedEnum.low);
            // The wind-direction lookups pass "@" as the third argument, where the mode lookups
            // pass "".
            boolean isWindAutoExist = arc.queryRelativeKey2ValueInfoByKey(mSettingId, EAAirEnum.WindEnum.auto.toString(), "@");
            boolean isWindManulExist = arc.queryRelativeKey2ValueInfoByKey(mSettingId, EAAirEnum.WindEnum.manual.toString(), "@");
            airTemp.setWindDirEnable(isWindAutoExist && isWindManulExist);
            // Manual is the default direction when its key exists; otherwise auto is used.
            if (isWindManulExist) {
                airTemp.setDefaultWindDir(EAAirEnum.WindEnum.manual);
            } else {
                airTemp.setDefaultWindDir(EAAirEnum.WindEnum.auto);
            }
            airTemp.setDefaultTemperature(22);
            what = 407;
            sendMessageOut(what, airTemp);
        } catch (Exception e) {
            what = 408;
            sendMessageOut(what, "");
        }
        return null;
    }
}
