/*
 * Hosts a search box above a content area that shows either the history fragment or the result
 * fragment. Submitting from the keyboard, tapping a keyword, or pressing back moves between the
 * two. Every text change posts a message, and its handler shows the clear button only while the
 * box holds non-blank text. The history fragment gets this activity as its click listener before
 * it is placed. The result fragment is created on the first non-blank search and reused after
 * that.
 */
package com.android.umktshop.activity.search;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.devlib.base.BaseTabFragmentAcitivty;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseTabFragmentAcitivty implements SearchHistoryFragment.OnSearchClickListener
{
	private EditText search_edittext;
	private Button cancel_btn;
	private View delete_btn;
	
	private SearchHistoryFragment searchHistoryFragment;
	private SearchResultFragment searchResultFragment;
	
	@Override
	public int getContentView()
	{
		return R.layout.search_layout;
	}

	@Override
	protected void initViews()
	{
		search_edittext = getView(R.id.search_edittext);
		cancel_btn = getView(R.id.cancel_btn);
		delete_btn = getView(R.id.delete_btn);
	}

	@Override
	protected void initListener()
	{
		search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					search();
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the search.
				return false;
			}
		});
		search_edittext.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	@Override
	protected void initData()
	{
		// The listener has to be set before the fragment builds its views, because its
		// onCreateView copies it into both of its adapters.
		fragment = searchHistoryFragment = new SearchHistoryFragment();
		searchHistoryFragment.searchClickListener = this;
		changeContent(searchHistoryFragment, R.id.content);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.delete_btn:
				search_edittext.setText(null);
				delete_btn.setVisibility(View.GONE);
				break;
			case R.id.cancel_btn:
				switchContent(fragment, searchHistoryFragment);
				cancel_btn.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * 搜索结果
	 */
	private void search()
	{
		Utils.hideSoftKeyboard(this);
		String keyword = search_edittext.getText().toString();
		// A blank or whitespace-only box does nothing beyond hiding the keyboard.
		if(!"".equals(keyword.trim())){
			if(searchResultFragment == null){
				searchResultFragment = new SearchResultFragment();
				// On the first search the keyword is set before the fragment is shown, because its
				// onCreateView starts the first request with that keyword.
				searchResultFragment.keyword = keyword;
				switchContent(fragment, searchResultFragment);
			} else {
				switchContent(fragment, searchResultFragment);
				// A reused fragment already has its views, so the new keyword has to go through
				// reSearch, which also resets the sort order to 0.
				searchResultFragment.keyword = keyword;
				searchResultFragment.reSearch();
			}
			
			cancel_btn.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onSearchClick(String text)
	{
		search_edittext.setText(text);
		search_edittext.setSelection(search_edittext.getText().toString().length());
		search();
	}

	@Override
	public void onBack(View v)
	{
		// Back from the results returns to history instead of leaving the screen.
		if(fragment == searchResultFragment){
			switchContent(fragment, searchHistoryFragment);
			cancel_btn.setVisibility(View.GONE);
		} else {
			onBackPressed();
		}
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0:
					String keyword = search_edittext.getText().toString();
					// Whitespace counts as empty, e.g. a box holding only spaces keeps the delete
					// button hidden.
					delete_btn.setVisibility("".equals(keyword.trim()) ? View.GONE : View.VISIBLE);
					break;
			}
			super.handleMessage(msg);
		}
	};
}
