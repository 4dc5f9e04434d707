/*
 * Shows one card (post) and its paged list of comments, and lets the user like the card or reply
 * to it. The inherited list machinery asks getNetRequest for a page: getDatas fills the header
 * view and replaces the comment rows, loadMoreDatas appends rows from later pages, and
 * getTotalRecords reads the total count. The header view stays hidden until the first getDatas has
 * filled it. The like and reply calls pass this fragment as the callback, and onNetEnd tells their
 * replies apart by the tags "cardZan" and "cardHuifu". The input bar fields are also handed to the
 * comment adapter, so the adapter's rows and this fragment share one bar.
 */
package com.rl.ls.fragment.jjr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.base.utils.Utils;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.adpter.CardPlAdpter;
import com.rl.ls.fragment.wy.PicViewFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.CardDetailBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.UtilsGetSbid;
import com.rl.ls.view.RefreshList;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailCardFragment extends AbsListFragment {
	/**
	 * Container of the reply input bar. Its visibility tells onBackPressed whether a back press
	 * should close the bar or go to the base class.
	 */
	private LinearLayout in;
	private EditText input;
	private TextView send;
	private TextView btn01;
	private CardPlAdpter mCardPlAdpter;
	/**
	 * Header inflated once in initView and added above the comment rows. It holds the card's text,
	 * the avatar and a three-by-three grid of images.
	 */
	private View head;
	private ImageView head_info;
	private TextView title;
	private TextView content;
	private TextView name;
	private TextView time;
	private LinearLayout lin01;
	private ImageView img01;
	private ImageView img02;
	private ImageView img03;
	private LinearLayout lin02;
	private ImageView img04;
	private ImageView img05;
	private ImageView img06;
	private LinearLayout lin03;
	private ImageView img07;
	private ImageView img08;
	private ImageView img09;
	/**
	 * Card id taken from the hosting activity's intent. It is sent with every page request, like
	 * and reply.
	 */
	private String cardId;
	private Calendar c = Calendar.getInstance();
	
	@Override
	protected int getBodyView() {
		return R.layout.card_detail_fragment;
	}

	@Override
	protected void initView(View v) {
		in = (LinearLayout) v.findViewById(R.id.in);
		input = (EditText) v.findViewById(R.id.input);
		send = (TextView) v.findViewById(R.id.send);
		btn01 = (TextView) v.findViewById(R.id.btn01);
		
		// The inherited list field is assigned here, before super.initView runs at the end of this
		// method.
		list = (RefreshList) v.findViewById(R.id.listView1);
		
		head = LayoutInflater.from(getActivity()).inflate(R.layout.card_detail_fragment_head, null);
		
		head_info = (ImageView) head.findViewById(R.id.head_info);
		title = (TextView) head.findViewById(R.id.title);
		content = (TextView) head.findViewById(R.id.content);
		name = (TextView) head.findViewById(R.id.name);
		time = (TextView) head.findViewById(R.id.time);
		
		lin01 = (LinearLayout) head.findViewById(R.id.lin01);
		lin02 = (LinearLayout) head.findViewById(R.id.lin02);
		lin03 = (LinearLayout) head.findViewById(R.id.lin03);
		img01 = (ImageView) head.findViewById(R.id.img01);
		img02 = (ImageView) head.findViewById(R.id.img02);
		img03 = (ImageView) head.findViewById(R.id.img03);
		img04 = (ImageView) head.findViewById(R.id.img04);
		img05 = (ImageView) head.findViewById(R.id.img05);
		img06 = (ImageView) head.findViewById(R.id.img06);
		img07 = (ImageView) head.findViewById(R.id.img07);
		img08 = (ImageView) head.findViewById(R.id.img08);
		img09 = (ImageView) head.findViewById(R.id.img09);
		
		list.addHeaderView(head);
		
		// Kept hidden so an empty header does not show before getDatas fills it.
		head.setVisibility(View.GONE);
		
		v.findViewById(R.id.btn01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zan();
			}
		});
		
		v.findViewById(R.id.btn02).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap on the reply button installs a new send listener, replacing the old
				// one. Input that is only whitespace shows a toast and sends nothing.
				in.setVisibility(View.VISIBLE);
				Utils.showInput(getActivity(), input);
				send.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String content = input.getText().toString();
						if (content.trim().length() == 0) {
							ToastManager.getInstance(getActivity()).showText("内容不能为空");
						}else {
							huif(content);
						}
					}
				});
			}
		});

		// Called last, after the list, header and click listeners are in place.
		super.initView(v);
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
		// Completes the page-next action first, then opens AddCardFragment through Model.
		pageNextComplete();
		Model.startNextAct(getActivity(),AddCardFragment.class.getName());
		return false;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Read before super.init so the id is already set when the base class's init runs.
		cardId = getActivity().getIntent().getStringExtra("id");
		super.init(savedInstanceState);
	}
	
	@Override
	protected void initTitle() {
		setTitleText("帖子详情");
	}

	@Override
	protected BaseAdapter getBaseAdapter() {
		// The adapter gets the same input bar, text field and send button, so rows can open the
		// bar too. Its refresh callback reloads through the inherited list(false).
		ImageLoaderHm<View> mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
		
		mCardPlAdpter = new CardPlAdpter(getActivity(), in, input, send, mImageLoaderHm);
		
		mCardPlAdpter.setRefreshListener(new CardPlAdpter.Refresh() {
			
			@Override
			public void onRefresh() {
				list(false);
			}
		});
		return mCardPlAdpter;
	}

	@Override
	protected NetRequest getNetRequest(int pageNum) {
		// The base class gives the page number as an int; the request takes it as a string.
		return MyNetRequestConfig.cardDetail(getActivity(), cardId, pageNum+"");
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		// Handles the first page. It fills the header from the parsed bean and replaces the
		// adapter's comment rows.
		CardDetailBean d = CardDetailBean.parseDetailJson(json);
		LogTracker.traceD("Dcard" + d);
		
		title.setText(d.title);
		content.setText(d.content);
		if (!StringUtils.isEmpty(d.userName)) {
			name.setText(d.userName);
		}else {
			try {
				name.setText(d.userName.substring(0, 1) + "**");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		btn01.setText("赞  "+d.upNum);
		// Every image cell is reset before it is filled. A reload with fewer images therefore
		// leaves no stale picture, listener or visible row from an earlier load.
		img01.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		img02.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		img03.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		img04.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		img05.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		img06.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		img07.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		img08.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		img09.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		
		// Rows are hidden with GONE so unused rows take no space. Single cells use INVISIBLE, so a
		// partly filled row keeps its three column slots.
		lin01.setVisibility(View.GONE);
		lin02.setVisibility(View.GONE);
		lin03.setVisibility(View.GONE);
		img01.setVisibility(View.INVISIBLE);
		img02.setVisibility(View.INVISIBLE);
		img03.setVisibility(View.INVISIBLE);
		img04.setVisibility(View.INVISIBLE);
		img05.setVisibility(View.INVISIBLE);
		img06.setVisibility(View.INVISIBLE);
		img07.setVisibility(View.INVISIBLE);
		img08.setVisibility(View.INVISIBLE);
		img09.setVisibility(View.INVISIBLE);
		
		ImageLoaderHm<View> mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
		
		String u = ""+d.userUrl;
		if (u != null) {
			// If DisplayImage returns false, the avatar shows the max_img drawable instead.
			if(!mImageLoaderHm.DisplayImage(u,head_info,false))head_info.setImageResource(R.drawable.max_img);
		}
		
		// The image string is treated as missing when it is null, empty or the literal text
		// "null"; the grid then stays hidden.
		if(d.image != null && !"".equals(d.image) && !"null".equals(d.image))
        {
			// The comma-separated URLs map by index to img01 to img09, and indexes 0, 3 and 6 also
			// reveal their row. For example, "a,b,c,d" fills img01 to img03 in the first row and
			// img04 in the second, while img05 and img06 stay invisible. Entries after the ninth
			// are still added to im but get no cell.
			String[] strArray = d.image.split(",");
			// Final so the click listeners can capture it. Each listener sends the whole list with
			// its own index, and the viewer can then page through every image.
			final ArrayList<String> im = new ArrayList<String>();
			for (int k = 0; k < strArray.length; k++) {
				im.add(strArray[k]);
				if (k == 0) {
					lin01.setVisibility(View.VISIBLE);
					img01.setVisibility(View.VISIBLE);
					String url = ""+strArray[k];
					if (url != null) {
						// If DisplayImage returns false, the cell shows the pic_bg placeholder.
						if(!mImageLoaderHm.DisplayImage(url,img01,false))img01.setImageResource(R.drawable.pic_bg);
					}
					img01.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Opens PicViewFragment inside StubActivity. The image list goes in
							// the bundle as "pics", and the tapped position goes in as "item".
							Intent i = new Intent(getActivity(),StubActivity.class);
							i.putExtra("fragment",PicViewFragment.class.getName());
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("pics", im);
							i.putExtras(mBundle);
							i.putExtra("item",0);
							getActivity().startActivity(i);
						}
					});
				}else if (k == 1) {
					img02.setVisibility(View.VISIBLE);
					String url = ""+strArray[k];
					if (url != null) {
						if(!mImageLoaderHm.DisplayImage(url,img02,false))img02.setImageResource(R.drawable.pic_bg);
					}
					img02.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(getActivity(),StubActivity.class);
							i.putExtra("fragment",PicViewFragment.class.getName());
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("pics", im);
							i.putExtras(mBundle);
							i.putExtra("item",1);
							getActivity().startActivity(i);
						}
					});
				}else if (k == 2) {
					img03.setVisibility(View.VISIBLE);
					String url = ""+strArray[k];
					if (url != null) {
						if(!mImageLoaderHm.DisplayImage(url,img03,false))img03.setImageResource(R.drawable.pic_bg);
					}
					img03.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(getActivity(),StubActivity.class);
							i.putExtra("fragment",PicViewFragment.class.getName());
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("pics", im);
							i.putExtras(mBundle);
							i.putExtra("item",2);
							getActivity().startActivity(i);
						}
					});
				}else if (k == 3) {
					lin02.setVisibility(View.VISIBLE);
					img04.setVisibility(View.VISIBLE);
					String url = ""+strArray[k];
					if (url != null) {
						if(!mImageLoaderHm.DisplayImage(url,img04,false))img04.setImageResource(R.drawable.pic_bg);
					}
					img04.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(getActivity(),StubActivity.class);
							i.putExtra("fragment",PicViewFragment.class.getName());
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("pics", im);
							i.putExtras(mBundle);
							i.putExtra("item",3);
							getActivity().startActivity(i);
						}
					});
				}else if (k == 4) {
					img05.setVisibility(View.VISIBLE);
					String url = ""+strArray[k];
					if (url != null) {
						if(!mImageLoaderHm.DisplayImage(url,img05,false))img05.setImageResource(R.drawable.pic_bg);
					}
					img05.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(getActivity(),StubActivity.class);
							i.putExtra("fragment",PicViewFragment.class.getName());
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("pics", im);
							i.putExtras(mBundle);
							i.putExtra("item",4);
							getActivity().startActivity(i);
						}
					});
				}else if (k == 5) {
					img06.setVisibility(View.VISIBLE);
					String url = ""+strArray[k];
					if (url != null) {
						if(!mImageLoaderHm.DisplayImage(url,img06,false))img06.setImageResource(R.drawable.pic_bg);
					}
					img06.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(getActivity(),StubActivity.class);
							i.putExtra("fragment",PicViewFragment.class.getName());
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("pics", im);
							i.putExtras(mBundle);
							i.putExtra("item",5);
							getActivity().startActivity(i);
						}
					});
				}else if (k == 6) {
					lin03.setVisibility(View.VISIBLE);
					img07.setVisibility(View.VISIBLE);
					String url = ""+strArray[k];
					if (url != null) {
						if(!mImageLoaderHm.DisplayImage(url,img07,false))img07.setImageResource(R.drawable.pic_bg);
					}
					img07.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(getActivity(),StubActivity.class);
							i.putExtra("fragment",PicViewFragment.class.getName());
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("pics", im);
							i.putExtras(mBundle);
							i.putExtra("item",6);
							getActivity().startActivity(i);
						}
					});
				}else if (k == 7) {
					img08.setVisibility(View.VISIBLE);
					String url = ""+strArray[k];
					if (url != null) {
						if(!mImageLoaderHm.DisplayImage(url,img08,false))img08.setImageResource(R.drawable.pic_bg);
					}
					img08.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(getActivity(),StubActivity.class);
							i.putExtra("fragment",PicViewFragment.class.getName());
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("pics", im);
							i.putExtras(mBundle);
							i.putExtra("item",7);
							getActivity().startActivity(i);
						}
					});
				}else if (k == 8) {
					img09.setVisibility(View.VISIBLE);
					String url = ""+strArray[k];
					if (url != null) {
						if(!mImageLoaderHm.DisplayImage(url,img09,false))img09.setImageResource(R.drawable.pic_bg);
					}
					img09.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(getActivity(),StubActivity.class);
							i.putExtra("fragment",PicViewFragment.class.getName());
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("pics", im);
			                i.putExtras(mBundle);
			                i.putExtra("item",8);
							getActivity().startActivity(i);
						}
					});
				}
			}
        }
		
		// Replaces the adapter's rows, whereas loadMoreDatas appends to them.
		mCardPlAdpter.setData(d.items);
		
		// The header is shown only after every field and image cell has been set.
		head.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Posts a reply with the device id from UtilsGetSbid, the logged-in user's id, the card id and
	 * the text. The reply comes back to onNetEnd under the tag "cardHuifu".
	 */
	private void huif(String content){
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, 
				MyNetRequestConfig.cardHuifu(getActivity(),UtilsGetSbid.getSbId(getActivity()),AccountShare.getUserBean(getActivity())
				.id,cardId,content,""), "cardHuifu", this);
	}
	
	/**
	 * Sends a like for this card as the logged-in user; the reply comes back to onNetEnd under the
	 * tag "cardZan".
	 */
	private void zan(){
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, 
				MyNetRequestConfig.cardZan(getActivity(),AccountShare.getUserBean(getActivity())
				.id,cardId), "cardZan", this);
	}
	
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		if ("cardHuifu".equals(id)) {
			if(1 == type)
			{
				try
				{
					String json = netResponse.body.toString();
					JSONObject j = new JSONObject(json);
					int success = j.getInt("flag");
					// If flag is 1, the keyboard and input bar are closed, the text is cleared,
					// the list is reloaded and AppShare records that card data has changed. Any
					// other flag shows the server's msg text.
					if (success == 1) {
						Utils.hiddenInput(getActivity(), input);
						input.setText("");
						in.setVisibility(View.INVISIBLE);
						list(false);
						ToastManager.getInstance(getActivity()).showText("评论成功");
						AppShare.setCardUpdate(getActivity(), true);
					}else {
						String txt = j.getString("msg");
						ToastManager.getInstance(getActivity()).showText(""+txt);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if ("cardZan".equals(id)) {
			if(1 == type)
			{
				try
				{
					String json = netResponse.body.toString();
					JSONObject j = new JSONObject(json);
					int success = j.getInt("flag");
					// A successful like reloads the list, so the like count on btn01 is redrawn
					// from fresh data.
					if (success == 1) {
						list(false);
						ToastManager.getInstance(getActivity()).showText("点赞成功");
					}else {
						String txt = j.getString("msg");
						ToastManager.getInstance(getActivity()).showText(txt);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		super.onNetEnd(id, type, netResponse);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		// Handles later pages. Only the comment items are used; the header is not touched.
		CardDetailBean d = CardDetailBean.parseDetailJson(json);
		mCardPlAdpter.addData(d.items);
	}

	@Override
	protected void itemClick(int arg2) {
	}
	
	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// Reads totalCount inside resultObj. If either key is missing, a JSONException is thrown
		// to the caller.
		JSONObject j = new JSONObject(json);
		j = j.getJSONObject("resultObj");
		int totalRecords = j.getInt("totalCount");
		return totalRecords;
	}
	
	@Override
	public boolean onBackPressed() {
		boolean flag = false;
		// While the input bar is open, the back press is used to close it, with the same steps as
		// a successful reply, and true is returned. Otherwise the base class decides.
		if (in.getVisibility() == View.VISIBLE) {
			Utils.hiddenInput(getActivity(), input);
			input.setText("");
			in.setVisibility(View.INVISIBLE);
			flag = true;
		}else {
			flag = super.onBackPressed();
		}
		return flag;
	}

}
