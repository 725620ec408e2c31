/*
 * Exercises the profile area through its screens: the person summary and where its rows lead, the
 * detail screen that edits photo, nickname and gender into the UserDao record, and the friends
 * list with its pinyin sort, side index, filter and add button. Each test starts from a restarted
 * app. Dialog contents are reached by walking view trees, and the gallery pick and crop intents
 * are made resolvable in the shadow package manager so the screen can start them and receive their
 * results.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SortModel;
import com.zalsavik.smring.beans.UserInfo;
import com.zalsavik.smring.dao.UserDao;
import com.zalsavik.smring.service.RingServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

	/** A fresh app, its outside servers on this machine. */
	@Before
	public void setUp() throws Exception {
		// A restarted app per test keeps stored and in-memory state from one test out of the next.
		RingServiceHost.restartApp();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the sheet item with this text in the latest sheet dialog. */
	private static void clickSheetItem(String label) {
		// The sheet's content frame holds one container whose children are the item TextViews; a
		// child of another type would throw ClassCastException in the loop.
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		items = (ViewGroup) items.getChildAt(0);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		// Fails the test outright when no item carries the label, instead of silently clicking
		// nothing.
		throw new AssertionError("no sheet item " + label);
	}

	/**
	 * Depth-first search that returns the first EditText under v, or null when the tree holds
	 * none.
	 */
	private static EditText editText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		// The instanceof test in the condition ends the loop at once for leaf views, so only
		// ViewGroups are searched.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void resolvable(Activity a, Intent intent) {
		// Registers an activity for exactly this intent, so the package manager reports a handler
		// for it; the package and class names are arbitrary.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "com.android.gallery";
		info.activityInfo.name = "Picker";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void profileShowsStoredUserOpensDetailAndFriendsInItsTab() {
		ActivityController<PersonInfoActivity> c = Robolectric.buildActivity(PersonInfoActivity.class);
		// The controller is created but not started, so the user record can be changed before the
		// screen shows it.
		PersonInfoActivity info = c.get();
		c.create();
		UserDao dao = new UserDao(info.getHelper());
		UserInfo user = dao.getUserInfo();
		user.nickname = "Mia";
		dao.updateUserInfo(user);
		// Start and resume come after the update, and the label must show the new nickname, so the
		// screen reads the user after create.
		c.start().resume();
		assertEquals("Nickname: Mia", text(info, R.id.nickname));
		info.findViewById(R.id.persondetail_llay).performClick();
		// getNextStartedActivity removes the intent it returns, so each click's intent is checked
		// in turn.
		assertEquals(PersonDetailActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.myfriend_llay).performClick();
		assertEquals(MyFriendActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		c.pause().stop().destroy();

		// The tab host opens on personInfo; clicking about switches the current tab.
		MyRingTabActivity tabs = Robolectric.buildActivity(MyRingTabActivity.class).setup().get();
		assertEquals("personInfo", tabs.getTabHost().getCurrentTabTag());
		tabs.findViewById(R.id.about).performClick();
		assertEquals("about", tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void detailsStorePhotoFromGalleryNicknameAndGender() throws Exception {
		ActivityController<PersonDetailActivity> c = Robolectric.buildActivity(PersonDetailActivity.class).setup();
		PersonDetailActivity detail = c.get();

		// Both intents carry the action, data and type the screen is expected to build, so that
		// each finds the handler registered next.
		Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		Uri picked = Uri.parse("content://media/external/images/media/7");
		Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(picked, "image/*");
		resolvable(detail, pick);
		resolvable(detail, crop);
		detail.findViewById(R.id.photo_llay).performClick();
		// Chooses the photo entry of the sheet, which starts the gallery pick.
		clickSheetItem("相片");
		Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, started.getAction());
		// Returning the picked image makes the screen start the crop intent checked next.
		shadowOf(detail).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
		started = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", started.getAction());
		// These bytes are written where the screen expects the crop output, so finishing the crop
		// makes the screen store them.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		File cropFile = detail.getCropFile(0);
		FileOutputStream out = new FileOutputStream(cropFile);
		out.write(png);
		out.close();
		shadowOf(detail).receiveResult(started, Activity.RESULT_OK, new Intent());

		detail.findViewById(R.id.nickname_llay).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		// Spaces around the name must be trimmed before it is shown and stored.
		editText(input.getWindow().getDecorView()).setText(" Mia ");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work the dialog's button posted to the main looper before the label is read.
		ShadowLooper.idleMainLooper();
		assertEquals("Mia", text(detail, R.id.nickname_action));

		detail.findViewById(R.id.gender_llay).performClick();
		// Kept to check that choosing an item dismisses the sheet.
		Dialog sheet = ShadowDialog.getLatestDialog();
		clickSheetItem("Female");
		assertTrue(!sheet.isShowing());
		assertEquals("Female", text(detail, R.id.gender_action));

		UserInfo stored = new UserDao(detail.getHelper()).getUserInfo();
		assertEquals("Mia", stored.nickname);
		assertEquals(1, stored.gender);
		// ISO-8859-1 maps each byte to one char, so comparing the strings compares the
		// Base64-decoded photo with the written bytes byte for byte.
		assertEquals(new String(png, "ISO-8859-1"), new String(Base64.decode(stored.photo, Base64.DEFAULT), "ISO-8859-1"));
		c.pause().stop().destroy();
	}

	@Test
	public void friendsSortedByPinyinWithSideIndexFilterAndAdd() {
		// The friends come from the screen itself; the test only reads the adapter in order.
		ActivityController<MyFriendActivity> c = Robolectric.buildActivity(MyFriendActivity.class).setup();
		MyFriendActivity friends = c.get();
		ListView list = (ListView) friends.findViewById(R.id.country_lvcountry);
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			SortModel m = (SortModel) list.getAdapter().getItem(i);
			order.append(m.getSortLetters()).append(m.getName()).append(' ');
		}
		// Latin and Chinese names interleave by initial letter, Chinese ones by pinyin, and a name
		// starting with a digit falls under # at the end.
		assertEquals("AAlice BBob C陈静 L李娜 L刘洋 W王小明 Z张伟 ZZoe #8 Ball ", order.toString());

		// Counting from 0 in the expected order A, B, C, L, L, W, the first W row is at position
		// 5.
		new SideBarTouchListener(friends).onTouchingLetterChanged("W");
		assertEquals(5, list.getSelectedItemPosition());

		((EditText) friends.findViewById(R.id.filter_edit)).setText("zh");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("张伟", ((SortModel) list.getAdapter().getItem(0)).getName());

		View add = friends.findViewById(R.id.addfriend_btn);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		Intent next = shadowOf(friends).getNextStartedActivity();
		assertEquals(AddFriendActivity.class.getName(), next.getComponent().getClassName());
		// The activity is built from the very intent the click started, so whatever that intent
		// carries reaches the add-friend screen.
		AddFriendActivity addFriend = Robolectric.buildActivity(AddFriendActivity.class, next).setup().get();
		assertEquals("Add friend", text(addFriend, R.id.title));
		c.pause().stop().destroy();
	}
}
