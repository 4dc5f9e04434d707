/*
 * Hosts a three-tab main screen, showing each tab's activity inside tabContent. mCheckView holds
 * the selected tab. Clicking another tab hides the old tab's indicator, passes the new tab's tag
 * and activity class to changeTabView, and then shows the new indicator. initView opens the home
 * tab first.
 */
package com.rl.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rl.R;
import com.rl.ui.abs.AbsBaseActGroup;
import com.rl.ui.home.HomeAct;
import com.rl.ui.mine.MineAct;
import com.rl.ui.shopping.ShoppingAct;

/**
 * 主页面
 */
public class MainAct extends AbsBaseActGroup {

    private ViewGroup tabContent;

    View tab_1;

    View tab_2;

    View tab_3;

    TextView bg_1;
    TextView bg_2;
    TextView bg_3;

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        tabContent = (ViewGroup) findViewById(R.id.tab_content);
        tab_1 = findViewById(R.id.tab_1);
        tab_2 = findViewById(R.id.tab_2);
        tab_3 = findViewById(R.id.tab_3);
        bg_1 = (TextView) findViewById(R.id.bg_1);
        bg_2 = (TextView) findViewById(R.id.bg_2);
        bg_3 = (TextView) findViewById(R.id.bg_3);

        findViewById(R.id.tab_1).setOnClickListener(tabClick);
        findViewById(R.id.tab_2).setOnClickListener(tabClick);
        findViewById(R.id.tab_3).setOnClickListener(tabClick);

        // Tab 1 is marked selected before its content loads, so a first tap on tab 1 is ignored
        // rather than reloading it.
        mCheckView = tab_1;
        bg_1.setVisibility(View.VISIBLE);
        changeTabView("1", HomeAct.class, tabContent);
    }

    private View.OnClickListener tabClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping the tab that is already selected does nothing.
            if (v != mCheckView) {
                refreshOld();
                mCheckView = v;
                refreshNew(mCheckView);
            }
        }
    };

    /**
     * Hides the indicator of the currently selected tab, so it must run before mCheckView is
     * reassigned.
     */
    private void refreshOld() {
        if (mCheckView != null) {
            if (mCheckView.getId() == R.id.tab_1) {
                bg_1.setVisibility(View.INVISIBLE);
            } else if (mCheckView.getId() == R.id.tab_2) {
                bg_2.setVisibility(View.INVISIBLE);
            } else if (mCheckView.getId() == R.id.tab_3) {
                bg_3.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void refreshNew(View v) {
        // Tags "1", "2" and "3" pair with the home, shopping and mine activities.
        if (v.getId() == R.id.tab_1) {
            changeTabView("1", HomeAct.class, tabContent);
            bg_1.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tab_2) {
            changeTabView("2", ShoppingAct.class, tabContent);
            bg_2.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tab_3) {
            changeTabView("3", MineAct.class, tabContent);
            bg_3.setVisibility(View.VISIBLE);
        }
    }

    private View mCheckView;

}
