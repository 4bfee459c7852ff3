package com.pelsaro.ir;

import static com.pelsaro.testing.AppHarness.ea;
import static com.pelsaro.testing.AppHarness.onWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.attach.AttachControllerCommonActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerEditActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerGroupActivity;
import com.pelsaro.testing.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the IR remote jobs rest on: where learning works, what a group offers, what a new remote needs. */
@RunWith(RobolectricTestRunner.class)
public class IrRulesTest extends IrTestBase {

	/** A key is learned only with the phone on the socket's Wi-Fi; elsewhere the user is told and nothing is stored. */
	@Test
	public void learningNeedsThePhoneOnTheSocketsWifi() {
		serverRemote("tv1", "01", "Living room", "power=A0010000P", "vol_add");
		loginWithSocket();
		onWifi("office");
		AttachControllerCommonActivity remote = openRemote("Living room");
		remote.findViewById(R.id.common_top_rightTextBtn).performClick();
		byText(remote.findViewById(R.id.ir_common_fragment), "V+").performClick();
		final String told = remote.getString(R.string.attach_study_fail_wifi);
		AppHarness.waitFor("the message", () -> told.equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(storedKey("tv1", "vol_add").getValue());
	}

	/**
	 * A group offers the learned single keys of the remotes of the key's type (not group keys, unlearned keys, other
	 * types or the key itself); saving with none ticked is refused.
	 */
	@Test
	public void groupOffersLearnedSingleKeysOfTheSameType() {
		serverRemote("tv1", "01", "Living room", "power=A0010000P", "mute=tv1_power,tv2_power", "back");
		serverRemote("tv2", "01", "Bedroom", "power=A0020000P");
		serverRemote("stb1", "02", "Box", "power=A0030000P");
		loginWithSocket();
		openRemote("Living room");
		ea().setCurKey2ValueInfo(ea().getCurControllerInfo().getKey2Values().get(2));
		AttachControllerGroupActivity group = AppHarness.start(AttachControllerGroupActivity.class);
		final ListView lv = (ListView) group.findViewById(R.id.ir_group_list);
		AppHarness.waitFor("the keys", () -> lv.getAdapter().getCount() > 0, 10000);
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(lv.getAdapter().getItem(0).toString().startsWith("Living room: "));
		assertTrue(lv.getAdapter().getItem(1).toString().startsWith("Bedroom: "));
		group.findViewById(R.id.common_top_rightTextBtn).performClick();
		assertEquals(group.getString(R.string.ir_group_choose), ShadowToast.getTextOfLatestToast());
		assertFalse(group.isFinishing());
	}

	/** A new TV remote needs its brand: without one the edit screen says so and stores nothing. */
	@Test
	public void newRemoteWithoutBrandIsRefused() {
		loginWithSocket();
		AttachControllerEditActivity edit = AppHarness.start(AttachControllerEditActivity.class);
		pickType(edit, 0);
		((EditText) edit.findViewById(R.id.attach_edit_nameEdt)).setText("Living TV");
		edit.findViewById(R.id.attach_edit_saveBtn).performClick();
		AppHarness.idle(500);
		assertEquals(edit.getString(R.string.m_attach_controller_type_choose_brand), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertEquals(0, ea().getControllers().size());
		sync(edit);
		assertTrue(account().controls.isEmpty());
	}
}
