package com.calnelio.one.home;

import android.os.Bundle;

import com.calnelio.one.R;

import app.main.BaseActivity;

/**
 * Host of article.ArticleDetailFragment: the article's id comes in the extra "id", its title in
 * "artTitle".
 */
public class BaseArticleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "artTitle" extra leaves a null title.
        setTitle(getIntent().getStringExtra("artTitle"));
        setContentView(R.layout.activity_article_detail);
    }

    public String getArticleId() {
        // Returns null when the "id" extra is missing.
        return getIntent().getStringExtra("id");
    }
}
