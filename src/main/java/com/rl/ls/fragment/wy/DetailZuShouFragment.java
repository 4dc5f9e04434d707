/*
 * Shows the details of one rental or sale listing. init reads the listing id from the launching
 * Intent and requests the record. onNetEnd matches the reply by its tag and fills contact,
 * address, remark, price, dates and up to six photos into views that initView looked up and hid
 * beforehand. Each photo opens PicViewFragment inside StubActivity with the whole URL list and
 * that photo's index. A reply tagged "rizufangCancle" with flag 1 closes the page and raises the
 * shared update flag that ListChuShouAllFragment checks in onResume to reload its list.
 */
package com.rl.ls.fragment.wy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailZuShouFragment extends AbsTitleNetFragment {
	/**
	 * imgUrl collects photo URLs as one comma-joined string and starts empty. id is the listing id
	 * taken from the Intent extra "id" in init.
	 */
	private String imgUrl="",id;
	/**
	 * Set once in init and later shown unchanged in txt07.
	 */
	private String xqlh;
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_back_next_progress;
	}

	@Override
	protected int getBodyView() {
		return R.layout.rizufang_detail_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 7;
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

		setTitleText("房屋租售详情");

	}

	private boolean iscancel;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		// Appending "" turns the stored value into a String, so a null value becomes the text
		// "null".
		xqlh=AccountShare.getXQLH(getActivity())+"";
		id=getActivity().getIntent().getStringExtra("id");
		setTitleBtn("");
		// The tag "rizufangListInfo" is what onNetEnd compares against to route this reply, and
		// this fragment is passed in to receive it.
		RestNetCallHelper.callNet(getActivity(),
				MyNetApiConfig.common,
				MyNetRequestConfig.FangWuZuShouListInfo(getActivity(), UtilsGetSbid.getSbId(getActivity()),
						AccountShare.getUserBean(getActivity()).id, id), "rizufangListInfo", DetailZuShouFragment.this);
		
		super.init(savedInstanceState);
	}
	
	View mView;
	/**
	 * Keeps the root view so onNetEnd can pass it to setTitleType later. Photo rows and images
	 * start hidden so that only slots which receive a URL become visible.
	 */
	protected void initView(View v) {
		mView=v;
		 txt01=(TextView) v.findViewById(R.id.txt01);//联系人
		 txt02=(TextView) v.findViewById(R.id.txt02);//电话号码
		 txt03=(TextView) v.findViewById(R.id.txt03);//地址
		 txt04=(TextView) v.findViewById(R.id.txt04);//描述
		 txt05=(TextView) v.findViewById(R.id.txt05);//价格
		 txt06=(TextView) v.findViewById(R.id.txt06);//更新时间
		 txt07=(TextView) v.findViewById(R.id.txt07);//小区乐号
		 Li01=(LinearLayout) v.findViewById(R.id.Li01);//备用联系信息布局
		 txt01_by=(TextView) v.findViewById(R.id.txt01_by);//备用联系人
		 txt02_by=(TextView) v.findViewById(R.id.txt02_by);//备用联系电话
		 txt_ut=(TextView) v.findViewById(R.id.txt_ut);//开始时间
		 txt_et=(TextView) v.findViewById(R.id.txt_et);//有效时间
		 
		 lin01_zs=(LinearLayout) v.findViewById(R.id.lin01_zs);
		 lin02_zs=(LinearLayout) v.findViewById(R.id.lin02_zs);
	     img01_zs=(ImageView) v.findViewById(R.id.img01_zs);
		 img02_zs=(ImageView) v.findViewById(R.id.img02_zs);
		 img03_zs=(ImageView) v.findViewById(R.id.img03_zs);
		 img04_zs=(ImageView) v.findViewById(R.id.img04_zs);
		 img05_zs=(ImageView) v.findViewById(R.id.img05_zs);
		 img06_zs=(ImageView) v.findViewById(R.id.img06_zs);
		 
		 img01_zs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		 img02_zs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		 img03_zs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		 img04_zs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		 img05_zs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		 img06_zs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		 
		 // Rows are GONE so they take no space. Images are only INVISIBLE, so a row holding one
		 // photo keeps the other two slots' space and its layout.
		 lin01_zs.setVisibility(View.GONE);
			lin02_zs.setVisibility(View.GONE);
			img01_zs.setVisibility(View.INVISIBLE);
			img02_zs.setVisibility(View.INVISIBLE);
			img03_zs.setVisibility(View.INVISIBLE);
			img04_zs.setVisibility(View.INVISIBLE);
			img05_zs.setVisibility(View.INVISIBLE);
			img06_zs.setVisibility(View.INVISIBLE);
	}
	LinearLayout Li01;
	TextView txt01;//联系人
	TextView txt01_by;//备用联系人
	TextView txt02;//电话号码
	TextView txt02_by;//备用电话号码
	TextView txt03;//地址
	TextView txt04;//描述
	TextView txt05;//价格
	TextView txt06;//更新时间
	TextView txt07;//小区乐号
	private TextView txt_ut;//开始时间
	private TextView txt_et;//结束时间
	
	
    private LinearLayout lin01_zs;
	private LinearLayout lin02_zs;
	private ImageView img01_zs;
	private ImageView img02_zs;
	private ImageView img03_zs;;
	private ImageView img04_zs;
	private ImageView img05_zs;
	private ImageView img06_zs;
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		if("rizufangListInfo".equals(id)){
			if(1 == type){
				try {
					String json = netResponse.body.toString();
					JSONObject j = new JSONObject(json);
					JSONObject command=j.getJSONObject("resultObj");
					JSONArray list=command.getJSONArray("resultList");
					// Only the first element is used. An empty resultList makes getJSONObject(0)
					// throw JSONException, which is caught below and leaves the views as initView
					// set them.
					JSONObject data=list.getJSONObject(0);
					LogTracker.traceD("租售详情页---->"+data);
					txt01.setText(data.getString("contactName"));
					txt02.setText(data.getString("contactPhone"));
					//添加备用联系人判空显示暂无信息
					if((!"null".equals(data.getString("secondContactName"))&& data.getString("secondContactName")!=null)){
						txt01_by.setText(data.getString("secondContactName"));
					}else{
						txt01_by.setText("暂无");
					}
					if((!"null".equals(data.getString("secondContactPhone"))&& data.getString("secondContactPhone")!=null)){
						txt02_by.setText(data.getString("secondContactPhone"));
					}else{
						txt02_by.setText("暂无");
					}
					String roomId=data.getString("roomId");
					// Removes every comma from roomId, so "3,2,501" is shown as "32501".
					txt03.setText(roomId.replace(",", ""));//房间号
					// A click passes the text currently shown to DialogUtil.showDialog with a
					// single "确定" button. txt04 and txt05 do the same below.
					txt03.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							DialogUtil.showDialog(getActivity(),null, txt03.getText().toString(),"确定",null);		
						}});
					txt04.setText(data.getString("remark"));
					 txt04.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
							DialogUtil.showDialog(getActivity(),null, txt04.getText().toString(),"确定",null);		
							}});
					txt05.setText(data.getString("rentfee"));
					txt05.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							DialogUtil.showDialog(getActivity(),null, txt05.getText().toString(),"确定",null);		
						}});
					String updateTime=data.getString("updateTime");
					String startTime=data.getString("startTime");
					String endTime=data.getString("endTime");
					// The three times arrive as epoch-millisecond strings that are parsed with
					// Long.parseLong. The pattern keeps only the date, followed by a trailing
					// space.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
					Date gxsj = new Date(Long.parseLong(updateTime));  
					Date kssj = new Date(Long.parseLong(startTime));
					Date jssj = new Date(Long.parseLong(endTime));
					String gxt = format.format(gxsj);
					String kst = format.format(kssj);
					String jst = format.format(jssj);
					
					txt06.setText(gxt);
					txt_ut.setText(kst);
					txt_et.setText(jst);
					txt07.setText(xqlh);
					// Title bar type 7 is set only when the logged-in user's stored id equals the
					// record's userId, compared as strings.
					String userId=AccountShare.getFiled(getActivity(), "id");
					if(userId.equals(""+data.getString("userId"))){
						setTitleType(mView, 7);
					}
					
					// Each upload entry's url is appended with a trailing comma, so two entries
					// "a" and "b" give "a,b,".
					JSONArray urlListArray=data.getJSONArray("upload");
					for(int i=0;i<urlListArray.length();i++){
						String urlList=urlListArray.getJSONObject(i).getString("url");
						imgUrl+=urlList+",";
					}
					LogTracker.traceD("biubiu"+imgUrl);
					// A new loader is built for each reply, with 750 passed as given.
					ImageLoaderHm<View> mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
					// With no uploads imgUrl stays "", so every photo slot stays hidden.
					if(imgUrl!=null&&!"".equals(imgUrl)&&!"null".equals(imgUrl)){
						// String.split drops trailing empty strings, so "a,b," yields exactly two
						// elements and no empty URL.
						final String[] strArray=imgUrl.split(",");
						// im receives every URL, including any past the sixth. The viewer
						// therefore gets the full list even though only indices 0 to 5 get
						// thumbnails.
						final ArrayList<String> im = new ArrayList<String>();
						for(int k=0;k<strArray.length;k++){
							im.add(strArray[k]);
							// Indices 0 to 2 fill the first row, which becomes visible at k==0.
							// Indices 3 to 5 fill the second row.
							if(k==0){
								lin01_zs.setVisibility(View.VISIBLE);
								img01_zs.setVisibility(View.VISIBLE);
								String url = strArray[k];
								if(url != null){
									boolean ok = mImageLoaderHm.DisplayImage(url, img01_zs, false);
									// If DisplayImage returns false, the pic_bg drawable is shown
									// in place of the photo.
									if(!ok){
									img01_zs.setImageResource(R.drawable.pic_bg);
									}
								}

							
								// All six listeners share the same final list im. "item" tells the
								// viewer which index to open first, here 0.
								img01_zs.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										Intent i = new Intent(getActivity(), StubActivity.class);
										i.putExtra("fragment", PicViewFragment.class.getName());	
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("pics",im);
										i.putExtras(mBundle);
										i.putExtra("item",0);//这个是第几张
										getActivity().startActivity(i);
									}
								});
							
							}else if(k==1){
								img02_zs.setVisibility(View.VISIBLE);
								String url = strArray[k];
								if(url != null){
									boolean ok = mImageLoaderHm.DisplayImage(url, img02_zs, false);
									if(!ok){
									img02_zs.setImageResource(R.drawable.pic_bg);
									}
								}

							
								img02_zs.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										Intent i = new Intent(getActivity(), StubActivity.class);
										i.putExtra("fragment", PicViewFragment.class.getName());	
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("pics",im);
										i.putExtras(mBundle);
										i.putExtra("item",1);//这个是第几张
										getActivity().startActivity(i);
									}
								});
							}else if(k==2){
								img03_zs.setVisibility(View.VISIBLE);
								String url = strArray[k];
								if(url != null){
									boolean ok = mImageLoaderHm.DisplayImage(url, img03_zs, false);
									if(!ok){
									img03_zs.setImageResource(R.drawable.pic_bg);
									}
								}

							
								img03_zs.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										Intent i = new Intent(getActivity(), StubActivity.class);
										i.putExtra("fragment", PicViewFragment.class.getName());	
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("pics",im);
										i.putExtras(mBundle);
										i.putExtra("item",2);//这个是第几张
										getActivity().startActivity(i);
									}
								});
							}else if(k==3){
								// The second row appears only when a fourth URL exists.
								lin02_zs.setVisibility(View.VISIBLE);
								img04_zs.setVisibility(View.VISIBLE);
								String url = strArray[k];
								if(url != null){
									boolean ok = mImageLoaderHm.DisplayImage(url, img04_zs, false);
									if(!ok){
									img04_zs.setImageResource(R.drawable.pic_bg);
									}
								}

							
								img04_zs.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										Intent i = new Intent(getActivity(), StubActivity.class);
										i.putExtra("fragment", PicViewFragment.class.getName());	
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("pics",im);
										i.putExtras(mBundle);
										i.putExtra("item",3);//这个是第几张
										getActivity().startActivity(i);
									}
								});
							}else if(k==4){
								img05_zs.setVisibility(View.VISIBLE);
								String url = strArray[k];
								if(url != null){
									boolean ok = mImageLoaderHm.DisplayImage(url, img05_zs, false);
									if(!ok){
									img05_zs.setImageResource(R.drawable.pic_bg);
									}
								}

							
								img05_zs.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										Intent i = new Intent(getActivity(), StubActivity.class);
										i.putExtra("fragment", PicViewFragment.class.getName());	
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("pics",im);
										i.putExtras(mBundle);
										i.putExtra("item",4);//这个是第几张
										getActivity().startActivity(i);
									}
								});
							}else if(k==5){
								img06_zs.setVisibility(View.VISIBLE);
								String url = strArray[k];
								if(url != null){
									boolean ok = mImageLoaderHm.DisplayImage(url, img06_zs, false);
									if(!ok){
									img06_zs.setImageResource(R.drawable.pic_bg);
									}
								}

							
								img06_zs.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										Intent i = new Intent(getActivity(), StubActivity.class);
										i.putExtra("fragment", PicViewFragment.class.getName());	
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("pics",im);
										i.putExtras(mBundle);
										i.putExtra("item",5);//这个是第几张
										getActivity().startActivity(i);
									}
								});
							}
						}
						

					
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} 
		}else if("rizufangCancle".equals(id)){
			if(1 == type){
				try {
					String json = netResponse.body.toString();
					JSONObject j = new JSONObject(json);
					// Only flag 1 counts as success; any other value shows the failure toast.
					int success=j.getInt("flag");
					if(success==1){
						ToastManager.getInstance(getActivity()).showText("取消成功");
						// After finishing, the update flag is set so that
						// ListChuShouAllFragment.onResume reloads its list when it is shown again.
						getActivity().finish();
						AppShare.setRiZuFangUpdate(getActivity(), true);
					}else{
						ToastManager.getInstance(getActivity()).showText("取消失败");
					}
					
				} catch (JSONException e) {
					// A body that is not valid JSON is also reported as a failure.
					ToastManager.getInstance(getActivity()).showText("取消失败");
					e.printStackTrace();
				}

			} 
		}
		super.onNetEnd(id, type, netResponse);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This page name is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("DetailZuShou");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DetailZuShou");
	}
	

}
