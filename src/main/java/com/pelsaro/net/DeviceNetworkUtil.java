/*
 * LAN side of socket discovery and control. sendPackage starts a background thread that broadcasts
 * a search packet each round and, for the rest of the round, reads datagrams on the same socket
 * and forwards their text to the handler. refreshDeviceInfo and switchDevice each send one
 * EaBoxInfo packet to a single socket through CommunicationsDevice: the first on its own thread
 * with the reply going to the handler, the second blocking the caller. The static helpers build
 * packets, listen for new sockets' announcements and turn search answers into DeviceInfoVO values.
 */
package com.pelsaro.net;

import android.os.Handler;
import android.util.Log;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.attach.remote.EaBoxInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EADeviceState;
import com.velneria.vo.json.udp.UDPReturnInfo;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.utils.CommunicationsDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Collections;

/**
 * 局域网设备搜索: searches the sockets by UDP at the broadcast address setting (port
 * UDPReturnInfo.PORT) and hands each answer (UDPReturnInfo JSON) to the handler as 114 "msg";
 * asks one socket for its state and part (refreshDeviceInfo).
 */
public class DeviceNetworkUtil {

	private static final String TAG = "DeviceNetworkUtil";

	/** port a newly provisioned socket announces itself to (UDPReturnInfo JSON) */
	public static final int ANNOUNCE_PORT = 18603;

	/** what of a search answer */
	public static final int WHAT_UDP = 114;

	/**
	 * Upper bound in ms of one receive wait, so a stop is noticed within half a second even when
	 * spaceTime is long.
	 */
	private static final int RECEIVE_TIME = 500;

	private final Handler mHandler;

	/**
	 * These are volatile because the caller's thread sets them while the search thread reads them
	 * in its loops.
	 */
	private volatile boolean mIsStop;
	private volatile boolean mIsPause;

