package com.pelsaro.ir;

import static com.pelsaro.testing.AppHarness.ea;
import static com.pelsaro.testing.AppHarness.onWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.pelsaro.asynctask.attach.RefreshAttachAirKeyInfoAsyncTask;
import com.pelsaro.base.BaseControllerFragment;
import com.pelsaro.controller.attach.AttachImageController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.attach.AttachControllerCommonActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerEditActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerGroupActivity;
import com.pelsaro.testing.AppHarness;
import com.velneria.vo.attach.AttachControllerAirKey2ValueVO;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the IR remote jobs rest on: where learning works, what a group offers, what a new remote needs, and their
 * less common paths. */
@RunWith(RobolectricTestRunner.class)
public class IrRulesTest extends IrTestBase {

	/** A key is learned only with the phone on the socket's Wi-Fi; elsewhere the user is told and nothing is stored. */
	@Test
	public void learningNeedsThePhoneOnTheSocketsWifi() {
		serverRemote("tv1", "01", "Living room", "power=A0010000P", "vol_add");
		loginWithSocket();
		// loginWithSocket has already found the socket on "home", so this moves only the phone to
		// another Wi-Fi before learning starts.
		onWifi("office");
		AttachControllerCommonActivity remote = openRemote("Living room");
		// The top right button is pressed before the key, as in the other learning tests here, so
		// the key click asks for learning rather than sending.
		remote.findViewById(R.id.common_top_rightTextBtn).performClick();
		byText(remote.findViewById(R.id.ir_common_fragment), "V+").performClick();
		final String told = remote.getString(R.string.attach_study_fail_wifi);
		AppHarness.waitFor("the message", () -> told.equals(ShadowToast.getTextOfLatestToast()), 10000);
		// vol_add was seeded without a code, so its value is null and must still be null after the
		// refusal.
		assertNull(storedKey("tv1", "vol_add").getValue());
	}

	/**
	 * A group offers the learned single keys of the remotes of the key's type (not group keys, unlearned keys, other
	 * types or the key itself); saving with none ticked is refused.
	 */
	@Test
	public void groupOffersLearnedSingleKeysOfTheSameType() {
		// tv1's keys in sort order are power (learned), mute (a group, its value listing other
		// keys) and back (unlearned).
		serverRemote("tv1", "01", "Living room", "power=A0010000P", "mute=tv1_power,tv2_power", "back");
		serverRemote("tv2", "01", "Bedroom", "power=A0020000P");
		serverRemote("stb1", "02", "Box", "power=A0030000P");
		loginWithSocket();
		openRemote("Living room");
		// Index 2 is back, so back is the key the group is built for.
		ea().setCurKey2ValueInfo(ea().getCurControllerInfo().getKey2Values().get(2));
		AttachControllerGroupActivity group = AppHarness.start(AttachControllerGroupActivity.class);
		final ListView lv = (ListView) group.findViewById(R.id.ir_group_list);
		AppHarness.waitFor("the keys", () -> lv.getAdapter().getCount() > 0, 10000);
		// Of the four power and mute keys, only tv1 power and tv2 power are kept: mute is a group,
		// back is unlearned and is the key itself, and stb1 has type 02.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(lv.getAdapter().getItem(0).toString().startsWith("Living room: "));
		assertTrue(lv.getAdapter().getItem(1).toString().startsWith("Bedroom: "));
		// Saving with nothing ticked must show ir_group_choose and leave the screen open.
		group.findViewById(R.id.common_top_rightTextBtn).performClick();
		assertEquals(group.getString(R.string.ir_group_choose), ShadowToast.getTextOfLatestToast());
		assertFalse(group.isFinishing());
	}

