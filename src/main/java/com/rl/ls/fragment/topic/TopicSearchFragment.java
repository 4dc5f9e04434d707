/*
 * Topic search screen built on AbsListFragment. A query is sent when the keyboard's search action
 * fires on a non-empty input. The overrides supply the request for a given page, parse the first
 * response into the adapter, append later pages, and read the total count. The adapter and the cue
 * view are shared across these steps, and getDatas reports results or errors through cue and
 * txt_tip.
 */
package com.rl.ls.fragment.topic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;
import com.rl.tools.ToastManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicSearchFragment extends AbsListFragment {
	private ListTopicKindAdapeter mAdpter;
	private EditText content;
	private View cue;
	private TextView txt_tip;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	private String type = "search";

	@Override
	protected int getBodyView() {
		return R.layout.list_search_fragment;
	}

	@Override
	protected void initView(View v) {
		content = (EditText) v.findViewById(R.id.searchContent);
		cue = v.findViewById(R.id.cue);
		txt_tip = (TextView) v.findViewById(R.id.txt_tip);
		content.setHint("搜索话题");
		v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		content.setOnEditorActionListener(new TextView.OnEditorActionListener() {    
			@Override    
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {    
				// Only the search action is handled, and returning true consumes it. Any other
				// action returns false, so the editor's default handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {    
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);    
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);    
					String searchCon = content.getText().toString().trim();
					// The input is trimmed first, so input of only spaces ("   ") becomes "" and
					// shows the empty-input toast instead of starting a request.
					if(!"".equals(searchCon)){
						list(false);
					}else{
						ToastManager.getInstance(getActivity()).showText("输入不能为空");
					}
					return true;    
				}    
				return false;    
			}    
		}); 

		super.initView(v);
	}

	@Override
	protected int getTitleBarType() {
		return 0;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
	}

	@Override
	protected BaseAdapter getBaseAdapter() {
		// Each call builds a new image loader and adapter and stores them in the fields that
		// getDatas and loadMoreDatas use. The adapter receives the cue view, so cue must already
		// be assigned by initView.
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		mAdpter = new ListTopicKindAdapeter(getActivity(), mImageLoaderHm,type,cue);
		return mAdpter;
	}

	@Override
	protected void itemClick(int position) {
	}

	@Override
	protected NetRequest getNetRequest(int page) {
		// The query is read from the edit box each time a page is requested, so every page uses
		// whatever text is in the box at that moment. The page size is fixed at 10.
		String searchCon = content.getText().toString().trim();
		return MyNetRequestConfig.topicSearch(getActivity(), searchCon, page, 10);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		JSONObject j = new JSONObject(json);
		int flag = j.getInt("flag");	
		// Only flag 1 parses results. An empty list shows the no-results tip, but setData still
		// runs and clears the old rows. Flag -2 shows a connection-error tip and -3 shows a toast.
		// Any other flag shows the server's "msg", and j.getString throws JSONException if that
		// key is missing.
		if (flag == 1) {
			ArrayList<TopicBean> tbList = TopicBean.parseDetailJson(json);
			if (tbList.size() == 0) {
				cue.setVisibility(View.VISIBLE);
				txt_tip.setText("暂无相关内容的话题~~~");
			}
			mAdpter.setData(tbList);
		}else if(flag == -2){
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("服务器连接异常，请稍后重试");
		}else if(flag == -3){
			ToastManager.getInstance(getActivity()).showText("请输入搜索内容");
		}else{
			String msg = j.getString("msg");
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("" + msg);
		}
		// The topic-update flag is cleared after every response that reaches this line, whatever
		// its flag. An earlier JSONException skips it.
		AppShare.setTopicUpdate(getActivity(), false);
	}
	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		// No flag is checked here; whatever parseDetailJson returns is appended after the current
		// rows.
		ArrayList<TopicBean> ebList = TopicBean.parseDetailJson(json);
		mAdpter.addData(ebList);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		JSONObject j = new JSONObject(json);
		// The total stays 0 unless flag is 1, so a -2 response reports zero records. Otherwise it
		// comes from resultObj.totalCount.
		int totalRecords = 0;
		int flag = j.getInt("flag");	
		if(flag == 1){
			JSONObject re = j.getJSONObject("resultObj");
			totalRecords = re.getInt("totalCount");
		}
		return totalRecords;
	}
}
