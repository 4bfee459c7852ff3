/*
 * Robolectric tests that drive the quick-function screens through AppHarness: the home list, the
 * gesture chooser, the four add screens and the floating panel. Most tests store rows straight
 * through MAppDataController under USER, the way the screens store them, and then restart
 * MAppMainListActivity so the new screen loads them. Before asserting, helpers such as homePage
 * and panelRows wait until the pager's fragment exists and shows the expected row count. Started
 * activities and services come off queues that last for the whole test, read in order, so drain()
 * empties them before a step whose next start is checked. Results between activities are handed
 * back by hand with receiveResult.
 */
package com.pelsaro.mding;

import static com.pelsaro.testing.AppHarness.ea;
import static com.pelsaro.testing.AppHarness.startedIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eading.library.draglistview.DragSortListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelsaro.component.mding.gesture.ChooseGestureActivity;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.add.ActivityAddHot;
import com.pelsaro.easmartpower.mding.add.ActivityAddLocal;
import com.pelsaro.easmartpower.mding.add.ActivityAddMohe;
import com.pelsaro.easmartpower.mding.add.ActivityAddPhone;
import com.pelsaro.easmartpower.mding.add.ActivityMoSao;
import com.pelsaro.easmartpower.mding.data.Defines;
import com.pelsaro.easmartpower.mding.data.MConfigDataController;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.mding.main.fragment.MCustomFragment;
import com.pelsaro.easmartpower.mding.main.guide.MConfigMainGuideActivity;
import com.pelsaro.easmartpower.mding.more.MHelpActivity;
import com.pelsaro.easmartpower.mding.suspend.fastcall.MSuspendFastCallActivity;
import com.pelsaro.easmartpower.mding.suspend.main.SuspendMainActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTreeListActivity;
import com.pelsaro.easmartpower.phone.more.MoreAboutActivity;
import com.pelsaro.easmartpower.phone.more.MoreActivity;
import com.pelsaro.easmartpower.phone.more.MoreAdvicebackActivity;
import com.pelsaro.easmartpower.phone.more.MoreScanActivity;
import com.pelsaro.easmartpower.phone.user.PersonalSettingActivity;
import com.pelsaro.easmartpower.service.mding.FastMenu_Service;
import com.pelsaro.testing.AppHarness;
import com.pelsaro.utils.SharedPre;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.velneria.vo.mding.config.MFastDialMsgInfoVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.Account;
import standin.server.Device;

/** Jobs 38-41: the home list of quick functions, gestures, the add screens and the floating panel. */
@RunWith(RobolectricTestRunner.class)
public class MdingTest {

	/**
	 * Used both to log in and as the userName of every stored record; the queries in stored() and
	 * queryMDeviceConfigInfo filter by it.
	 */
	private static final String USER = "md@example.com";
	private static final String PW = "mding12";

	private AppHarness app;

	@Before
	public void setUp() throws Exception {
		// A new harness before each test, stopped in tearDown, so no server or app state carries
		// over between tests.
		app = new AppHarness();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private static MAppDataController store() {
		// A new controller on every call, over the application context. The tests rely on it
		// reading what the screens write, as the stored() checks after the add screens show.
		return new MAppDataController(RuntimeEnvironment.getApplication());
	}

	/** A fast-call contact, stored as the fast-call window stores it. */
	private static void contact(String number) {
		MFastDialMsgInfoVO contact = new MFastDialMsgInfoVO();
		contact.setUserName(USER);
		contact.setNumber(number);
		// insertOrUpdate keyed on the VO, so two calls with different numbers give two contacts;
		// the floating-panel test needs two to get the pick screen.
		store().insertOrUpdateFastCall(contact);
	}

	/** Forgets the activities and services started so far (e.g. help pages, the log-in's start of the service). */
	private static void drain() {
		// The || short-circuits: queued activities are polled first, and once none are left each
		// pass takes one started service. The loop ends only when both queues return null.
		while (AppHarness.nextStarted() != null || startedService() != null) {
			// next
		}
	}

	/** A phone function stored as the add-phone screen stores it. */
	private static MConfigInfoVO phoneFunction(String name, String title) {
		MConfigInfoVO info = new MConfigInfoVO();
		info.setUserName(USER);
		info.setFunctionName(name);
		info.setTitle(title);
		// An empty image string, stored as the add-phone screen stores it.
		info.setImage("");
		// The same object is returned after the insert; callers compare its getId() with the ids
		// the screens send, so this relies on the insert filling in the id.
		store().insertOrUpdateFunctionInfo(info);
		return info;
	}

	/** The page (0 apps, 1 devices) of a quick-function screen's pager. */
	@SuppressWarnings("unchecked")
	private static <F extends Fragment> F page(FragmentActivity a, int pagerId, int index) {
		// "android:switcher:<pagerId>:<index>" is the tag FragmentPagerAdapter gives its pages. It
		// is null until the pager has made that page, so callers wait for it before use.
		return (F) a.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + pagerId + ":" + index);
	}

