/*
 * Shows and edits the stored user's nickname, gender, email and photo. loadUserInfo reads the user
 * row through UserDao and fills the views. It runs from initViews and again on every onResume, so
 * values saved while this screen was covered appear on return. Each row opens a dialog: a pick
 * dialog for the photo, input dialogs for nickname and email, and a two-item sheet for gender,
 * each wired to listener objects that receive this activity. For the photo, getCaptureFile and
 * getCropFile give file locations to ImagePickActivity, onImageReady stores the result and
 * reloads, and onPickFailed shows a toast.
 */
package com.zalsavik.smring.ui.activity;

import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsavik.smring.R;
import com.zalsavik.smring.dao.UserDao;
import com.zalsavik.smring.util.FileUtils;
import com.zalsavik.smring.beans.UserInfo;
import com.zalsavik.smring.ui.custom.ButtonColor;
import com.zalsavik.smring.ui.custom.InputDialogBuilder;
import com.zalsavik.smring.ui.custom.ListDialogBuilder;

import java.io.File;

/**
 * 个人设置
 * 
 * 
 */
public class PersonDetailActivity extends ImagePickActivity implements
		View.OnClickListener {

	private TextView nicknameView;
	
	private TextView genderView;
	
	private TextView emailView;
	
	/**
	 * 头像
	 */
	private ImageView photoView;
	
	UserDao userDao;
	
	UserInfo userInfo;
	
	/**
	 * Creates a new UserDao and reads a new UserInfo on every call, replacing both fields, so
	 * later updates go through the freshly read row. When no row exists the views keep whatever
	 * they showed.
	 */
	final void loadUserInfo() {
		userDao = new UserDao(getHelper());
		userInfo = userDao.getUserInfo();
		if(userInfo != null) {
			String[] items = getResources().getStringArray(R.array.sex_items);
			nicknameView.setText(userInfo.nickname);
			// gender is used as an index into sex_items, so it must lie within that array; the
			// gender dialog offers entries 0 and 1, e.g. 1 shows items[1].
			genderView.setText(items[userInfo.gender]);
			emailView.setText(userInfo.email);
			photoView.setImageBitmap(userInfo.getPhoto(getResources()));
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_persondetail;
	}

	@Override
	protected void onImageReady(File file, int requestCode) {
		
		Toast.makeText(this, "success", Toast.LENGTH_SHORT).show();
		
		// The picked file is stored as Base64 text on the user row and saved. The views are then
		// reloaded from the database, so the photo shown is the one that was stored.
		userInfo.photo = FileUtils.toBase64(file);
		userDao.updateUserInfo(userInfo);
		loadUserInfo();
	}

	@Override
	public void initViews() {
		// 设置标题
		setTitle(R.string.persondetail);
		nicknameView = (TextView) findViewById(R.id.nickname_action);
		genderView = (TextView) findViewById(R.id.gender_action);
		emailView = (TextView) findViewById(R.id.email_action);
		photoView = (ImageView) findViewById(R.id.photo);
		findViewById(R.id.photo_llay).setOnClickListener(this);
		findViewById(R.id.nickname_llay).setOnClickListener(this);
		findViewById(R.id.gender_llay).setOnClickListener(this);
		findViewById(R.id.email_llay).setOnClickListener(this);
		loadUserInfo();
	}

	@Override
	protected File getCropFile(int type) {

		// External storage when mounted, else the app's cache directory; the file name is fixed
		// and type is ignored, so every crop uses the same path.
		String path = isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : getCacheDir().getAbsolutePath();
		return new File(path + "/corp_cache");
	}

	@Override
	protected File getCaptureFile(int type) {
		
		// Uses the same storage choice as getCropFile, under a fixed file name.
		String path = isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : getCacheDir().getAbsolutePath();
		return new File(path + "/camara_cache");
	}

	@Override
	protected void onPickFailed() {
		Toast.makeText(this, "fail", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 照片
		case R.id.photo_llay:
			// The camera_items strings become the choices of the pick dialog.
			showPickDialog(this,
					getResources().getStringArray(R.array.camera_items), 0);
			break;
		case R.id.nickname_llay:
			// A fresh EditText is built per click and handed to the confirm listener along with
			// this activity.
			EditText nick = new EditText(this);
			nick.setBackgroundResource(R.drawable.input_frame_selector);
			InputDialogBuilder nicknameDialog = new InputDialogBuilder(this);
			nicknameDialog.setTitle("请输入昵称")
				.setPositiveButton   ("确定", new NicknameConfirmListener(this, nick))
				.setNegativeButton   ("取消", new NicknameCancelListener(this))
				.setView(nick, 15, 15, 15, 15)
				.show();
			break;
		case R.id.gender_llay:
			String[] list = getResources().getStringArray(R.array.sex_items);
			ListDialogBuilder genderDialog = new ListDialogBuilder(this);
			// Cancel and outside-touch dismissal are turned off, and the two items take list[0]
			// and list[1] with the male and female listeners respectively.
			genderDialog.builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(list[0], ButtonColor.Blue, new MaleSelectListener(this))
				  .addSheetItem(list[1], ButtonColor.Blue, new FemaleSelectListener(this))
				  .show();
			break;
		case R.id.email_llay:
			EditText email = new EditText(this);
			// Sets an email input type for the keyboard only; nothing here checks the entered
			// text.
			email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			email.setBackgroundResource(R.drawable.input_frame_selector);
			InputDialogBuilder emailDialog = new InputDialogBuilder(this);
			emailDialog.setTitle("请输入邮箱")
				.setPositiveButton("确定", new EmailConfirmListener(this, email))
				.setNegativeButton("取消", new EmailCancelListener(this))
				.setView(email, 15, 15, 15, 15)
				.show();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so changes saved by dialogs or other screens show
		// up.
		loadUserInfo();
	}
}
