/*
 * Shows the stored user's photo and nickname, and links to the friends list and to the profile
 * editor. loadUserInfo reads the user row through UserDao; it runs from initViews and again on
 * each onResume, so edits saved in PersonDetailActivity appear on return. Both rows start their
 * activity without finishing this one.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.dao.UserDao;
import com.zalsavik.smring.beans.UserInfo;

/**
 * 个人信息界面
 * 
 * 
 */
public class PersonInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView photoView;
	
	private TextView nicknameView;
	
	private UserDao userDao;
	
	private UserInfo userInfo;
	
	private void loadUserInfo() {
		userDao = new UserDao(getHelper());
		userInfo = userDao.getUserInfo();
		if(userInfo != null) {
			photoView.setImageBitmap(userInfo.getPhoto(getResources()));
			// A null nickname is formatted as an empty string into the nickname template, so the
			// text null never appears.
			nicknameView.setText(getString(R.string.nickname, userInfo.nickname == null ? "" : userInfo.nickname));
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_personinfo;
	}

	@Override
	public void initViews() {
		// 设置标题
		setTitle(R.string.myring);
		photoView = (ImageView) findViewById(R.id.photo);
		nicknameView = (TextView) findViewById(R.id.nickname);
		findViewById(R.id.myfriend_llay).setOnClickListener(this);
		findViewById(R.id.persondetail_llay).setOnClickListener(this);
		loadUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadUserInfo();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 好友
		case R.id.myfriend_llay:
			
			startActivity(new Intent(this, MyFriendActivity.class));
			
			break;
		// 个人资料
		case R.id.persondetail_llay:
			
			startActivity(new Intent(this, PersonDetailActivity.class));
			
			break;
		default:
			break;
		}
	}

}