	private static DragSortListView list(MCustomFragment page) {
		// page.getView() is null until the fragment's view exists; homePage and panelRows wait for
		// it before calling this.
		return (DragSortListView) page.getView().findViewById(R.id.config_content_customPage_listView);
	}

	/** The titles the rows of the list show, in order (the header row left out). */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		// A ListView with headers counts them in its adapter, so the loop starts past them. With
		// one header and three rows, getCount() is 4 and i runs 1 to 3.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			// The row is built fresh with a null convertView, so reading titles never reuses or
			// changes the views the list is showing.
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.config_content_listView_itemTitle)).getText().toString());
		}
		return out;
	}

	private static MCustomFragment homePage(MAppMainListActivity home, int index, int rows) {
		// Waits up to 5 s for the page fragment and its view, since the pager makes pages after
		// the activity starts.
		AppHarness.waitFor("page " + index, () -> page(home, R.id.config_content_viewPager, index) != null
				&& page(home, R.id.config_content_viewPager, index).getView() != null, 5000);
		MCustomFragment p = page(home, R.id.config_content_viewPager, index);
		// Then waits for the exact row count, so titles are never read while the list is still
		// loading or only partly filled.
		AppHarness.waitFor(rows + " rows", () -> titles(list(p)).size() == rows, 5000);
		return p;
	}

	/** A finger on a row's handle, held for the long-press time, moved over another row and let go there. */
	private static void drag(DragSortListView list, int from, int to) {
		// DragSortListView.getRowView returns null for a row that is not on screen; the assert
		// stops the drag early in that case.
		View target = list.getRowView(to);
		assertNotNull("row " + to + " is shown", target);
		// The drag starts from the row's image view, which this list uses as the drag handle.
		View handle = list.getRowView(from).findViewById(R.id.device_tree_list_item_ImageContent);
		Rect r = new Rect();
		// The rect starts in the handle's own coordinates. It is then moved into the list's
		// coordinates, because the events below are dispatched to the list itself.
		handle.getDrawingRect(r);
		list.offsetDescendantRectToMyCoords(handle, r);
		// Each triple is {action, y, ms after the down}. The finger goes down at the handle's
		// centre and stays there until 1000 ms, longer than a long press, so the drag starts. It
		// then moves to the target row's centre at 1100 ms and lifts there at 1200 ms. x stays
		// r.centerX() throughout.
		int[][] moves = { { MotionEvent.ACTION_DOWN, r.centerY(), 0 }, { MotionEvent.ACTION_MOVE, r.centerY(), 1000 },
				{ MotionEvent.ACTION_MOVE, target.getTop() + target.getHeight() / 2, 1100 },
				{ MotionEvent.ACTION_UP, target.getTop() + target.getHeight() / 2, 1200 } };
		long t = android.os.SystemClock.uptimeMillis();
		for (int[] m : moves) {
			// obtain(downTime, eventTime, action, x, y, metaState): every event shares the down
			// time t, so the list sees one continuous gesture.
			MotionEvent e = MotionEvent.obtain(t, t + m[2], m[0], r.centerX(), m[1], 0);
			list.dispatchTouchEvent(e);
			// Handed back to MotionEvent's pool once dispatched; it is not used again.
			e.recycle();
		}
	}

	@Test
	public void homeListShowsReordersAndDeletesShortcuts() {
		MAppMainListActivity home = app.loginToTabs(USER, PW);
		// to the side menu (no socket) and back to the tabs: their two pages, not three
		for (boolean tabs : new boolean[] { false, true }) {
			SharedPre.setMohe(home, tabs);
			AppHarness.resume(home);
		}
		assertEquals(2, ((ViewPager) home.findViewById(R.id.config_content_viewPager)).getAdapter().getCount());
		// Stored while home is already open; finishing and restarting it makes the new activity
		// load these three rows.
		phoneFunction("home", "Home");
		phoneFunction("video", "Video");
		phoneFunction("light", "Flash");
		home.finish();
		home = AppHarness.start(MAppMainListActivity.class);
		DragSortListView rows = list(homePage(home, 0, 3));
		assertEquals(Arrays.asList("Home", "Video", "Flash"), titles(rows));

		// drag the last row up onto the first one
		drag(rows, 2, 0);
		// Gives the drop's animation and reorder time to finish before the titles are read.
		AppHarness.idle(300);
		assertEquals(Arrays.asList("Flash", "Home", "Video"), titles(rows));
		// long press the second row, confirm
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete finishes off the main thread, so the test waits for its toast before checking
		// the text.
		AppHarness.waitFor("the delete", () -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals(home.getString(R.string.power_delete_succ), ShadowToast.getTextOfLatestToast());
		// The open list updates in place; the restart below then checks that the delete and the
		// new order were both saved.
		assertEquals(Arrays.asList("Flash", "Video"), titles(rows));

		home.finish();
		MAppMainListActivity again = AppHarness.start(MAppMainListActivity.class);
		assertEquals(Arrays.asList("Flash", "Video"), titles(list(homePage(again, 0, 2))));

		// the top button (help in this mode) and the bottom bar's devices and More
		drain();
		int[] buttons = { R.id.mding_main_top_menu, R.id.core_bottom_config, R.id.core_bottom_more };
		Class<?>[] screens = { MHelpActivity.class, DeviceTreeListActivity.class, MoreActivity.class };
		// buttons[i] must start screens[i]; the two arrays pair up by index.
		for (int i = 0; i < buttons.length; i++) {
			again.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), AppHarness.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void withoutASocketHomeShowsTheAddViewAndTheSideMenu() {
		// login, unlike loginToTabs, leaves the account without a socket, which gives the layout
		// that has the add view and no bottom bar.
		MAppMainListActivity home = app.login(USER, PW);
		assertTrue(home.findViewById(R.id.config_content_addContentView).isShown());
		assertFalse(home.findViewById(R.id.core_bottom_more).isShown());
		// This layout opens the guide first; taking it off the queue here lets the next assertion
		// see the add button's start.
		assertEquals(MConfigMainGuideActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
		home.findViewById(R.id.config_content_addButton).performClick();
		assertEquals(ActivityAddHot.class.getName(), AppHarness.nextStarted().getComponent().getClassName());

		ListView menu = (ListView) home.findViewById(R.id.menu);
		Class<?>[] screens = { MHelpActivity.class, PersonalSettingActivity.class, ActivityMoSao.class,
				MoreAdvicebackActivity.class, MoreScanActivity.class, MoreAboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Side-menu items 0 to 5 must open the screens in array order; the row view, position
			// and id are all passed as i.
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			assertEquals(screens[i].getName(), AppHarness.nextStarted().getComponent().getClassName());
		}
	}

	/** How many short presses (and whether a long press) the gesture area of a shown row marks. */
	private static int shownGesture(View row) {
		ViewGroup marks = (ViewGroup) row.findViewById(R.id.config_content_listView_itemGestureContent);
		int n = 0;
		for (int i = 0; i < marks.getChildCount(); i++) {
			// Children 0 to 5 are short-press marks worth 1 each, and any later child is the
			// long-press mark, worth 100. Three short marks give 3, and one short mark plus the
			// long one gives 101.
			n += marks.getChildAt(i).getVisibility() != View.VISIBLE ? 0 : i < 6 ? 1 : 100;
		}
		return n;
	}

	/** Opens the gesture chooser from a view, picks the grid cell and saves if asked; returns the chooser. */
	private static ChooseGestureActivity chooseGesture(View opener, int cell, boolean save, Intent[] started) {
		opener.performClick();
		started[0] = startedIntent(ChooseGestureActivity.class);
		// Robolectric only records a started activity, so the chooser is built here from the
		// intent the click queued.
		ChooseGestureActivity choose = AppHarness.start(ChooseGestureActivity.class, started[0]);
		GridView grid = (GridView) choose.findViewById(R.id.gestures);
		// The cell is chosen by grid child index, and the same number is passed as position and
		// id.
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		// Without save, a pick that clashes with another row's gesture still ends in the chooser's
		// own confirm dialog, which the take-over step relies on.
		if (save) {
			choose.findViewById(R.id.save).performClick();
		}
		return choose;
	}

	@Test
	public void gestureIsChosenForARowAndTakenOverFromAnother() {
		MAppMainListActivity home = app.login(USER, PW);
		MConfigInfoVO first = phoneFunction("home", "Home");
		phoneFunction("video", "Video");
		home.finish();
		home = AppHarness.start(MAppMainListActivity.class);
		DragSortListView rows = list(homePage(home, 0, 2));

		Intent[] started = new Intent[1];
		// Picks cell 2 for row 0 (Home) and saves it.
		ChooseGestureActivity choose = chooseGesture(
				rows.getRowView(0).findViewById(R.id.config_content_listView_itemGestureContent), 2, true, started);
		// The chooser is told which row it is for through KEY_Id; the value is the id given to
		// Home when it was stored.
		assertEquals(first.getId(), started[0].getIntExtra(ChooseGestureActivity.KEY_Id, 0));
		assertTrue(choose.isFinishing());
		// The chooser's result has to be passed to home by hand, with started[0] as the request
		// that it answers.
		shadowOf(home).receiveResult(started[0], Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		AppHarness.idle(100);
		// Cell 2 shows three short marks, one more than the cell index; cell 0 shows one mark in
		// the add-screens test.
		assertEquals(3, shownGesture(rows.getRowView(0)));
		// a cell handed back for another position shows that position's picture
		GridView grid = (GridView) choose.findViewById(R.id.gestures);
		// Passes position 0's view as convertView for position 1. The adapter must reset the image
		// on a recycled view, not keep the old one.
		View cell = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
		assertEquals(R.drawable.gesture1, shadowOf(((ImageView) cell).getDrawable()).getCreatedFromResId());

		// the second row takes gesture 3: the first shortcut gives way (is deleted)
		choose = chooseGesture(rows.getRowView(1).findViewById(R.id.config_content_listView_itemGestureContent), 2,
				false, started);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("set for Home"));
		// Confirming finishes the chooser with the gesture and the row that gives way; nothing is
		// deleted until home gets that result.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(100);
		assertTrue(choose.isFinishing());
		Intent result = shadowOf(choose).getResultIntent();
		// Gesture code 3 comes from cell 2, which matches the three marks shown for it earlier.
		assertEquals(3, result.getIntExtra(ChooseGestureActivity.KEY_GESTURECODE, 0));
		assertEquals("Home", ((MConfigInfoVO) result.getSerializableExtra(ChooseGestureActivity.KEY_DELETEINFO)).getTitle());
		shadowOf(home).receiveResult(started[0], Activity.RESULT_OK, result);

		home.finish();
		MAppMainListActivity again = AppHarness.start(MAppMainListActivity.class);
		// After a restart only Video is left, and it keeps the gesture that Home gave up.
		DragSortListView after = list(homePage(again, 0, 1));
		assertEquals(Arrays.asList("Video"), titles(after));
		assertEquals(3, shownGesture(after.getRowView(0)));
	}

	/** An app the phone's launcher can start. */
	static void install(String pkg, String label) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// The version name is only filled in so the PackageInfo is complete; the tests do not read
		// it back.
		info.versionName = "2.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(pm).installPackage(info);
		// A main activity named <pkg>.Main, with a MAIN/LAUNCHER filter, so the app shows up in
		// queries for launchable activities.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
	}

	/** Waits for the app to start an activity of the class (others it starts meanwhile, e.g. help pages, are left). */
	static <A extends Activity> A next(Class<A> cls) {
		// startedIntent(cls) looks for a start of that class and leaves any other queued starts in
		// place; the activity is then built from that intent.
		return AppHarness.start(cls, startedIntent(cls));
	}

	/** A row of a list as the list shows it (its adapter's view of that row). */
	static View row(ListView list, int position) {
		// Each call builds a new view, so a later call shows state changed since then, as the
		// isSelected wait in the add-screens test relies on.
		return list.getAdapter().getView(position, null, list);
	}

	static PopupWindow popup() {
		// The last PopupWindow that the application showed; the add-phone windows are read through
		// this.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static MConfigInfoVO stored(String functionName) {
		// Returns null when USER has no record with that function name, which is how the refused
		// add is checked.
		return store().queryFunctionConfigInfos(USER, functionName);
	}

	@Test
	public void addScreensAddEachKindOfShortcut() throws Exception {
		Account user = app.server.addAccount(USER, PW);
		// One socket named Lamp, bound with the owner role, for the sockets list and the devices
		// page.
		app.server.bind(user, "AABBCCDDEE40", Device.ROLE_OWNER).name = "Lamp";
		// One IR remote with an empty key list, stored under the account's controls by id r40; the
		// sockets list shows it as a second row.
		JsonObject remote = new JsonObject();
		remote.addProperty("id", "r40");
		remote.addProperty("name", "TV remote");
		remote.addProperty("code", "01");
		remote.add("keys", new JsonArray());
		user.controls.put("r40", remote);
		// Gives the installed-apps list exactly one launchable app to add.
		install("org.example.notes", "Notes");
		MAppMainListActivity home = app.loginToTabs(USER, PW);

		// hot apps: the shop's list, one downloaded; the installer is asked to install the file
		home.findViewById(R.id.mding_main_top_add).performClick();
		ActivityAddHot hot = next(ActivityAddHot.class);
		ListView hotList = (ListView) hot.findViewById(R.id.lv_activity_add_hot);
		// Up to 10 s for the hot-app list, which comes from the server.
		AppHarness.waitFor("the hot apps", () -> hotList.getAdapter().getCount() == 1, 10000);
		View hotRow = row(hotList, 0);
		assertEquals("Unit converter", ((TextView) hotRow.findViewById(R.id.mding_add_hot_item_name)).getText().toString());
		hotRow.findViewById(R.id.mding_add_hot_item_action).performClick();
		Intent[] install = new Intent[1];
		// The download runs off the main thread; the assignment inside the wait keeps the intent
		// that was found.
		AppHarness.waitFor("the installer", () -> (install[0] = AppHarness.nextStarted()) != null, 10000);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file that the installer is given must hold exactly the bytes the server has for that
		// package.
		assertArrayEquals(app.server.files.get("standin.hot.units.apk"),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		// the installer was left (nothing installed): open has no app to start
		row(hotList, 0).findViewById(R.id.mding_add_hot_item_action).performClick();
		AppHarness.idle(100);
		assertNull(AppHarness.nextStarted());

		// phone functions: home by its add button, profile, volume and fast call through their windows
		hot.findViewById(R.id.l_base_add_button_phone).performClick();
		ActivityAddPhone phone = next(ActivityAddPhone.class);
		ListView phoneList = (ListView) phone.findViewById(R.id.lv_activity_add_phone);
		// Row 0 of the phone list adds the home function at once, with no window.
		row(phoneList, 0).findViewById(R.id.mding_add_app_item_add).performClick();
		AppHarness.idle(100);
		// Rows 4, 7 and 1 open the profile, volume and fast-call windows; each is filled in and
		// saved before the next row is used.
		row(phoneList, 4).findViewById(R.id.mding_add_app_item_add).performClick();
		AppHarness.idle(100);
		((CheckBox) popup().getContentView().findViewById(R.id.mding_popup_mode_vibrate)).setChecked(true);
		popup().getContentView().findViewById(R.id.mding_popup_save).performClick();
		row(phoneList, 7).findViewById(R.id.mding_add_app_item_add).performClick();
		AppHarness.idle(100);
		((RadioButton) popup().getContentView().findViewById(R.id.mding_popup_volume_up)).setChecked(true);
		popup().getContentView().findViewById(R.id.mding_popup_save).performClick();
		row(phoneList, 1).findViewById(R.id.mding_add_app_item_add).performClick();
		AppHarness.idle(100);
		View contact = popup().getContentView();
		((EditText) contact.findViewById(R.id.mding_popup_contact_name)).setText("Ann");
		((EditText) contact.findViewById(R.id.mding_popup_contact_number)).setText("5550101");
		// The contact is added to the window's list before saving; saving with only the fields
		// typed in would not store it.
		contact.findViewById(R.id.mding_popup_contact_add).performClick();
		contact.findViewById(R.id.mding_popup_save).performClick();
		AppHarness.idle(100);
		assertEquals(1, stored("mode").getFunctionState()); // vibrate only
		assertEquals(1, stored("volume").getFunctionState()); // up
		assertNotNull(stored("fastcall"));
		// Reads back the fast-dial contacts saved for USER; the first one must be the number that
		// was typed in.
		List<MFastDialMsgInfoVO> dial = new MConfigDataController(phone).queryFastDialInfo(USER, 0);
		assertEquals("5550101", dial.get(0).getNumber());

		// installed apps
		phone.findViewById(R.id.l_base_add_button_local).performClick();
		ActivityAddLocal local = next(ActivityAddLocal.class);
		ListView localList = (ListView) local.findViewById(R.id.lv_activity_add_local);
		AppHarness.waitFor("the installed apps", () -> localList.getAdapter().getCount() == 1, 10000);
		row(localList, 0).findViewById(R.id.mding_add_app_item_add).performClick();
		AppHarness.idle(100);

		// sockets and IR settings: both added, the socket with a gesture
		local.findViewById(R.id.l_base_add_button_mohe).performClick();
		ActivityAddMohe mohe = next(ActivityAddMohe.class);
		ListView moheList = (ListView) mohe.findViewById(R.id.mohe_main_listView);
		// The sockets list loads the bound socket and the remote from the server, so the test
		// waits for both rows.
		AppHarness.waitFor("the socket and the remote", () -> moheList.getAdapter().getCount() == 2, 10000);
		row(moheList, 1).findViewById(R.id.mohe_main_listView_item_add).performClick();
		// The add button of a fresh row view turns selected once the remote is stored.
		AppHarness.waitFor("the remote added", () -> row(moheList, 1).findViewById(R.id.mohe_main_listView_item_add)
				.isSelected(), 5000);
		Intent[] started = new Intent[1];
		// Picking a gesture for the socket adds it as well; cell 0 gives one short mark.
		ChooseGestureActivity choose = chooseGesture(row(moheList, 0).findViewById(R.id.mohe_main_listView_item_gesture),
				0, true, started);
		shadowOf(mohe).receiveResult(started[0], Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertTrue(row(moheList, 0).findViewById(R.id.mohe_main_listView_item_gesture).isSelected());

		home.finish();
		home = AppHarness.start(MAppMainListActivity.class);
		// Page 0 lists the functions in the order they were added (home, profile, volume, fast
		// call, then the app), not in the add list's order.
		assertEquals(Arrays.asList("home", "Profile", "Volume", "Fast call", "Notes"), titles(list(homePage(home, 0, 5))));
		DragSortListView devices = list(homePage(home, 1, 2));
		assertEquals(Arrays.asList("TV remote", "Lamp"), titles(devices));
		// On the devices page the socket is the second row, at adapter position 2 behind the
		// header, with the single mark from cell 0.
		assertEquals(1, shownGesture(row(devices, 2)));
	}

	/** Chinese: home starts with the voice-control phone function, shown with its own image (saved from the add-phone list). */
	@Test
	@Config(qualifiers = "zh")
	public void defaultVoiceFunctionShowsItsImage() {
		MAppMainListActivity home = app.login(USER, PW);
		// A fresh login with nothing stored still shows one row on page 0: the default voice
		// function.
		DragSortListView rows = list(homePage(home, 0, 1));
		assertEquals(home.getString(R.string.m_app_mainlist_voice), titles(rows).get(0));
		ImageView image = (ImageView) rows.getRowView(0).findViewById(R.id.device_tree_list_item_ImageContent);
		// device_edit_template is the image shown when a row has no picture of its own; the voice
		// row must show its own.
		assertNotEquals(R.drawable.device_edit_template, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	/** Runs the service the app started (checking that the manifest routes its action to FastMenu_Service). */
	static void runService(Intent intent) {
		// Fails first if the manifest does not send this intent to FastMenu_Service; the service's
		// onStartCommand then runs in the test thread.
		ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
		assertEquals(FastMenu_Service.class.getName(), to.serviceInfo.name);
		Robolectric.buildService(FastMenu_Service.class, intent).create().startCommand(0, 1);
	}

	static Intent startedService() {
		// The next service start the application queued, or null when there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	static DragSortListView panelRows(SuspendMainActivity panel, int rows) {
		// Waits for the panel's first page and for its row count, as homePage does for home.
		AppHarness.waitFor(rows + " rows", () -> page(panel, R.id.suspend_content_viewPager, 0) != null
				&& titles(list(page(panel, R.id.suspend_content_viewPager, 0))).size() == rows, 5000);
		return list(page(panel, R.id.suspend_content_viewPager, 0));
	}

	@Test
	public void floatingPanelRunsShortcutsThroughTheService() {
		Device lamp = app.server.bind(app.server.addAccount(USER, PW), "AABBCCDDEE41", Device.ROLE_OWNER);
		lamp.online = true;
		app.login(USER, PW);
		// The socket run at the end needs the lamp in the app's device list, so the test waits
		// until the list has loaded.
		AppHarness.waitFor("the device list", () -> ea().getAllDeviceList().size() == 1, 10000);
		MConfigInfoVO mode = phoneFunction("mode", "Profile");
		// Updates the state on the same record; insertOrUpdate keeps the id that the service
		// intent later carries.
		mode.setFunctionState(1); // vibrate
		store().insertOrUpdateFunctionInfo(mode);
		MConfigInfoVO fastCall = phoneFunction("fastcall", "Fast call");
		contact("5550101");
		contact("5550102");
		MConfigInfoVO socket = new MConfigInfoVO();
		socket.setUserName(USER);
		// Type 1 is the same value the socket queries use in cancelledGesturePickUndoesTheAdd.
		socket.setType(1);
		socket.setDeviceMac(lamp.mac);
		socket.setTitle("Lamp");
		store().insertOrUpdateAppConfigInfo(socket);
		// Clears the service the log-in started, so startedService() below returns the panel's
		// request.
		drain();

		// the panel: apps on the first page, the only socket on its own page
		SuspendMainActivity panel = AppHarness.start(SuspendMainActivity.class);
		DragSortListView rows = panelRows(panel, 2);
		assertEquals(Arrays.asList("Profile", "Fast call"), titles(rows));
		// Position 1 is the first row, Profile. The panel hands the work to the service with the
		// record's id, then closes.
		rows.performItemClick(null, 1, 0);
		Intent run = startedService();
		assertEquals(mode.getId(), run.getIntExtra(Defines.action_service_doId, 0));
		assertTrue(panel.isFinishing());
		runService(run);
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// The service itself sets the ringer mode from the stored state 1.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

		// fast call with two contacts: the panel asks which one, the service calls it
		SuspendMainActivity again = AppHarness.start(SuspendMainActivity.class);
		// Position 2 is Fast call; with two contacts it opens the pick screen instead of starting
		// the service.
		panelRows(again, 2).performItemClick(null, 2, 0);
		MSuspendFastCallActivity pick = next(MSuspendFastCallActivity.class);
		ListView contacts = (ListView) pick.findViewById(R.id.mding_list_page_list);
		// Position 1 picks the second stored contact, as the number dialled below shows.
		contacts.performItemClick(null, 1, 1);
		run = startedService();
		assertEquals(fastCall.getId(), run.getIntExtra(Defines.action_service_doId, 0));
		runService(run);
		Intent call = AppHarness.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550102", call.getDataString());

		// the socket's page runs it: the socket is switched on through the server
		Fragment socketPage = page(again, R.id.suspend_content_viewPager, 1);
		assertEquals("Lamp", ((TextView) socketPage.getView().findViewById(R.id.mding_suspend_single_title)).getText());
		socketPage.getView().findViewById(R.id.mding_suspend_single_run).performClick();
		runService(startedService());
		// The switch goes through the server, so the test waits for the lamp's state to change
		// there.
		AppHarness.waitFor("the socket on", () -> lamp.on, 10000);
	}

	/** The app list holds 12: a new one is refused with a tip, a stored one can still be changed. */
	@Test
	public void addingStopsAtTheLimit() {
		app.login(USER, PW);
		// Eleven apps plus the Profile function below make twelve entries, the limit this test
		// expects.
		for (int i = 0; i < 11; i++) {
			MConfigInfoVO local = new MConfigInfoVO();
			local.setUserName(USER);
			local.setPackageName("org.example.app" + i);
			store().insertOrUpdateLocalAppInfo(local);
		}
		phoneFunction("mode", "Profile");
		ActivityAddPhone phone = AppHarness.start(ActivityAddPhone.class);
		ListView phoneList = (ListView) phone.findViewById(R.id.lv_activity_add_phone);
		row(phoneList, 0).findViewById(R.id.mding_add_app_item_add).performClick();
		AppHarness.idle(100);
		assertEquals(phone.getString(R.string.m_add_most), ShadowToast.getTextOfLatestToast());
		// The refused add stores nothing.
		assertNull(stored("home"));

		// A click on the row itself, not its add button, opens the window for the function already
		// stored, so it can still be changed at the limit.
		phoneList.performItemClick(null, 4, 4);
		((CheckBox) popup().getContentView().findViewById(R.id.mding_popup_mode_voice)).setChecked(true);
		popup().getContentView().findViewById(R.id.mding_popup_save).performClick();
		// Voice checked gives state 2, where vibrate gives 1 in the add-screens test.
		assertEquals(2, stored("mode").getFunctionState());
	}

	/** A socket whose gesture pick is cancelled right after it was added for that pick is taken out again. */
	@Test
	public void cancelledGesturePickUndoesTheAdd() {
		app.server.bind(app.server.addAccount(USER, PW), "AABBCCDDEE42", Device.ROLE_OWNER).name = "Fan";
		app.login(USER, PW);
		ActivityAddMohe mohe = AppHarness.start(ActivityAddMohe.class);
		ListView moheList = (ListView) mohe.findViewById(R.id.mohe_main_listView);
		AppHarness.waitFor("the socket", () -> moheList.getAdapter().getCount() == 1, 10000);
		row(moheList, 0).findViewById(R.id.mohe_main_listView_item_gesture).performClick();
		Intent started = startedIntent(ChooseGestureActivity.class);
		// Pressing the gesture area adds the socket at once, before any gesture is picked.
		assertNotNull(store().queryMDeviceConfigInfo(USER, 1, "AABBCCDDEE42"));
		ChooseGestureActivity choose = AppHarness.start(ChooseGestureActivity.class, started);
		choose.findViewById(R.id.blank).performClick();
		// A cancelled result makes the screen remove the socket it had just added; the removal
		// finishes later, so the test waits for it.
		shadowOf(mohe).receiveResult(started, Activity.RESULT_CANCELED, shadowOf(choose).getResultIntent());
		AppHarness.waitFor("the socket taken out", () -> store().queryMDeviceConfigInfo(USER, 1, "AABBCCDDEE42") == null,
				5000);
	}

	/** The socket list of the add screen meets a lost session: the logged-out notice shows. */
	@Test
	public void addSocketsScreenTellsOfALostSession() {
		app.login(USER, PW);
		// Clears the server's sessions, so the add screen's next request finds the user logged
		// out.
		app.server.sessions.clear();
		ActivityAddMohe mohe = AppHarness.start(ActivityAddMohe.class);
		// String.valueOf turns a null title into "null", so the wait keeps polling instead of
		// failing while no dialog is shown.
		AppHarness.waitFor("the logged-out dialog", () -> mohe.getString(R.string.core_logout_title)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000);
	}

	/** Fast call in the panel: no contact -> a tip; one contact -> called at once, without asking. */
	@Test
	public void panelFastCallAsksOnlyWhenThereIsAChoice() {
		app.login(USER, PW);
		phoneFunction("fastcall", "Fast call");
		SuspendMainActivity panel = AppHarness.start(SuspendMainActivity.class);
		DragSortListView rows = panelRows(panel, 1);
		// a plain start gets no result back: the panel stays shown for the return
		panel.startActivity(new Intent(panel, MHelpActivity.class));
		assertEquals(View.VISIBLE, panel.findViewById(R.id.suspend_contentView).getVisibility());
		drain();
		rows.performItemClick(null, 1, 0);
		// With no contact, the row only shows a tip and starts no service.
		assertEquals(panel.getString(R.string.m_custom_fragment_set_num), ShadowToast.getTextOfLatestToast());
		assertNull(startedService());

		contact("5550103");
		rows.performItemClick(null, 1, 0);
		Intent run = startedService();
		// With one contact, the request carries no number, and the service dials the only stored
		// contact.
		assertNull(run.getStringExtra(Defines.action_service_doNumber));
		drain();
		runService(run);
		assertEquals("tel:5550103", AppHarness.nextStarted().getDataString());
	}
}
