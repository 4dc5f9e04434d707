/*
 * Shows a paged list of the user's topics, picked by the "type" extra of the hosting activity, on
 * top of the AbsListFragment paging base. initView reads the extras and views. getNetRequest picks
 * the endpoint for each page, getDatas fills the first page, loadMoreDatas appends later pages and
 * getTotalRecords reads the total for paging. A shared flag in AppShare links this list to
 * TopicAddFragment: posting a topic sets the flag, onResume reloads while it is set, and getDatas
 * clears it.
 */
package com.rl.ls.fragment.topic;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题列表查询
 */
public class ListTopicOptFragment extends AbsListFragment {

	/**
	 * Chooses the endpoint in getNetRequest: "comm", "coll" and "zan" each map to their own list,
	 * and any other value falls through to the down list.
	 */
	private String type="";//传过来的值：comm、coll、zan，其他值查询踩过的话题
	private ListTopicOptAdapeter mAdapeter;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	private ListView listView;
	private View cue;//没有数据时
	private TextView txt_tip;//没有数据时显示的消息。
	private String title;

	@Override
	protected BaseAdapter getBaseAdapter() {

		// The adapter receives whatever type and cue hold at the moment this method runs.
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		mAdapeter = new ListTopicOptAdapeter(getActivity(), mImageLoaderHm, type,cue);
		return mAdapeter;
	}

	@Override
	protected int getBodyView() {
		return R.layout.list_normal_fragment;
	}

	@Override
	protected void initView(View v) {
		listView = (ListView) v.findViewById(R.id.listView1);
		listView.setDividerHeight(30);
		cue=v.findViewById(R.id.cue);
		txt_tip=(TextView) v.findViewById(R.id.txt_tip);

		// Both extras are read before super.initView, so type and title are already set for
		// anything the base class starts from there.
		type=getActivity().getIntent().getStringExtra("type");
		title=getActivity().getIntent().getStringExtra("title");

		super.initView(v);
	}

	@Override
	protected void itemClick(int arg2) {
		return;
	}


	@Override
	protected NetRequest getNetRequest(int page) {
		// Every page asks for 10 items; for example type "zan" with page 2 builds
		// topicMyUpList(activity, 2, 10).
		return  type.equals("comm")?MyNetRequestConfig.topicMyCommList(getActivity(), page, 10):type.equals("coll")?MyNetRequestConfig.topicMyCollList(getActivity(), page, 10):type.equals("zan")?MyNetRequestConfig.topicMyUpList(getActivity(), page, 10):MyNetRequestConfig.topicMyDownList(getActivity(), page, 10);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
        ArrayList<TopicBean> tbList = TopicBean.parseDetailJson(json);
        //没有数据时加载提示
        JSONObject j = new JSONObject(json);
        // A flag of 1 is success, -2 is a connection failure, and any other value shows the
        // server's msg text in the cue area.
        int flag = j.getInt("flag");
        if (flag == 1) {
            if(tbList.size()==0){//为0 加载提示
                cue.setVisibility(View.VISIBLE);
                txt_tip.setText("新话题正在等着您创建~~~");
            }
            mAdapeter.setData(tbList);
        } else if (flag == -2) {
            cue.setVisibility(View.VISIBLE);
            txt_tip.setText("服务器连接异常，请稍后重试");
        } else {
            String msg = j.getString("msg");
            cue.setVisibility(View.VISIBLE);
            txt_tip.setText("" + msg);
        }
        // Clears the shared update flag after every first-page load, whatever the flag value, so
        // onResume does not reload again until a new topic is posted.
        AppShare.setTopicUpdate(getActivity(), false);

	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		ArrayList<TopicBean> ebList = TopicBean.parseDetailJson(json);
		mAdapeter.addData(ebList);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// Throws JSONException when resultObj or totalCount is missing, and the exception goes to
		// the caller.
		JSONObject rs = new JSONObject(json).getJSONObject("resultObj");
		int totalRecords = rs.getInt("totalCount");
		return totalRecords;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected void initTitle() {
		if (StringUtils.isNotEmpty(title)) {
			this.setTitleText(title);
		} else {
			this.setTitleText("话题列表");
		}

	}




	@Override
	public void onResume() {


		// Reloads only when TopicAddFragment has marked a new post; the refresh click listener is
		// set again on each resume.
		if(AppShare.isTopicUpdate(getActivity())){
			list(false);
		}

		//刷新
		mAdapeter.setRefreshOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				list(true);
			}
		});
		super.onResume();
	}
}
