/*
 * Friend list grouped by initial letter, with a side letter bar and a search box. initWidgets
 * turns the myfriend string array into SortModels, sorts them with PinyinComparator and shows
 * them. The side bar, list clicks and text changes go to listener classes that hold this activity.
 * filterData rebuilds the shown list from sourceList whenever the filter changes, and the title
 * bar's add-friend button opens AddFriendActivity.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SortModel;
import com.zalsavik.smring.ui.activity.adapter.base.SortModelAdapter;
import com.zalsavik.smring.ui.custom.ClearEditText;
import com.zalsavik.smring.ui.custom.CustomSideBar;
import com.zalsavik.smring.util.CharacterParser;
import com.zalsavik.smring.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFriendActivity extends BaseActivity implements OnClickListener {

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private TextView dialogText;
	private CustomSideBar sideBar;
	ListView listView;
	private ClearEditText filterEdit;
	private List<SortModel> sourceList;
	SortModelAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.activity_myfriend;
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> buildSortModels(String[] names) {
		List<SortModel> mSortModels = new ArrayList<SortModel>();
		for (int i = 0; i < names.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(names[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.toPinyin(names[i]);
			// Takes the first character of the pinyin in upper case: a name whose pinyin is
			// "zhang" gets "Z". An empty pinyin string makes substring throw.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				// Names whose pinyin starts with anything other than A to Z, such as a digit, are
				// grouped under "#".
				sortModel.setSortLetters("#");
			}

			mSortModels.add(sortModel);
		}
		return mSortModels;

	}

	/**
	 * 根据输入框中的值来过滤数据，并更新ListView
	 * 
	 * @param filterStr
	 */
	void filterData(String filterStr) {
		List<SortModel> mSortModels = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses sourceList itself, so the sort below reorders the source list
			// in place.
			mSortModels = sourceList;
		} else {
			mSortModels.clear();
			for (SortModel sortModel : sourceList) {
				String name = sortModel.getName();
				// A name matches when it contains the filter text or its pinyin starts with it;
				// for example "zh" matches any name whose pinyin begins with "zh". Both tests are
				// case-sensitive.
				if (name.indexOf(filterStr) != -1 || characterParser.toPinyin(name).startsWith(filterStr)) {
					mSortModels.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(mSortModels, pinyinComparator);
		adapter.updateList(mSortModels);
	}

	@Override
	public void initViews() {
		setTitle(R.string.myfriend);
		setAddFriendVisibility(View.VISIBLE);
		setAddFriendButton(R.drawable.add_friend, this);
		initWidgets();
	}

	private void initWidgets() {
		// The parser has to exist before buildSortModels runs further down.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (CustomSideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBarTouchListener(this));

		listView = (ListView) findViewById(R.id.country_lvcountry);
		listView.setOnItemClickListener(new FriendItemClickListener(this));

		sourceList = buildSortModels(getResources().getStringArray(R.array.myfriend));
		// Sorting once here means the list is in letter order before any filter is typed.
		Collections.sort(sourceList, pinyinComparator);
		adapter = new SortModelAdapter(this, sourceList);
		listView.setAdapter(adapter);

		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		filterEdit.addTextChangedListener(new FilterTextWatcher(this));
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.addfriend_btn:// 添加好友
			startActivity(new Intent(MyFriendActivity.this, AddFriendActivity.class));
			break;
		}
	}
}
