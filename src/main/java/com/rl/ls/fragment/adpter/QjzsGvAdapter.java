/*
 * Backs the grid of child buttons inside each QjzsAdapter row. Clicking a button whose child has a
 * non-empty id sends a "getQjzsUrl" request through RestNetCallHelper, which reports to the shared
 * netCallBack. When the request starts, getFile picks a directory on external storage. When it
 * ends with a good response, each returned url is downloaded on its own thread into a new temp
 * file in that directory, and PanoramicView is opened with the file's path.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.fragment.jjr.PanoramicView;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.QjzsBean.Item.Children;
import com.rl.ls.utils.HttpGetImage;
import com.rl.ls.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QjzsGvAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Children> datas = new ArrayList<Children>();
	/**
	 * Set by getFile when a request starts, and only its parent directory is used, as the place
	 * for downloaded images.
	 */
	private File sdcardTempFile; 
	private String qjzsUrl;
	public QjzsGvAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<Children> js) {
		this.datas = js;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Children> items) {
		if (datas != null) {
			datas.addAll(items);
		} else {
			datas = items;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Children getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.item_jjr_qjzsgv, null);
		}
		Button tv_jsname = (Button) item.findViewById(R.id.btn_jsname);
		final Children children = datas.get(position);
		// A child without an id gets a placeholder label, and no listener is set in this branch.
		if(StringUtils.isNotEmpty(children.id)){
			tv_jsname.setText(children.name);
			tv_jsname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RestNetCallHelper.callNet(mContext, MyNetApiConfig.jjr,MyNetRequestConfig.getQjzsUrl(mContext, children.id), "getQjzsUrl", netCallBack );
				}
			});
		}else{
			tv_jsname.setText("暂无数据");
		}
		return item;
	}


	NetCallBack netCallBack = new NetCallBack() {

		@Override
		public void onNetNoStart(String id) {

		}

		@Override
		public void onNetStart(String id) {
			// Has to run before onNetEnd reads sdcardTempFile, which stays null until getFile has
			// set it.
			getFile();
		}

		@Override
		public void onNetEnd(String id, int type, NetResponse netResponse) {
			boolean equals = "getQjzsUrl".equals(id);
			try {
				// Only "getQjzsUrl" responses with type 1 are handled, and a flag other than 1
				// does nothing.
				if (equals && 1 == type) {
					String json = netResponse.body.toString();
					JSONObject j = new JSONObject(json);
					/* 
					 * flag : 1 正确
					 */
					int flag = j.getInt("flag");
					if (flag == 1) {
						JSONArray jsonArray = j.getJSONArray("resultObj");
						// Each entry with a url starts its own thread, which works on its own copy
						// of the url and its own target file.
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							qjzsUrl = jsonObject.getString("url");
							final String url = qjzsUrl;
							if(StringUtils.isNotEmpty(url)){
								// Each url gets its own uniquely named temp file, so several urls
								// in one response don't overwrite each other.
								final File file = File.createTempFile("photo_tmp_", ".jpg", sdcardTempFile.getParentFile());
								new Thread(new Runnable() {
									@Override
									public void run() {
										// 获取图片并保存图片
										HttpGetImage.saveFileFromURL(url, file);
										// The viewer starts only after saveFileFromURL returns and
										// gets the saved file's absolute path under the extra
										// "cid".
										Intent intent = new Intent(mContext,PanoramicView.class);
										intent.putExtra("cid", file.getAbsolutePath());
										mContext.startActivity(intent);
									}
								}).start();
							}else{
								// An empty url shows a toast, and the loop goes on to the next
								// entry.
								ToastManager.getInstance(mContext).showText("暂无图片");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// 获取缓存文件
		private void getFile() {
			// 存储照片
			File sd = Environment.getExternalStorageDirectory();
			// The directory is created on first use, and the file below is only named, not
			// created.
			File dir = new File(sd, "/test/");
			if (!dir.exists()) {
				dir.mkdirs();// 创建文件夹
			}
			sdcardTempFile = new File(dir, "photo_tmp_" + System.currentTimeMillis()
					+ ".jpg");// 以当前毫秒时间为文件名
		}

}
