/*
 * Checks the local SQLite store through the controllers the remote and device features use,
 * running under a plain Application. Each test writes through a controller, reads back through its
 * query methods, and checks what a repeated insert, a partial update, an order change or a delete
 * leaves in the tables. The remote test follows one setting from insert through key relearning and
 * renaming to a soft delete and then removal. The device test covers rows kept per user, a partial
 * update by MAC, a saved drag order applied to a list in server order, and a delete limited to one
 * user.
 */
package com.pelsaro.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.controller.devicelist.DeviceListController;
import com.velneria.dao.device.impl.DeviceDaoImpl;
import com.velneria.vo.attach.AttachControllerDefaultTypeVO;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.attach.AttachControllerSortInfo;
import com.velneria.vo.attach.AttachControllerTemplateVO;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.device.DeviceTreeSortInfo;
import com.velneria.vo.enums.EAFloorEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local store (CommonDaoImpl on SQLite) through the controllers the remote and device jobs use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreTest {

	/**
	 * The application context that Robolectric supplies backs every controller and its database.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void remoteSettingWithKeysIsStoredQueriedAndDeleted() {
		AttachRemoteController arc = new AttachRemoteController(context);
		AttachControllerSettingVO tv = new AttachControllerSettingVO();
		tv.setId("s1");
		tv.setUserName("u");
		tv.setCode("01");
		tv.setName("TV");
		tv.setState(1);
		// Keys are added in the order power (position 2), vol+ (position 1).
		tv.getKey2Values().add(key("power", "A1", 2));
		tv.getKey2Values().add(key("vol+", "B2", 1));
		// insertSettingInfo stores the setting together with its key list.
		assertTrue(arc.insertSettingInfo(tv));

		List<AttachControllerSettingVO> list = arc.querySettingInfo("u");
		assertEquals(1, list.size());
		assertEquals("TV", list.get(0).getName());
		assertEquals(1, list.get(0).getState());
		List<AttachControllerKey2ValueVO> keys = list.get(0).getKey2Values();
		// Keys come back ordered by position, so vol+ (1) comes before power (2), the reverse of
		// the insert order; each key carries the setting's id even though key() never sets it.
		assertEquals("vol+", keys.get(0).getKey());
		assertEquals("power", keys.get(1).getKey());
		assertEquals("s1", keys.get(1).getSettingId());

		// a key learnt again replaces its code and stays one row
		AttachControllerKey2ValueVO learnt = key("power", "C3", 2);
		learnt.setSettingId("s1");
		assertTrue(arc.insertOrUpdateKey2ValueInfo(learnt));
		assertEquals("C3", arc.queryKey2ValueInfoByKey("s1", "power").getValue());
		assertEquals(2, arc.querySingleSettingInfo("s1", true).getKey2Values().size());
		// the given SQL runs on the created tables
		assertEquals(1, arc.queryUserKey2ValueInfoByKey("u", "power").size());
		// Both lookups are made on the same setting: "vol" with "+" finds the vol+ key, and "mute"
		// with "" finds nothing.
		assertTrue(arc.queryRelativeKey2ValueInfoByKey("s1", "vol", "+"));
		assertFalse(arc.queryRelativeKey2ValueInfoByKey("s1", "mute", ""));

		// saving the setting again updates its row
		tv.setName("Living TV");
		// A second insert with the same id s1 updates the row: still one setting, now with the new
		// name.
		assertTrue(arc.insertSettingInfo(tv));
		list = arc.querySettingInfo("u");
		assertEquals(1, list.size());
		assertEquals("Living TV", list.get(0).getName());

		// marked deleted: hidden, reported as changed, then removed with its keys
		assertTrue(arc.updateSettingInfo(tv, 3));
		assertTrue(arc.querySettingInfo("u").isEmpty());
		assertTrue(arc.queryUserKey2ValueInfoByKey("u", "power").isEmpty());
		assertEquals("s1", arc.queryChangedSettingInfo("u").get(0).getId());
		// deleteSettingInfo then removes the setting and its keys from the tables.
		assertTrue(arc.deleteSettingInfo(tv));
		assertNull(arc.querySingleSettingInfo("s1", true));
		assertNull(arc.queryKey2ValueInfoByKey("s1", "power"));
	}

	@Test
	public void defaultTypesLoadedTwiceAreStoredOnceAndNameTheSettings() {
		AttachRemoteController arc = new AttachRemoteController(context);
		// The same two types are loaded twice; the store keeps 2, not 4.
		for (int i = 0; i < 2; i++) {
			assertTrue(arc.insertDefaultTypeInfo(Arrays.asList(type("02", "Air", "cool"), type("01", "TV", "power"))));
		}
		List<AttachControllerDefaultTypeVO> types = arc.queryDefaultTypeInfo();
		assertEquals(2, types.size());
		// Types come back with code 01 first, although 02 was inserted first.
		assertEquals("01", types.get(0).getFirstClazz());
		assertEquals("TV", types.get(0).getFirstClazzDescription());
		// The template stored with type 02 is found by that code, with its key.
		List<AttachControllerTemplateVO> templates = arc.queryTemplateInfo("02");
		assertEquals(1, templates.size());
		assertEquals("cool", templates.get(0).getKey());

		AttachControllerSettingVO setting = new AttachControllerSettingVO();
		setting.setCode("02");
		// A setting with code 02 is given the name of type 02 through its sort info.
		List<AttachControllerSortInfo> sorts = arc.queryTypeControllerInfo(Arrays.asList(setting));
		assertEquals("Air", sorts.get(0).getTypeName());
	}

	@Test
	public void devicesAreStoredPerUserUpdatedOrderedAndDeleted() {
		DeviceInfoController devCon = new DeviceInfoController(context);
		// Two users each have a device with MAC aa:01; rows are kept per user, so neither
		// overwrites the other.
		DeviceInfoVO lamp = device("u", "aa:01", "home", "Lamp", "2F");
		lamp.setNewDevice(true);
		DeviceInfoVO fan = device("u", "aa:02", "office", "Fan", "1F");
		assertTrue(devCon.insertOrUpdateDeviceInfo(lamp));
		assertTrue(devCon.insertOrUpdateDeviceInfo(fan));
		assertTrue(devCon.insertOrUpdateDeviceInfo(device("v", "aa:01", "home", "Her lamp", "1F")));

		// Only the lamp has SSID home for user u.
		assertEquals(1, devCon.selectDeviceList("u", "home").size());
		// An empty second argument returns all of u's devices: 2, without v's row.
		assertEquals(2, devCon.selectUserDeviceList("u", "").size());
		DeviceInfoVO read = devCon.selectDeviceInfo("u", "aa:01");
		assertEquals("Lamp", read.getDeviceTitle());
		// The new-device flag is stored and read back.
		assertTrue(read.isNewDevice());

		// refreshed from the server, then a partial (UDP) update by MAC keeps the other columns
		lamp.setDeviceTitle("Desk lamp");
		lamp.setNewDevice(false);
		// The same user and MAC updates the existing row: a new title and the flag cleared.
		assertTrue(devCon.insertOrUpdateDeviceInfo(lamp));
		DeviceInfoVO udp = new DeviceInfoVO();
		udp.setDeviceMac("aa:01");
		udp.setIpAddress("127.0.0.1");
		// The partial update carries only the MAC and the IP, and its where clause matches by MAC
		// alone.
		assertTrue(devCon.updateDeviceInfo(udp, " deviceMac=? ", new String[] { "aa:01" }));
		read = devCon.selectDeviceInfo("u", "aa:01");
		// The title and the cleared flag keep their stored values after the partial update, and u
		// still has 2 devices.
		assertEquals("Desk lamp", read.getDeviceTitle());
		assertEquals("127.0.0.1", read.getIpAddress());
		assertFalse(read.isNewDevice());
		assertEquals(2, devCon.selectUserDeviceList("u", "").size());
		// v's row with the same MAC keeps its own title.
		assertEquals("Her lamp", devCon.selectDeviceInfo("v", "aa:01").getDeviceTitle());

		// a dragged order is stored, read back by new controllers and applied to a list in server order
		DeviceListController listCon = new DeviceListController(context);
		// The saved order for u is lamp, then fan.
		assertTrue(listCon.saveListInfo(new ArrayList<DeviceInfoVO>(Arrays.asList(lamp, fan)), "u"));
		// A new controller reads aa:01 first, so the order comes from the store, not from
		// controller memory.
		assertEquals("aa:01", new DeviceInfoController(context).selectUserDeviceList("u", "").get(0).getDeviceMac());
		// The server order is fan, then lamp; sorting reorders this list in place to lamp first,
		// and both devices on 1F give one floor group, F1.
		List<DeviceInfoVO> fromServer = new ArrayList<DeviceInfoVO>(Arrays.asList(
				device("u", "aa:02", null, "Fan", "1F"), device("u", "aa:01", null, "Desk lamp", "1F")));
		List<DeviceTreeSortInfo> floors = new DeviceListController(context).sortDeviceList(fromServer, "u");
		assertEquals("aa:01", fromServer.get(0).getDeviceMac());
		assertEquals(1, floors.size());
		assertEquals(EAFloorEnum.F1, floors.get(0).getFloorEnum());

		// Deleting u's lamp leaves v's row with the same MAC and leaves u with 1 device.
		listCon.deleteDeviceInfo(new DeviceDaoImpl(context), lamp);
		assertNull(devCon.selectDeviceInfo("u", "aa:01"));
		assertNotNull(devCon.selectDeviceInfo("v", "aa:01"));
		assertEquals(1, devCon.selectUserDeviceList("u", "").size());
	}

	private static AttachControllerKey2ValueVO key(String key, String value, int position) {
		// The name is set to the key itself, and the setting id is left unset for the insert to
		// fill in.
		AttachControllerKey2ValueVO vo = new AttachControllerKey2ValueVO();
		vo.setKey(key);
		vo.setName(key);
		vo.setValue(value);
		vo.setPosition(position);
		return vo;
	}

	private static AttachControllerDefaultTypeVO type(String code, String name, String templateKey) {
		// Each type gets one template with the same code, which is how queryTemplateInfo finds it.
		AttachControllerDefaultTypeVO type = new AttachControllerDefaultTypeVO();
		type.setFirstClazz(code);
		type.setFirstClazzDescription(name);
		AttachControllerTemplateVO template = new AttachControllerTemplateVO();
		template.setFirstClazz(code);
		template.setKey(templateKey);
		type.getTemplateList().add(template);
		return type;
	}

	private static DeviceInfoVO device(String user, String mac, String ssid, String title, String floor) {
		// Only the columns the device test checks are set.
		DeviceInfoVO device = new DeviceInfoVO();
		device.setUserName(user);
		device.setDeviceMac(mac);
		device.setSsid(ssid);
		device.setDeviceTitle(title);
		device.setFloor(floor);
		return device;
	}
}
