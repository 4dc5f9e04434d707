/*
 * Shows the user's lucky records as a paged list, ten per request, through ListDbIndianaAdapeter
 * with a header view above the rows. getDatas replaces the adapter's contents and sets the header
 * and the cue panel by the response flag, while loadMoreDatas appends rows without looking at the
 * flag. getTotalRecords reads resultObj.totalCount. The shared AppShare list-update flag makes
 * onResume reload the list, and every getDatas call clears that flag.
 */
package com.rl.ls.fragment.duobao;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListDbFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 幸运记录
 */
public class ListDbLuckyFragment extends AbsListDbFragment {

	private ListDbIndianaAdapeter mAdapeter;
	private View cue;
	private TextView txt_tip;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	private ListView listView;
	private View mv;

	@Override
	protected BaseAdapter getBaseAdapter() {
		// The image loader and adapter are created here, so mAdapeter stays null until this method
		// has run. getDatas and loadMoreDatas both depend on it.
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		mAdapeter = new ListDbIndianaAdapeter(getActivity(),mImageLoaderHm);
		return mAdapeter;
	}

	@Override
	protected int getBodyView() {
		return R.layout.list_db_normal_fragment;
	}

	@Override
	protected void initView(View v) {
		listView = (ListView) v.findViewById(R.id.listView1);
		
		// 分割线
		listView.setDividerHeight(30);
		// The header is inflated without a parent and kept in mv so that getDatas can hide it when
		// a successful response has no records.
		mv = View.inflate(getActivity(), R.layout.db_head_lucky, null);
		listView.addHeaderView(mv);
		
		cue = v.findViewById(R.id.cue);
		txt_tip = (TextView) v.findViewById(R.id.txt_tip);
		super.initView(v);
	}

	@Override
	protected void itemClick(int position) {

	}

	@Override
	protected NetRequest getNetRequest(int page) {
		return MyNetRequestConfig.DbLuckyList(getActivity(), page,
				10);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		// The list is parsed before the flag is checked, so the bean parser sees every response,
		// failed ones included.
		ArrayList<DbIndianaBean> tbList = DbIndianaBean.setDbNotesBeanList(json);
		JSONObject j = new JSONObject(json);
		int flag = j.getInt("flag");
		if (flag == 1) {
			// With flag 1 and zero records, the cue text replaces the header. With records, the
			// header shows and the cue hides.
			if (tbList.size() == 0) {
				cue.setVisibility(View.VISIBLE);
				mv.setVisibility(View.GONE);
				txt_tip.setText("暂无相关记录~~~");
			} else {
				mv.setVisibility(View.VISIBLE);
				cue.setVisibility(View.GONE);
			}
			
			mAdapeter.setData(tbList);
			
		} else if (flag == -2) {
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("服务器连接异常，请稍后重试");
		} else {
			// For any other flag the server's msg is shown. getString throws JSONException if msg
			// is absent.
			String msg = j.getString("msg");
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("" + msg);
		}
		// This runs for every flag, so a failed load also stops onResume from reloading.
		AppShare.setDbListUpdate(getActivity(), false);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		ArrayList<DbIndianaBean> ebList = DbIndianaBean.setDbNotesBeanList(json);
		mAdapeter.addData(ebList);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		JSONObject j = new JSONObject(json);
		// No flag check is made here. A response without resultObj or totalCount throws
		// JSONException.
		JSONObject jstwo = j.getJSONObject("resultObj");
		int totalRecords = jstwo.getInt("totalCount");
		return totalRecords;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
	}

	@Override
	protected void initTitle() {
		setTitleText("幸运记录");
	}

	@Override
	public void onResume() {
		// The reload is requested before super.onResume runs.
		if (AppShare.isDbListUpdate(getActivity())) {
			list(false);
		}
		super.onResume();
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

}