	/** A new TV remote needs its brand: without one the edit screen says so and stores nothing. */
	@Test
	public void newRemoteWithoutBrandIsRefused() {
		loginWithSocket();
		AttachControllerEditActivity edit = AppHarness.start(AttachControllerEditActivity.class);
		// The first type is picked, and pick is never called, so no brand is chosen.
		pickType(edit, 0);
		((EditText) edit.findViewById(R.id.attach_edit_nameEdt)).setText("Living TV");
		edit.findViewById(R.id.attach_edit_saveBtn).performClick();
		AppHarness.idle(500);
		assertEquals(edit.getString(R.string.m_attach_controller_type_choose_brand), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// Nothing reaches the local list, and after the sync the server holds no remote either.
		assertEquals(0, ea().getControllers().size());
		sync(edit);
		assertTrue(account().controls.isEmpty());
	}

	/** A remote page set to one remote by its id gives the user's remote list back when it stops. */
	@Test
	public void remotePageSetByIdGivesTheListBackOnStop() {
		serverRemote("tv1", "01", "Living room", "power=A0010000P");
		serverRemote("tv2", "01", "Bedroom", "power=A0020000P");
		loginWithSocket();
		BaseControllerFragment page = openRemote("Living room").getCurFragment();
		// initData with an id narrows ea()'s remote list to that one remote, as the next assertion
		// shows.
		page.initData("tv2");
		assertEquals(1, ea().getControllers().size());
		page.onStop();
		assertEquals(2, ea().getControllers().size());
	}

	/** A fixed key of a custom remote learned before any own button was chosen ends the study with its message. */
	@Test
	public void fixedKeyOfCustomRemoteLearnedFirst() {
		// Type code 99 with a power key that has no code is the custom remote case.
		serverRemote("c1", "99", "My remote", "power");
		loginWithSocket();
		AttachControllerCommonActivity remote = openRemote("My remote");
		// Clears the guide screens shown on first open, so they do not get in the way of the
		// study.
		drainStarted();
		remote.findViewById(R.id.common_top_rightTextBtn).performClick();
		// The stored value is the two parts joined: "F001" + "00PW" gives "F00100PW".
		socket.setNextLearnedCode("F001", "00PW");
		// The button shows the label loadTextByKeyInfo gives for type 99 and key power, so it is
		// found by that text.
		String power = AttachImageController.loadTextByKeyInfo(remote, "99", "power");
		byText(remote.findViewById(R.id.ir_common_fragment), power).performClick();
		final String told = remote.getString(R.string.m_attach_air_fragment_study_success);
		AppHarness.waitFor("the message", () -> told.equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("F00100PW", storedKey("c1", "power").getValue());
		// After the study ends, the last pop-up window must be closed.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** The first key learned on an air remote without keys yet is stored. */
	@Test
	public void firstKeyOfAnAirRemoteWithoutKeys() {
		// No keys are given, so the remote starts with an empty key list.
		serverRemote("air1", "03", "Bedroom air");
		loginWithSocket();
		AttachControllerCommonActivity remote = openRemote("Bedroom air");
		drainStarted();
		socket.setNextLearnedCode("B002", "00C27");
		remote.findViewById(R.id.common_top_rightTextBtn).performClick();
		AppHarness.waitFor("the air study menu", () -> popup().findViewById(R.id.ir_air_menu_content).isShown(), 10000);
		popup().findViewById(R.id.ir_air_menu_tempPlus).performClick();
		popup().findViewById(R.id.ir_air_menu_save).performClick();
		// The key name is built from the menu state, cool at 27 with low; its value is "B002" +
		// "00C27".
		AppHarness.waitFor("the cool key", () -> storedKey("air1", "cool-27-low") != null, 10000);
		assertEquals("B00200C27", storedKey("air1", "cool-27-low").getValue());
	}

	/** A remote's photo is picked from the user's gallery. */
	@Test
	public void remotePhotoIsPickedFromTheGallery() {
		loginWithSocket();
		// Mounted external storage is set before the screen starts, so the image pick can take the
		// gallery path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AttachControllerEditActivity edit = AppHarness.start(AttachControllerEditActivity.class);
		drainStarted();
		edit.findViewById(R.id.ir_img_pick).performClick();
		// drainStarted emptied the queue above, so the next started intent is the one the pick
		// button sent.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AppHarness.nextStarted().getData());
	}

	/** The air records made again into the same list replace the earlier ones. */
	@Test
	public void airRecordsMadeAgainReplaceTheEarlier() throws Exception {
		AttachControllerKey2ValueVO key = new AttachControllerKey2ValueVO();
		key.setKey("cool-27-low");
		key.setValue("B00200C27");
		// The same list is handed to both runs, so the second run works on what the first one
		// wrote.
		List<AttachControllerAirKey2ValueVO> records = new ArrayList<AttachControllerAirKey2ValueVO>();
		for (int i = 0; i < 2; i++) {
			// get() blocks until each run has finished, so the two runs never overlap.
			new RefreshAttachAirKeyInfoAsyncTask(RuntimeEnvironment.getApplication(), null, null,
					Collections.singletonList(key), records).execute().get();
		}
		assertEquals(1, records.size());
	}
}
