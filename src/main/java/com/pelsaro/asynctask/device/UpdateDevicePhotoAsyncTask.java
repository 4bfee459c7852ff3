/*
 * Uploads a new device photo and records its file name as the device's image path. Parameters
 * arrive in the order session id, file name, photo data, MAC. Any reply, successful or not,
 * updates the local database and reports 2340 or 2341. An offline user gives 321, a failed request
 * gives 4, and no connection gives 34 with a disconnect text.
 */
package com.pelsaro.asynctask.device;

import android.content.Context;
import android.util.Log;

import com.velneria.vo.asyncJson.device.JsonDevicePhotoInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

/**
 * 更换头像的异步线程
 * 
 */
public class UpdateDevicePhotoAsyncTask extends BaseAsyncTask {
    private Context context;
    private DeviceInfoVO curDevice;
    private String fileName;
    private String photo;
    private String mac;
    private ReturnObj result;

    public UpdateDevicePhotoAsyncTask(Context context, BaseActivity.MessageHandler handler, DeviceInfoVO deviceInfo) {
        super(context, handler);
        this.context = context;

        curDevice = deviceInfo;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        sessionId = (params[0]);
        fileName = (params[1]);
        photo = (params[2]);
        mac = (params[3]);
        what = 34;
        boolean isConnected = NetWorkUtil.isConnectInternet(mContext.get());

        if (isConnected) {
            // The request carries the four parameters unchanged; the photo is sent as the string
            // it was given.
            JsonDevicePhotoInfo info = new JsonDevicePhotoInfo();
            info.setSessionId(sessionId);
            info.setFileName(fileName);
            info.setPhoto(photo);
            info.setMac(mac);
            try {
                result = saveToServer(info, "updateAppPhoto");
                //服务器返回消息
                if(result.isSucc()){
            	    what = 2340;
           
                }else{        	
            	    what = 2341;
	           
                }
                Log.i("tag","返回的消息是"+result.getMsg());
                //成功或者失败都更新本地数据库
                curDevice.setImgPath(fileName);
                // The image path is saved locally whether or not the server accepted the photo,
                // but not when the call throws.
                DeviceInfoController deviceController = new DeviceInfoController(mContext.get());
                deviceController.updateDeviceInfo(curDevice);
                msg = "";

            } catch (UserOffLineException e) {
                what = 321;
                msg = (e.getMessage());
            } catch (RequestFailException e) {
                what = 4;
                msg = e.getMessage();
            }

        } else {
            what = (34);

            msg = mContext.get().getString(R.string.m_network_disconnect);
        }

        // Exactly one message is posted per run, and the return value is always null.
        sendMessageOut(what, msg);
        return null;

    }

}
