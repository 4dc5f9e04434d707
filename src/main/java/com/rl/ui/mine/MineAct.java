/*
 * Profile hub screen that routes taps to other screens. Entries tied to the user's data (three
 * order shortcuts, the all-orders row, the avatar and the title-bar action) first check the login
 * flag from AppShare and open LoginAct when it is false, while the contact, terms and about rows
 * open without that check. The three order shortcuts all open OrderListAct and differ only in the
 * command value 0, 1 or 2 passed through Model.startAct. onResume refreshes the user label each
 * time the screen returns to the front, so it reflects a login made in between.
 */
package com.rl.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.R;
import com.rl.db.AppShare;
import com.rl.tools.Model;
import com.rl.ui.LoginAct;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.order.AllOrderListAct;
import com.rl.ui.order.OrderListAct;
import com.rl.views.RlSuperEditView;

import java.util.HashMap;

public class MineAct extends AbsTitleNetFragmentAct {
    /**
     * Avatar image; tapping it opens the personal info screen when logged in.
     */
    ImageView head;
    /**
     * Label showing the user name or a not-logged-in text, set in onResume.
     */
    TextView uid;

    @Override
    protected int getTitleBarType() {

        return 5;
    }

    @Override
    protected void initTitle() {
        setTitleText("我的哈驴");
        setTitleBtn("设置");
    }

    @Override
    protected int getContentView() {

        return R.layout.activity_mine;
    }

    @Override
    protected void initView() {

        // The login check happens at tap time, not at setup, so a login made later takes effect
        // without rebuilding the listeners.
        findViewById(R.id.topTxt01).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppShare.getLogin(MineAct.this)) {
                    HashMap<String, Object> maps = new HashMap<String, Object>();
                    // Only this value differs between the three shortcuts: 0 here, 1 and 2 in the
                    // next two.
                    maps.put("command", 0);
                    Model.startAct(getActivity(), OrderListAct.class, maps);
                } else {
                    Intent i = new Intent(MineAct.this, LoginAct.class);
                    startActivity(i);
                }

            }
        });
        findViewById(R.id.topTxt02).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppShare.getLogin(MineAct.this)) {
                    HashMap<String, Object> maps = new HashMap<String, Object>();
                    maps.put("command", 1);
                    Model.startAct(getActivity(), OrderListAct.class, maps);
                } else {
                    Intent i = new Intent(MineAct.this, LoginAct.class);
                    startActivity(i);
                }

            }
        });
        findViewById(R.id.topTxt03).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppShare.getLogin(MineAct.this)) {
                    HashMap<String, Object> maps = new HashMap<String, Object>();
                    maps.put("command", 2);
                    Model.startAct(getActivity(), OrderListAct.class, maps);
                } else {
                    Intent i = new Intent(MineAct.this, LoginAct.class);
                    startActivity(i);
                }
            }
        });
        RlSuperEditView s1 = (RlSuperEditView) findViewById(R.id.superEditView01);
        // The all-orders row opens AllOrderListAct directly, without a command map.
        s1.setLineClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppShare.getLogin(MineAct.this)) {
                    Intent intent = new Intent(MineAct.this, AllOrderListAct.class);
                    startActivity(intent);
                } else {
                    Intent i = new Intent(MineAct.this, LoginAct.class);
                    startActivity(i);
                }
            }
        });
        RlSuperEditView s2 = (RlSuperEditView) findViewById(R.id.superEditView02);
        s2.setLineClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The contact, terms and about rows need no login.
                Model.startAct(getActivity(), ContactUsAct.class);
            }
        });
        RlSuperEditView s3 = (RlSuperEditView) findViewById(R.id.superEditView03);
        s3.setLineClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Model.startAct(getActivity(), TermServiceAct.class);
            }
        });
        RlSuperEditView s4 = (RlSuperEditView) findViewById(R.id.superEditView04);
        s4.setLineClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Model.startAct(getActivity(), AboutAct.class);
            }
        });
        head = (ImageView) findViewById(R.id.head);
        head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppShare.getLogin(MineAct.this)) {
                    Intent i = new Intent(MineAct.this, PersonaInfoAct.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(MineAct.this, LoginAct.class);
                    startActivity(i);
                }

            }
        });
        // onResume writes into uid, so this lookup must have run before the first onResume.
        uid = (TextView) findViewById(R.id.uid);

    }

    @Override
    protected void init(Bundle state) {

    }

    /**
     * Opens settings when logged in, otherwise the login screen; returns true in both cases.
     */
    @Override
    protected boolean onPageNext() {
        if (AppShare.getLogin(this)) {
            Intent i = new Intent(this, SettingsAct.class);
            startActivity(i);
        } else {
            Intent i = new Intent(this, LoginAct.class);
            startActivity(i);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Reading the flag on every resume updates the label after returning from LoginAct.
        if (AppShare.getLogin(this)) {
            String id = AppShare.getUserName(this);
            uid.setText("用户名:" + id);

        } else {

            uid.setText("未登录");
        }
        super.onResume();
    }

}
