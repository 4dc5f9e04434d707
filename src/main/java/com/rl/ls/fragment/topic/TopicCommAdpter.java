/*
 * Shows a topic's comments in a list and lets the user like a comment or reply to it through an
 * input bar that the caller owns. getView binds each Comment to a possibly recycled row and wires
 * two taps. Tapping the like icon posts a like request. Tapping the text shows the input bar and
 * rebinds the shared send button so that it replies to that comment. Both requests go through
 * RestNetCallHelper and read a flag from the JSON reply; a successful reply also clears and hides
 * the input bar and calls the Refresh listener.
 */
package com.rl.ls.fragment.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.base.utils.Utils;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.topic.TopicBean.Comment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicCommAdpter extends BaseAdapter {
	private Context mContext;
	private LinearLayout inputBar;
	private EditText input;
	private TextView send;
	Refresh mListViewListener;

	private ImageLoaderHm<View> mImageLoaderHm;

	/**
	 * The input bar, its text field and its send button are shared by all rows; the adapter
	 * changes only their visibility, text and click listener.
	 */
	public TopicCommAdpter(Context c, LinearLayout in, EditText input, TextView send,
			ImageLoaderHm<View> mImageLoaderHm) {
		super();
		mContext = c;
		this.inputBar = in;
		this.input = input;
		this.send = send;
		this.mImageLoaderHm = mImageLoaderHm;
	}
	
	private ArrayList<Comment> datas = new ArrayList<Comment>();
	private Calendar calendar=Calendar.getInstance();

	/**
	 * Keeps a reference to the given list, not a copy, so later addData calls also grow the
	 * caller's list.
	 */
	public void setData(ArrayList<Comment> js) {
		datas=js;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the current list, or adopts items as the list when there is none yet.
	 */
	public void addData(ArrayList<Comment> items) {
		if (datas != null) {
			datas.addAll(items);
		} else {
			datas = items;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Comment getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The reply-to line, like background, listeners and tag are set on every call, so a recycled
	 * row does not keep them from its previous comment; the avatar is touched only when userUrl is
	 * non-null.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View item = v;
		if (null == item) {
			item = LayoutInflater.from(mContext).inflate(R.layout.list_item_topic_pinglun, null);
		}
		TextView name = (TextView) item.findViewById(R.id.name);
		ImageView img = (ImageView) item.findViewById(R.id.img);
		final ImageView dianzan = (ImageView) item.findViewById(R.id.dianzan);
		TextView time = (TextView) item.findViewById(R.id.time);
		TextView content = (TextView) item.findViewById(R.id.content);
		TextView huifuName = (TextView) item.findViewById(R.id.huifuName);
		LinearLayout huifuNameLin = (LinearLayout) item.findViewById(R.id.huifuNameLin);
		final Comment i = datas.get(position);
		String u = i.userUrl;
		if (u != null) {
			// When DisplayImage returns false, the max_img drawable is shown in its place.
			if (!mImageLoaderHm.DisplayImage(u, img, false)) {
				img.setImageResource(R.drawable.max_img);
			}
		}
		if(StringUtils.isNotEmpty(i.userName))name.setText(i.userName);else name.setText("神秘人");
		content.setText(i.content);
		// The reply-to line appears only for a commentUser that is non-blank and not the literal
		// text "null"; both of those cases hide the line.
		if (i.commentUser != null && !"null".equals(i.commentUser) && i.commentUser.trim().length() > 0) {
			if(StringUtils.isNotEmpty(i.commentUser))huifuName.setText(i.commentUser);else huifuName.setText("神秘人");
			huifuNameLin.setVisibility(View.VISIBLE);
		} else {
			huifuNameLin.setVisibility(View.GONE);
		}
		dianzan.setBackgroundResource(R.drawable.icon_zan_false);
		dianzan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dianZan(i.id);
				// Marks the like locally before the server answers, and it is not reverted on
				// failure. A recycled row starts again from the unmarked background.
				dianzan.setBackgroundResource(R.drawable.icon_zan_true);
			}
		});
		final String huatiId=i.huatiId;
		// The tag holds the id of the comment this view currently shows.
		content.setTag(i.id);
		content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				inputBar.setVisibility(View.VISIBLE);
				Utils.showInput(mContext, input);
				// The send listener is replaced on each tap, so send always replies to the comment
				// whose text was tapped last, using the topic id captured from that row.
				send.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View sendView) {
						String content = input.getText().toString();
						if (content.trim().length() == 0) {
							ToastManager.getInstance(mContext).showText("内容不能为空");
						} else {
							// the tapped comment's id is sent as the parent comment id
							huif(huatiId,content,2,i.id);
						}
					}
				});
			}
		});
		return item;
	}
	
	/**
	 * Posts the reply under the id "comm"; all handling happens in onNetEnd.
	 */
	private void huif(String huatiId, String content, int type,String parentId) {
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.common,
				MyNetRequestConfig.topicHuifu(mContext, huatiId, content, 2,parentId),
				"comm", new NetCallBack() {
					@Override
					public void onNetStart(String id) {}
					
					@Override
					public void onNetNoStart(String id) {}

					@Override
					public void onNetEnd(String id, int type, NetResponse netResponse) {
						// Only a callback type of 1 has its body parsed, and other types end
						// silently. A flag of 1 means success; any other flag shows the server's
						// msg as a toast.
						if (1 == type) {
							try {
								String json=netResponse.body.toString(); 
								JSONObject j=new JSONObject(json);
								int success=j.getInt("flag");
								if(success==1){
									Utils.hiddenInput(mContext, input);
									input.setText("");
									inputBar.setVisibility(View.INVISIBLE);
									// mListViewListener starts null, so setRefreshListener must be
									// called before any reply can succeed.
									mListViewListener.onRefresh();
									ToastManager.getInstance(mContext).showText("评论成功");
									AppShare.setTopicUpdate(mContext, true);
								}else{
									String msg=j.getString("msg");
									ToastManager.getInstance(mContext).showText(msg+"");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
		});
	}
	
	/**
	 * parentId here is the id of the liked comment. A success only sets the AppShare topic-update
	 * flag, and the list is not refreshed.
	 */
	private void dianZan(String parentId) {
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.common,
				MyNetRequestConfig.topicCommZan(mContext, parentId), "zan", new NetCallBack() {
			@Override
			public void onNetStart(String id) {}
			
			@Override
			public void onNetNoStart(String id) {}
			
			@Override
			public void onNetEnd(String id, int type, NetResponse netResponse) {
				if (1 == type) {
					try {
						String json=netResponse.body.toString(); 
						JSONObject j=new JSONObject(json);
						int flag=j.getInt("flag");
						if(flag==1){
							AppShare.setTopicUpdate(mContext, true);
						}else{
							String msg=j.getString("msg");
							ToastManager.getInstance(mContext).showText(msg+"");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * onRefresh is called from the reply callback after the server reports a flag of 1.
	 */
	public interface Refresh {  
		void onRefresh();
	}  
	  
	public void setRefreshListener(Refresh l) {  
		mListViewListener = l;  
	}  
}
