/*
 * Form for creating a parcel-collection request. init fills in a default description and the
 * stored contact name and phone, plus/minus buttons keep a count between 1 and 20, and an
 * agreement toggle gates submission. submit checks that each text field is non-empty and sends the
 * request tagged "submit". onNetEnd reacts to that tag: on flag 1 it closes the screen and marks
 * collection data as updated. Page start and end events are reported to analytics on resume and
 * pause.
 */
package com.rl.ls.fragment.wy;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.DsBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDsFragment extends AbsTitleNetFragment {
	private Spinner mSpinner;
	private EditText mRemarkTxt;
	private EditText mContactTxt;
	private EditText mPhoneTxt;
	private TextView mCountTxt;
	private TextView tyBtn;
	/**
	 * Parcel count sent with the request. It starts at 1 and is changed only by txtSub and txtAdd,
	 * which keep it within 1..20.
	 */
	private int mCount = 1;
	private ArrayList<DsBean.Content> cs;
	/**
	 * Agreement state, toggled by tyBtn. It starts true, so the form can be submitted without ever
	 * touching the toggle.
	 */
	private boolean isOk = true;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_wy;
	}

	@Override
	protected int getBodyView() {
		return R.layout.ds_add_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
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
		setTitleText("新建代收");
	}
	
	@Override
	protected void initView(View v) {
		v.findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the agreement off, a toast asks the user to read and accept the agreement
				// and nothing is sent.
				if(isOk){
					submit();
				}else{
					ToastManager.getInstance(getActivity()).showText("请阅读快递代收协议并点击同意");
				}
			}
		});
		v.findViewById(R.id.xieyiBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showDialog(getActivity(), "提示", "        物业为方便用户仅对快递进行代收，不对外包装进行检验，不进行金额垫付，一切快递损耗请业主自行与快递公司及卖家协商！", "确定", null);
			}
		});
		
		v.findViewById(R.id.txtSub).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count of 1 cannot go lower; a tap at 1 changes neither the value nor the text.
				if (mCount > 1) {
					mCount--;
					mCountTxt.setText(mCount + "");
				}
			}
		});
		v.findViewById(R.id.txtAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upper bound is 20. At 20 a tap on add is ignored, and at 19 it gives 20.
				if(mCount < 20){
					mCount++;
					mCountTxt.setText(mCount + "");
				}
			}
		});
		tyBtn = (TextView) v.findViewById(R.id.tyBtn);
		// mCountTxt is assigned after the listeners that use it are registered. This works because
		// they read it only when a click happens.
		mCountTxt = (TextView) v.findViewById(R.id.txtCount);
		mRemarkTxt = (EditText) v.findViewById(R.id.txt01);
		mContactTxt = (EditText) v.findViewById(R.id.txt02);
		mPhoneTxt = (EditText) v.findViewById(R.id.txt03);
		
		tyBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each tap flips isOk and swaps the left drawable to match. The drawable is
				// display only, and isOk alone decides whether submit runs.
				if(isOk){
					isOk = false;
					tyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_disable,0,0,0);
				}else{
					isOk = true;
					tyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_select,0,0,0);
				}
			}
		});
		
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		// These fields are set in initView, so this depends on initView having already run.
		// Otherwise the EditText fields are still null.
		mRemarkTxt.setText("今天家里无人，请物业帮忙代收快递");
		mContactTxt.setText(AccountShare.getFiled(getActivity(), "userName"));
		mPhoneTxt.setText(AccountShare.getAccount(getActivity()));
		super.init(savedInstanceState);
	}
	
	private void getContent(){
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.dsContent(getActivity()),"getContent", this);
	}
	
	private void submit(){
		String remark = mRemarkTxt.getText().toString().trim();
		String name = mContactTxt.getText().toString().trim();
		String mobile = mPhoneTxt.getText().toString().trim();
		// The checks run in order and only the first empty field is reported. The values are
		// trimmed, so input of only spaces counts as empty.
		if(remark.length() == 0){
			ToastManager.getInstance(getActivity()).showText("描述不能为空");
		}else if(name.length() == 0){
			ToastManager.getInstance(getActivity()).showText("联系人不能为空");
		}else if(mobile.length() == 0){
			ToastManager.getInstance(getActivity()).showText("电话不能为空");
		}else{
			// The tag "submit" must match the check in onNetEnd, or the response is passed only to
			// the base class. The request carries the count, the trimmed texts, the id from
			// UtilsGetSbid and the stored user's id.
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
					MyNetRequestConfig.dsAdd(getActivity(),mCount,remark,name,mobile,UtilsGetSbid.getSbId(getActivity()),
							AccountShare.getUserBean(getActivity()).id),"submit", this);
		}
		
	}
	
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Only the "submit" tag with type 1 is handled here. Every response, handled or not, still
		// goes on to super.onNetEnd.
		if ("submit".equals(id) && 1 == type) {
			try {
				String json = netResponse.body.toString();
				JSONObject j = new JSONObject(json);
				int success = j.getInt("flag");
				// Only flag 1 closes the screen and sets the collection-update flag to true. Any
				// other flag, or a body that fails to parse, gives the same failure toast and
				// leaves the form open.
				if (success == 1) {
					ToastManager.getInstance(getActivity()).showText("新建代收成功");
					getActivity().finish();
					AppShare.setDsUpdate(getActivity(), true);
				}else{
					ToastManager.getInstance(getActivity()).showText("新建代收失败");
				}
			} catch (JSONException e) {
				ToastManager.getInstance(getActivity()).showText("新建代收失败");
				e.printStackTrace();
			}
		}
		super.onNetEnd(id, type, netResponse);
	}
	 
	 @Override
	public void onResume() {
		 super.onResume();
		 // The page name "AddDs" must match in onPageStart and onPageEnd so that the resume and
		 // pause events pair up.
		 MobclickAgent.onPageStart("AddDs");
	}
	 @Override
	public void onPause() {
		 super.onPause();
		 MobclickAgent.onPageEnd("AddDs");
	}
}
