/*
 * Turns a setting's raw key/value entries into air-conditioner key entries and arranges them by
 * mode, then temperature, then wind. The result is written into the map and list the caller passed
 * in. Each entry's key is parsed into mode, temperature and wind, and entries whose key does not
 * parse or whose value is empty are dropped. Per mode, the caller's map receives a
 * temperature-keyed map of entries, and the caller's list receives all kept entries flattened in
 * that grouped order. Code 385 with an empty message is sent whether or not an exception cut the
 * work short.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.vo.attach.AttachControllerAirKey2ValueVO;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.enums.EAAirModelEnum;
import com.velneria.vo.enums.EAAirWindEnum;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.AttachManager;
import com.pelsaro.commons.GroupUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RefreshAttachAirKeyInfoAsyncTask extends BaseAsyncTask {
    /**
     * Caller-owned output, filled in place. When it is null it is skipped.
     */
    private Map<EAAirModelEnum, Map<String, List<AttachControllerAirKey2ValueVO>>> mKey2ValueMap;
    /**
     * Input entries to convert; the list itself is only read.
     */
    private List<AttachControllerKey2ValueVO> mKey2Values;
    /**
     * Caller-owned flat output list, cleared and refilled in place. When it is null it is skipped.
     */
    private List<AttachControllerAirKey2ValueVO> mAirKey2Values;

    public RefreshAttachAirKeyInfoAsyncTask(Context context, BaseActivity.MessageHandler handler, Map<EAAirModelEnum, Map<String, List<AttachControllerAirKey2ValueVO>>> key2ValueMap, List<AttachControllerKey2ValueVO> key2Values, List<AttachControllerAirKey2ValueVO> airKey2Values) {
        super(context, handler);
        this.mKey2ValueMap = key2ValueMap;
        this.mKey2Values = key2Values;
        this.mAirKey2Values = airKey2Values;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            List<AttachControllerAirKey2ValueVO> airKey2Values = new ArrayList<AttachControllerAirKey2ValueVO>();
            for (AttachControllerKey2ValueVO key2Value : mKey2Values) {
                AttachControllerAirKey2ValueVO tempVO = new AttachControllerAirKey2ValueVO();
                key2Value.clone(tempVO);
                // The key is read from tempVO after key2Value.clone(tempVO). The returned array is
                // used as model, temperature and wind, in that order.
                Object[] objs = AttachManager.getNormalModelAndTemp(tempVO.getKey());
                if (objs != null && !TextUtils.isEmpty(key2Value.getValue())) {
                    tempVO.setModel((EAAirModelEnum) objs[0]);
                    // A temperature that is not numeric throws here. The outer catch then ends the
                    // whole refresh, so the output may be only partly filled.
                    tempVO.setTemperature(Integer.parseInt(objs[1].toString()));
                    tempVO.setWind((EAAirWindEnum) objs[2]);
                    airKey2Values.add(tempVO);
                }
            }

            // 按模式进行分组
            Map<EAAirModelEnum, List<AttachControllerAirKey2ValueVO>> tempMap = GroupUtil.group(airKey2Values, new GroupUtil.GroupBy<EAAirModelEnum>() {
                @Override
                public EAAirModelEnum groupby(Object obj) {
                    AttachControllerAirKey2ValueVO infoVO = (AttachControllerAirKey2ValueVO) obj;
                    return infoVO.getModel();
                }
            });

            if (tempMap != null) {
                Iterator<Map.Entry<EAAirModelEnum, List<AttachControllerAirKey2ValueVO>>> iterator = tempMap.entrySet().iterator();
                // The map and the list are cleared only when grouping returned a result.
                if (mKey2ValueMap != null) {
                    mKey2ValueMap.clear();
                }
                if (mAirKey2Values != null) {
                    mAirKey2Values.clear();
                }
                while (iterator.hasNext()) {
                    // 将同一模式下的数据转为排序（温度从低到高）
                    Map.Entry<EAAirModelEnum, List<AttachControllerAirKey2ValueVO>> entry = iterator.next();
                    List<AttachControllerAirKey2ValueVO> list = entry.getValue();
                    // Sorting happens before grouping by temperature, so each temperature group
                    // keeps entries in ascending order.
                    Collections.sort(list, new Comparator<AttachControllerAirKey2ValueVO>() {
                        @Override
                        public int compare(AttachControllerAirKey2ValueVO src, AttachControllerAirKey2ValueVO dest) {
                            return Integer.valueOf(src.getTemperature()).compareTo(Integer.valueOf(dest.getTemperature()));
                        }
                    });

                    // 将同一模式下的数据按温度进行分组
                    Map<String, List<AttachControllerAirKey2ValueVO>> temperatureMap = GroupUtil.group(list, new GroupUtil.GroupBy<String>() {
                        @Override
                        public String groupby(Object obj) {
                            AttachControllerAirKey2ValueVO infoVO = (AttachControllerAirKey2ValueVO) obj;
                            // The grouping key is the temperature as a string; 22 becomes "22".
                            return String.valueOf(infoVO.getTemperature());
                        }
                    });
                    if (temperatureMap != null) {
                        Iterator<Map.Entry<String, List<AttachControllerAirKey2ValueVO>>> windIterator = temperatureMap.entrySet().iterator();
                        // 对同一温度下的数据按风向进行排序
                        while (windIterator.hasNext()) {
                            Map.Entry<String, List<AttachControllerAirKey2ValueVO>> windEnty = windIterator.next();
                            List<AttachControllerAirKey2ValueVO> windList = windEnty.getValue();
                            Collections.sort(windList, new Comparator<AttachControllerAirKey2ValueVO>() {
                                @Override
                                public int compare(AttachControllerAirKey2ValueVO src, AttachControllerAirKey2ValueVO dest) {
                                    // Inside one temperature, entries are ordered ascending by the
                                    // wind value's compareTo.
                                    return src.getWind().compareTo(dest.getWind());
                                }
                            });
                            if (mAirKey2Values != null) {
                                // Entries are appended in the iteration order of GroupUtil's maps,
                                // first by mode and then by temperature, with wind order inside
                                // each group.
                                mAirKey2Values.addAll(windList);
                            }
                        }
                        if (mKey2ValueMap != null) {
                            // The whole temperature map is stored under its mode. When
                            // temperatureMap is null, that mode is left out of both outputs.
                            mKey2ValueMap.put(entry.getKey(), temperatureMap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed, so any partly filled outputs stay as they are and the
            // finish message is still sent.
            e.printStackTrace();
        }
        what = 385;
        msg = "";
        sendMessageOut(what, msg);
        return null;
    }
}
