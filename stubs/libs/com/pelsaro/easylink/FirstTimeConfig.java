// Stand-in for the Wi-Fi provisioning library (first-time configuration of a socket; not rebuilt). Instead of
// encoding the Wi-Fi name and key in broadcast packets for the socket to sniff, it hands them to the stand-in socket
// (stubs/device) over loopback: transmitSettings() sends one UDP datagram, JSON {ssid, key, name, gateway}, to PORT on
// the loopback address once a second until a socket answers (JSON {mac}) -> FTC_SUCCESS; after TIMEOUT without an
// answer -> FTC_TIMEOUT; a send that fails -> FTC_ERROR. stopTransmitting() ends it without an event. The listener
// is called on the library's thread. The key is sent as given (the encryption key is not used).
package com.pelsaro.easylink;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class FirstTimeConfig {

	/** port the stand-in socket takes the settings on */
	public static final int PORT = 18602;
	/** how long the settings are sent without an answer */
	public static final int TIMEOUT = 60 * 1000;
	private static final int INTERVAL = 1000;

	private final FirstTimeConfigListener listener;
	private final byte[] payload;
	private volatile boolean stopped;
	private volatile DatagramSocket socket;

	public FirstTimeConfig(FirstTimeConfigListener listener, String key, byte[] encryptionKey, String ip, String ssid,
			String deviceName) throws Exception {
		this.listener = listener;
		JsonObject settings = new JsonObject();
		settings.addProperty("ssid", ssid);
		settings.addProperty("key", key);
		settings.addProperty("name", deviceName);
		settings.addProperty("gateway", ip);
		payload = settings.toString().getBytes("UTF-8");
	}

	public void transmitSettings() throws Exception {
		stopped = false;
		final DatagramSocket s = new DatagramSocket();
		socket = s;
		new Thread("ftc-transmit") {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + TIMEOUT;
				byte[] buf = new byte[512];
				try {
					while (!stopped && System.currentTimeMillis() < end) {
						s.send(new DatagramPacket(payload, payload.length, InetAddress.getLoopbackAddress(), PORT));
						s.setSoTimeout(INTERVAL);
						try {
							s.receive(new DatagramPacket(buf, buf.length));
							report(FirstTimeConfigListener.FtcEvent.FTC_SUCCESS, new Exception("settings taken"));
							return;
						} catch (SocketTimeoutException e) {
							// no answer yet: send again
						}
					}
					report(FirstTimeConfigListener.FtcEvent.FTC_TIMEOUT, new Exception("no device answered"));
				} catch (IOException e) {
					report(FirstTimeConfigListener.FtcEvent.FTC_ERROR, e);
				} finally {
					s.close();
				}
			}
		}.start();
	}

	public void stopTransmitting() throws Exception {
		stopped = true;
		DatagramSocket s = socket;
		if (s != null) {
			s.close();
		}
	}

	private void report(FirstTimeConfigListener.FtcEvent event, Exception e) {
		if (!stopped && listener != null) {
			listener.onFirstTimeConfigEvent(event, e);
		}
	}
}
