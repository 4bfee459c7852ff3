/*
 * Fills an infrared key-send request. sendKeyReq marks the request as a send command with the
 * current timestamp and request mode. It then sets a code-type payload carried as a single packet,
 * with fixed ir_b and ir_k values.
 */
package com.pelsaro.utils;

import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EAAcyType;
import com.pelsaro.net.DeviceNetworkUtil;

public class KeyUtil {

	private static final String TAG = "keyUtil";

	public static void keyStudyReq(String key, DeviceInfoVO curDevice, DeviceNetworkUtil sensorOperater) {
	}

	public static void sendKeyReq(String key, DeviceInfoVO curDevice, DeviceNetworkUtil sensorOperater, CommonAcy acy) {
		AcySendKey sendkey = new AcySendKey();
		sendkey.setD_cmd(EAAcyType.DCmd.SEND);
		sendkey.setT_stmp(Util.getTimeStemp());
		sendkey.setRemote(EAAcyType.Remote.REQUEST);
		// The payload goes as one packet: total count "1", and this packet's index "0".
		sendkey.setP_sum("1");
		sendkey.setP_index("0");
		sendkey.setP_attr(EAAcyType.Attr.CODE);
		String irk = "AAAAAAAAAAAAAAAf//////4HwPgfA+B8D4HwPgf/+B//4H//gf/+B//4H//gf/+B//4HwP//A+B//4HwPgfA+B//4HwP//AeB//4H//gf/+B//4H///////////////////////////////////////////////////////////////////gAAAAAAAAAAAAAAf//+AA";
		sendkey.setIr_b("04a9");
		sendkey.setIr_k(irk);
	}
}