	public DeviceNetworkUtil(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Starts searching every spaceTime ms on its own thread until stopSendPackage.
	 */
	public void sendPackage(final int spaceTime) {
		// Each call starts another thread, and all of them share these flags, so one
		// stopSendPackage ends them all.
		mIsStop = false;
		new Thread("udp-search") {
			@Override
			public void run() {
				DatagramSocket socket = null;
				try {
					socket = new DatagramSocket();
					socket.setBroadcast(true);
					// A datagram longer than 2048 bytes is cut to that length.
					byte[] buf = new byte[2048];
					while (!mIsStop) {
						// The round's end is fixed before sending, so time spent sending counts
						// toward spaceTime.
						long next = System.currentTimeMillis() + spaceTime;
						// While paused, the thread keeps running and receiving but neither sends
						// nor forwards anything.
						if (!mIsPause) {
							sendSearch(socket);
						}
						long left;
						while (!mIsStop && (left = next - System.currentTimeMillis()) > 0) {
							// Each wait lasts the shorter of the time left and RECEIVE_TIME. For
							// example, spaceTime 3000 with no replies gives six 500 ms waits. A
							// reply ends a wait early, is forwarded, and the loop waits again for
							// what is left.
							String text = receiveText(socket, buf, (int) Math.min(left, RECEIVE_TIME));
							if (text != null && !mIsPause) {
								EventManager.sendMsgToHandle(mHandler, WHAT_UDP, Collections.singletonMap("msg", text));
							}
						}
					}
				} catch (IOException e) {
					Log.w(TAG, "search stopped: " + e);
				} finally {
					if (socket != null) {
						socket.close();
					}
				}
			}
		}.start();
	}

	public void stopSendPackage() {
		mIsStop = true;
	}

	public void pauseSendPackage() {
		mIsPause = true;
	}

	public void resumeSendPackage() {
		mIsPause = false;
	}

	/**
	 * Asks one socket for its state and part on its own thread; the answer (EAUpdateBoxInfo JSON) goes
	 * to the handler as what "msg". No answer, no message.
	 */
	public void refreshDeviceInfo(final String ip, final String mac, final String lk, final String phoneEns,
			final int what) {
		// Each call uses its own thread and exchange, so several sockets can be asked at once.
		new Thread("udp-state") {
			@Override
			public void run() {
				EaBoxInfo box = newBox(CommunicationsDevice.CMD_STATE, mac, phoneEns);
				// lk is set here because newBox always starts it empty.
				box.setLk(lk);
				try {
					// The reply goes to the handler as raw text, unparsed.
					String reply = new CommunicationsDevice().sendPluginData(ip, box);
					if (reply != null) {
						EventManager.sendMsgToHandle(mHandler, what, Collections.singletonMap("msg", reply));
					}
				} catch (IOException e) {
					Log.w(TAG, "state of " + mac + ": " + e);
				}
			}
		}.start();
	}

	/**
	 * Switches a socket's relay over the LAN (blocking).
	 * 
	 * @return the relay afterwards as the socket answered it, null when it did not answer
	 */
	public static Boolean switchDevice(String ip, String mac, String phoneEns, boolean isOn) {
		EaBoxInfo box = newBox(CommunicationsDevice.CMD_SWITCH, mac, phoneEns);
		// "1" asks for on and "0" for off.
		box.setO_c(isOn ? "1" : "0");
		try {
			String reply = new CommunicationsDevice().sendPluginData(ip, box);
			// An empty "acy" field is cut from the reply text before parsing. The result is true
			// only when the reply's o_c is "1".
			EaBoxInfo ret = reply == null ? null : JsonUtil.readObjectFromJson(reply.replace(",\"acy\":\"\"", ""),
					EaBoxInfo.class);
			return ret == null ? null : Boolean.valueOf("1".equals(ret.getO_c()));
		} catch (IOException e) {
			// A network error gives null, the same as no answer.
			return null;
		}
	}

	/** a packet from the phone (sid) to a socket (did) */
	public static EaBoxInfo newBox(String cmd, String mac, String phoneEns) {
		EaBoxInfo box = new EaBoxInfo();
		box.setCmd(cmd);
		box.setOs(CommunicationsDevice.OS);
		box.setDid(mac);
		box.setSid(phoneEns);
		box.setLk("");
		return box;
	}

	private static void sendSearch(DatagramSocket socket) {
		try {
			// A search packet has an empty target and an empty sender.
			byte[] data = JsonUtil.writeObjectToJson(newBox(CommunicationsDevice.CMD_SEARCH, "", ""))
					.getBytes("UTF-8");
			// The broadcast address is read from preferences on every send, so a changed setting
			// applies from the next round.
			InetAddress address = InetAddress.getByName(PreferenceUtil.getDeviceBroadcastAddress());
			socket.send(new DatagramPacket(data, data.length, address, UDPReturnInfo.PORT));
		} catch (IOException e) {
			// no network now: the next round tries again
			Log.w(TAG, "search: " + e);
		}
	}

	// ------------------------------------------------------------------ announcements of new sockets

	/** a socket listening for the announcements of newly provisioned sockets */
	public static DatagramSocket openAnnounceSocket() throws SocketException {
		// The socket is created unbound so SO_REUSEADDR can be set before binding, which is what
		// lets it share ANNOUNCE_PORT with another socket.
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.setBroadcast(true);
		socket.bind(new InetSocketAddress(ANNOUNCE_PORT));
		return socket;
	}

	/** @return the text of the next datagram, null when none came within the time */
	public static String receiveText(DatagramSocket socket, byte[] buf, int timeout) throws IOException {
		// To DatagramSocket a timeout of 0 means waiting forever, so it is raised to at least 1
		// ms.
		socket.setSoTimeout(Math.max(timeout, 1));
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		try {
			socket.receive(packet);
		} catch (SocketTimeoutException e) {
			return null;
		}
		// Only the received length is decoded, so bytes left in the shared buffer from an earlier,
		// longer packet are ignored.
		return new String(packet.getData(), 0, packet.getLength(), "UTF-8");
	}

	// ------------------------------------------------------------------ answers

	/** @return the search answer, null when the text is not one */
	public static UDPReturnInfo getUDPReturnInfo(String json) {
		UDPReturnInfo info = JsonUtil.readObjectFromJson(json, UDPReturnInfo.class);
		// JSON that parses but lacks a MAC or an IP is rejected as well, so a non-null result
		// always has both.
		return info == null || info.getMac() == null || info.getIp() == null ? null : info;
	}

	/** the state a search answer tells: online unless "05", on, locked, address, Wi-Fi */
	public static DeviceInfoVO getDeviceInfoFromUdpInfo(UDPReturnInfo udpInfo, String ssid) {
		DeviceInfoVO device = new DeviceInfoVO();
		String state = udpInfo.getDeviceState();
		device.setDeviceMac(udpInfo.getMac());
		device.setIpAddress(udpInfo.getIp());
		device.setSsid(ssid);
		// Every state other than the offline value counts as online, including a null state.
		device.setDeviceState(!EADeviceState.offline.getValue().equals(state));
		device.setTurnOn(EADeviceState.isOn(state));
		device.setLocked(EADeviceState.isLock(state));
		return device;
	}
}
