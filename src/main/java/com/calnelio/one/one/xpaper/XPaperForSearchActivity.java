/*
 * Search screen for paper items: onCreate shows a list fragment with an empty keyword, and each
 * later search replaces the fragment in frame_fragment_list with a new one built for the trimmed
 * keyword. Queued requests tagged with the page name are cancelled in onDestroy.
 */
package com.calnelio.one.one.xpaper;

import com.calnelio.one.R;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.common.RequestManager;
import app.main.BaseActivity;

public class XPaperForSearchActivity extends BaseActivity {

  EditText searchInput;
  // 搜索按钮
  Button searchButton;

  private void doSearch(View v) {
    String key = searchInput.getText().toString().trim();
    // Blank or whitespace-only input shows a toast and keeps the current list.
    if (!key.isEmpty()) {
      showListFragment(key);
    } else {
      Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show();
    }
  }

  private void showListFragment(String key) {
    XPaperListFragment listFragment = XPaperListFragment.newInstance(key);
    int id = R.id.frame_fragment_list;
    getSupportFragmentManager().beginTransaction().replace(id, listFragment).commit();
  }

  public void initViews() {
    searchInput = findViewById(R.id.input_search_text);
    searchButton = findViewById(R.id.button_search);
    searchButton.setOnClickListener((v) -> {doSearch(v);});
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public String getPageName() {
    // Because it uses getClass(), this name, and so the cancel tag used in onDestroy, follows the
    // runtime class.
    return getClass().getName();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_xpaper_search);
    initViews();
    showListFragment("");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    RequestManager.getInstance(this).cancelAll(getPageName());
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    logOperation("pv_ps_成稿_搜索");
  }
}
