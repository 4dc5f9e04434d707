/*
 * Collects names and phone numbers of the people signing up for an activity and submits them in
 * one request. The add button inflates a name/phone row into ln_peo_add and records it in
 * editViews. Each row's delete button carries its own row as its tag, so the shared listener knows
 * which row to drop. The confirm button checks every row, joins them into param, and posts that
 * string with the activity id from the intent and the stored user id. A successful reply shows the
 * points earned in a dialog that closes the activity.
 */
package com.rl.ls.fragment.jjr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.tools.ToastManager;
import com.ui.abs.AbsTitleNetFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名
 * 
 */
public class HdbmFragment extends AbsTitleNetFragment {
	private TextView txt_hdbm_num;//报名人数
	
	private LinearLayout ln_peo_add;
	private Button btn_add;
	private Button btn_con;
	
	/**
	 * Row count kept in step with editViews and shown in txt_hdbm_num; sortPeopleMsg only submits
	 * when the two agree.
	 */
	private int num = 0;
	/**
	 * Rebuilt on each confirm as "name,phone" pairs separated by ';'.
	 */
	private String param = "";
	private String activityId;
	private String userId;
	private ArrayList<View> editViews = new ArrayList<View>();

	/**
	 * One BtnLisener shared by the add and confirm buttons and by every row's delete button;
	 * initView sets it before any row can be added.
	 */
	private View.OnClickListener l;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_carry_detail;
	}

	@Override
	protected int getBodyView() {
		return R.layout.hdbm_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("活动报名");
	}

	@Override
	protected void initView(View v) {
		// The activity id comes from the intent extra "hdid", and the user id comes from the
		// stored account.
		activityId = getActivity().getIntent().getStringExtra("hdid");
		userId = AccountShare.getUserBean(getActivity()).id;
		
		txt_hdbm_num = (TextView) v.findViewById(R.id.txt_hdbm_num);
		ln_peo_add = (LinearLayout) v.findViewById(R.id.ln_peo_add);
		btn_add = (Button) v.findViewById(R.id.btn_add);
		btn_con = (Button) v.findViewById(R.id.btn_con);

		l = new BtnLisener();
		btn_add.setOnClickListener(l);
		btn_con.setOnClickListener(l);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		
	}

	private void addView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_hd_peo_add, null);
		EditText text = (EditText) view.findViewById(R.id.name_add);
		EditText text1 = (EditText) view.findViewById(R.id.phone_add);
		Button btn_del = (Button) view.findViewById(R.id.btn_del);
		// Storing the row on its delete button lets the shared listener find the row to remove
		// without keeping an index.
		btn_del.setTag(view);
		btn_del.setOnClickListener(l);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ln_peo_add.addView(view, params);
		editViews.add(view);
		num++;
		changeNum(num);
	}

	private void removeView(View v){
		ln_peo_add.removeView(v);
		editViews.remove(v);
		// The counter never goes below zero; at zero an error toast asks the user to leave the
		// page and retry.
		if(num > 0){
			num--;
			changeNum(num);
		}else{
			ToastManager.getInstance(getActivity()).showText("页面出错，请退出重试");
		}
		
	}
	private void changeNum(int num) {
		txt_hdbm_num.setText(num + "");
	}


	private void sortPeopleMsg() {
		int ednum = editViews.size();
		// When the counter and the list size differ, the method does nothing, with no toast and no
		// request.
		if(num == ednum){
			param = "";
			// Each row needs a non-blank name and a trimmed phone of exactly 11 characters; the
			// first failing row shows a toast and stops without sending. For example, rows
			// A/13800000000 and B/13900000000 build "A,13800000000;B,13900000000;".
			for (int i = 0; i < editViews.size(); i++) {
				EditText en = (EditText) editViews.get(i).findViewById(R.id.name_add);
				EditText ep = (EditText) editViews.get(i).findViewById(R.id.phone_add);
				String na = en.getText().toString().trim();
				String ph = ep.getText().toString().trim();
				if (na == null || "".equals(na)) {
					ToastManager.getInstance(getActivity()).showText("姓名不能为空");
					return;
				}else if (ph.length() != 11) {
					ToastManager.getInstance(getActivity()).showText("请核实11位手机号");
					return;
				}else{
					String siglePeo = na + "," + ph;
					System.out.println(siglePeo);
					param += siglePeo + ";";
				}
			}
			// entries are joined with ';', the trailing one is dropped before sending
			if (param.length() > 0) {
				param = param.substring(0, param.length() - 1);
				System.out.println(param);
				confirm(num);
			}
		}

	}

	private void confirm(int num){
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.jjr, MyNetRequestConfig.hdAddPeople(getActivity(), num + "", param, userId, activityId), "confirm", this);
	}

	@Override
	public void onNetEnd(String netId, int netCode, NetResponse netResponse) {
		if ("confirm".equals(netId) && 1 == netCode) {
			String json = netResponse.body.toString();
			try {
				JSONObject jb = new JSONObject(json);
				int flag = jb.getInt("flag");
				// On flag 1, resultObj holds the points earned and is shown in a non-cancelable
				// dialog whose OK button closes the activity; any other flag shows the server's
				// msg as a toast.
				if (flag == 1) {
					String mj = jb.getString("resultObj");
					String cont = "报名成功！您获得了" + mj + "积分";
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage(cont);
					builder.setCancelable(false);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							getActivity().finish();
						}

					});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					String msg = jb.getString("msg");
					ToastManager.getInstance(getActivity()).showText("" + msg);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The superclass runs after the reply has been handled here, whatever the id or code.
		super.onNetEnd(netId, netCode, netResponse);
	}
	class BtnLisener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Dispatches by view id: add a row, remove the row tagged on the pressed delete
			// button, or check the rows and submit.
			switch (v.getId()) {
			case R.id.btn_add:
				addView();
				break;
			case R.id.btn_del:
				View view = (View) v.getTag();
				removeView(view);
				break;
			case R.id.btn_con:
				sortPeopleMsg();
				break;
			default:
				break;
			}
		}
		
	}
}
