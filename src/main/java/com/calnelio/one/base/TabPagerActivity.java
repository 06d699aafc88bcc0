package com.calnelio.one.base;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.calnelio.one.R;

import app.main.BaseActivity;
import app.main.TabPagerAdapter;

public abstract class TabPagerActivity extends BaseActivity implements ActionBar.TabListener {

    /**
     * 页卡滑动指示器
     */
    private ImageView cursor;
    /*指示器在每个tab内的初始偏移量*/
    private int cursorOffset = 0;
    /*页卡总数, 子类在 onPrepare() 中必须赋值*/
    protected int tabCount;
    /*tab标题列表,子类在 生命周期 onPrepare() 赋值，父类在onCreate 方法获取titles并更新tab界面的文字*/
    protected String[] titles;
    /*tab的标签id, 子类在 生命周期 onPrepare()赋值*/
    protected int[] tabIds;
    /*tab的页面指示,子类在 生命周期 onPrepare()赋值。针对每个tab，设置一个fragment类型*/
    protected Class[] fragmentClasses;
    /*滑动指示器图标宽度*/
    private int cursorWidth;
    /*当前tab标签*/
    private int currentIndex = 0;

    public ViewPager viewPager;

    /**
     * 初始化指示器
     */
    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.iv_cursor);

        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.bt_cursor_highlight).getWidth();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        cursorOffset = (screenWidth / tabCount - cursorWidth) / 2;//每个tab的宽度减去指示器宽度后取一半，使指示器在tab内居中

        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);//将指示器平移到第一个tab的居中位置

        cursor.setImageMatrix(matrix);//将矩阵设置到ImageView中,setImageMatrix(Matrix matrix):设置用于转换图像内容的矩阵。
    }

    /**
     * 初始化标签及绑定事件
     */
    private void initTabs() {
        for (int i = 0; i < tabIds.length; i++) {
            TextView tab = (TextView) findViewById(tabIds[i]);
            tab.setText(titles[i]);
            tab.setOnClickListener(new TabClickListener(i));
        }

        // 两个tab时两条分隔线都隐藏，三个tab时只隐藏第二条
        switch (tabCount) {
            case 2:
                findViewById(R.id.iv_div1).setVisibility(View.GONE);
            case 3:
                findViewById(R.id.iv_div2).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 初始化页卡
     */
    private void initViewPager() {
        /*创建视图加载器，TabPagerAdapter 里包含了 tab标签 title和 对应标签的页面*/
        viewPager = (ViewPager) findViewById(R.id.vp_view);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentClasses, titles);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
        viewPager.setCurrentItem(0);
        ((TextView) findViewById(tabIds[0])).setSelected(true);
    }


    /*选中tab时，把页面切换到tab对应的位置*/
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());//getPosition() 是tab在容器中index
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    public class TabClickListener implements View.OnClickListener {
        private int index = 0;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View arg0) {
            viewPager.setCurrentItem(index);
        }
    }

    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        int one = cursorOffset * 2 + cursorWidth;
        int two = one * 2;
        int three = one * 3;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /*tab图标动画*/
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currentIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currentIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    } else if (currentIndex == 3) {
                        animation = new TranslateAnimation(three, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currentIndex == 0) {
                        animation = new TranslateAnimation(0, one, 0, 0);
                    } else if (currentIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    } else if (currentIndex == 3) {
                        animation = new TranslateAnimation(three, one, 0, 0);
                    }
                    break;
                case 2:
                    if (currentIndex == 0) {
                        animation = new TranslateAnimation(0, two, 0, 0);
                    } else if (currentIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    } else if (currentIndex == 3) {
                        animation = new TranslateAnimation(three, two, 0, 0);
                    }
                    break;
                case 3:
                    if (currentIndex == 0) {
                        animation = new TranslateAnimation(0, three, 0, 0);
                    } else if (currentIndex == 1) {
                        animation = new TranslateAnimation(one, three, 0, 0);
                    } else if (currentIndex == 2) {
                        animation = new TranslateAnimation(two, three, 0, 0);
                    }
                    break;
            }
            for (int i = 0; i < titles.length; i++) {
                ((TextView) findViewById(tabIds[i])).setSelected(position == i);
            }
            currentIndex = position;

            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);//设置动画持续时长
            cursor.startAnimation(animation);//是用ImageView来显示动画
        }
    }

    protected void onPrepare() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pager_activity);
        onPrepare();
        initCursor();
        initTabs();
        initViewPager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
