/*
 * Public fields set directly; type decides which id is read, and unlike LocalAppInfo this class is
 * not Serializable.
 */
package com.velneria.vo.mding.add;

/**
 * A row of the add list of sockets (type 1, deviceMac) and IR settings (type 4, settindId);
 * gesture is the bound gesture (-1 added without one) and hasAdded whether it is a quick
 * function.
 */
public class MoheAppInfo {
	public String deviceMac;
	public String settindId;
	public String title;
	public String imagePath;
	public int type;
	public int gesture;
	public boolean hasAdded;
}
