/*
 * Sends one command to a socket as UTF-8 JSON over UDP and waits for the reply that matches it.
 * Each sendPluginData call opens its own DatagramSocket and sends to EaBoxInfo.PORT. It then reads
 * packets until isAnswer accepts one or the time runs out, and it always closes the socket. The
 * running call's socket is published in mSocket so that close(), called from another thread, can
 * break the blocking receive. mSocket holds only one socket, so close() reaches only the call that
 * set it last.
 */
package com.pelsaro.utils;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.attach.remote.EaBoxInfo;
import com.pelsaro.commons.PreferenceUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * 与插座的局域网通讯: one EaBoxInfo packet (JSON, UTF-8) to the socket's EaBoxInfo.PORT over UDP, and
 * the socket's answer, which comes back to the sending port with the same cmd and the socket's MAC
 * as sid.
 */
public class CommunicationsDevice {

	/** cmd: 搜索设备 (sent to UDPReturnInfo.PORT) */
	public static final String CMD_SEARCH = "1";
	/** cmd: 查询状态及附件 (answer: EAUpdateBoxInfo, o_c the relay, acy the part or "") */
	public static final String CMD_STATE = "2";
	/** cmd: 开关 (o_c "1" on, "0" off; the answer's o_c is the relay afterwards) */
	public static final String CMD_SWITCH = "3";
	/** cmd: 发送红外码 (acy JsonControllerAcyInfo; answer acy d_cmd MAPPINGSUCC) */
	public static final String CMD_IR = "4";
	/** cmd: 学习红外码 (answer acy JsonAcyCommonInfo with ir_b and ir_k) */
	public static final String CMD_STUDY = "5";
	/** os of the packets the phone sends */
	public static final String OS = "1";

	/**
	 * Milliseconds that the two-argument sendPluginData waits for the reply.
	 */
	private static final int DEFAULT_TIMEOUT = 2000;
	/**
	 * 65507 bytes is the largest UDP payload over IPv4, so any reply fits whole in the receive
	 * buffer.
	 */
	private static final int MAX_PACKET = 65507;

	/**
	 * volatile because close() reads it from a thread other than the one blocked in receive; it is
	 * null when no call is waiting.
	 */
	private volatile DatagramSocket mSocket;

	/**
	 * Sends the packet and waits up to two seconds for the socket's answer.
	 * 
	 * @param ip the socket's address; empty for the broadcast address setting
	 * @return the answer's JSON text, null when none came
	 */
	public String sendPluginData(String ip, EaBoxInfo boxInfo) throws IOException {
		return sendPluginData(ip, boxInfo, DEFAULT_TIMEOUT);
	}

	public String sendPluginData(String ip, EaBoxInfo boxInfo, int timeout) throws IOException {
		if (TextUtils.isEmpty(ip)) {
			// An empty or null ip falls back to the stored broadcast address, which is why the
			// socket enables broadcast below.
			ip = PreferenceUtil.getDeviceBroadcastAddress();
		}
		DatagramSocket socket = new DatagramSocket();
		mSocket = socket;
		try {
			socket.setBroadcast(true);
			byte[] data = JsonUtil.writeObjectToJson(boxInfo).getBytes("UTF-8");
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), EaBoxInfo.PORT));
			// One deadline covers the whole wait: a packet that is not the answer (another socket
			// replying to a broadcast, or a different cmd) is skipped but does not restart the
			// clock. With timeout 2000 and a stray packet at 1500 ms, the next receive gets only
			// the remaining 500 ms.
			long end = System.currentTimeMillis() + timeout;
			byte[] buf = new byte[MAX_PACKET];
			while (true) {
				long left = end - System.currentTimeMillis();
				// Checked before setSoTimeout because a timeout of 0 would mean waiting forever.
				if (left <= 0) {
					return null;
				}
				socket.setSoTimeout((int) left);
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(packet);
				} catch (SocketTimeoutException e) {
					return null;
				}
				// buf is reused for every packet, so only the first getLength() bytes belong to
				// this one.
				String reply = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
				if (isAnswer(reply, boxInfo)) {
					return reply;
				}
			}
		} finally {
			// Cleared before closing, so a close() after the call has finished has nothing to act
			// on.
			mSocket = null;
			socket.close();
		}
	}

	/** ends a sendPluginData that is waiting (it then throws) */
	public void close() {
		// Read once into a local so the null check and the close act on the same socket, even if
		// the call ends in between. Closing makes the blocked receive throw a SocketException,
		// which leaves sendPluginData as an IOException.
		DatagramSocket socket = mSocket;
		if (socket != null) {
			socket.close();
		}
	}

	/** the answer of the target socket to this cmd (acy may be "" there, so it is read as a tree) */
	private static boolean isAnswer(String reply, EaBoxInfo request) {
		// Parsed as a generic tree rather than into EaBoxInfo because acy can be an empty string
		// in one reply and an object in another.
		try {
			JsonElement tree = JsonParser.parseString(reply);
			if (!tree.isJsonObject()) {
				return false;
			}
			JsonObject obj = tree.getAsJsonObject();
			// cmd must equal the request's cmd exactly, while sid is compared with the request's
			// did ignoring case, so a MAC in upper or lower case still matches.
			return obj.has("cmd") && obj.has("sid") && obj.get("cmd").getAsString().equals(request.getCmd())
					&& obj.get("sid").getAsString().equalsIgnoreCase(request.getDid());
		} catch (RuntimeException e) {
			// Malformed JSON, or a cmd or sid that cannot be read as a string, throws here and
			// simply counts as not the answer.
			return false;
		}
	}
}
