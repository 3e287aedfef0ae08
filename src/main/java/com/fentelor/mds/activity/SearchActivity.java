/*
 * Sets up a search screen with a back button and a text input whose edits are observed. initData
 * inflates the layout and injects the annotated fields, initView then attaches listeners to those
 * fields, and initEvent creates the pinyin helper and letter comparator.
 */
package com.fentelor.mds.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.sort.CharacterParser;
import com.fentelor.mds.sort.MenuSortLetterComparator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SearchActivity extends BaseActivity implements TextWatcher,View.OnClickListener{
	@ViewInject(R.id.search_back)
	private LinearLayout backButton;
	@ViewInject(R.id.search_input)
	private EditText searchInput;

	/**
	 * 首字母拼写排序
	 */
	private CharacterParser sortHelper;
	private MenuSortLetterComparator sortComparator;

	@Override
	public void initView() {
		// Both fields are null until ViewUtils.inject has run in initData.
		backButton.setOnClickListener(this);
		searchInput.addTextChangedListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		// Injection looks up views in the layout set just above, so it must follow setContentView.
		ViewUtils.inject(this);
		
	}

	@Override
	public void initEvent() {
		sortHelper = new CharacterParser();
		sortComparator = new MenuSortLetterComparator();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			// Back uses the system back handling rather than finish.
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
