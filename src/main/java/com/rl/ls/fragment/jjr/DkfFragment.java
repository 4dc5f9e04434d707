/*
 * Lists the user's reservation records page by page and, when a record is tapped, shows its code
 * as a QR image in a centered popup. The base list fragment drives paging through getNetRequest,
 * getDatas, loadMoreDatas and getTotalRecords, and this class fills the adapter it creates in
 * getBaseAdapter. A tap runs itemClick, then initCode, then getFile, then initPopuWindow, with the
 * code, target file and popup kept in fields between those calls. The QR image is first written to
 * external storage and then read back into a Bitmap for display.
 */
package com.rl.ls.fragment.jjr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.com.alonginfo.myqrcode.QRCodeUtil;

import com.fwrestnet.NetRequest;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListJFragment;
import com.rl.ls.fragment.adpter.MyYuYueAdapter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.MyYuYueBean;
import com.rl.tools.ToastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class DkfFragment extends AbsListJFragment {
	/**
	 * Created in getBaseAdapter and read again in itemClick to look up the tapped record.
	 */
	private MyYuYueAdapter myyAdapter;
	private File sdcardTempFile;
	private PopupWindow ppwd;
	private View cv;
	private String code;
	private ImageView ppwd_img;

	@Override
	protected int getBodyView() {
		return R.layout.list_myy_fragment;
	}
	@Override
	protected BaseAdapter getBaseAdapter() {
		myyAdapter = new MyYuYueAdapter(getActivity());
		return myyAdapter;
	}

	@Override
	protected void itemClick(int position) {
		// The code is reloaded from the tapped item on every tap, so the suffix that initCode
		// appends is added once per tap and does not pile up.
		code = myyAdapter.getItem(position).code;
		initCode();
	}

	private void initCode() {
		// Rejects null, empty and the literal text "null"; otherwise ",1" is appended, so a stored
		// "A12" is encoded as "A12,1".
		if (code != null && !"".equals(code) && !"null".equals(code)) {
			code += ",1";
			getFile();
			initPopuWindow();
		} else {
			ToastManager.getInstance(getActivity()).showText("暂时无法生成二维码");
		}
	}

	/**
	 * Returns null when the file cannot be opened; the stack trace is printed and the null is
	 * still handed to the ImageView by the caller.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Creates the lscode folder on external storage if it is absent and names a new file there for
	 * each tap; the millisecond timestamp keeps successive images from sharing a name.
	 */
	private void getFile() {
		File sdFile = Environment.getExternalStorageDirectory();
		File lastPhotoFile = new File(sdFile, "/lscode/");
		if (!lastPhotoFile.exists()) {
			lastPhotoFile.mkdirs();
		}
		sdcardTempFile = new File(lastPhotoFile, "photo_code_"
				+ System.currentTimeMillis() + ".jpg");
	}
	@Override
	protected NetRequest getNetRequest(int page) {
		return MyNetRequestConfig.myyList(getActivity(), page, 10, "1");
	}

	@Override
	protected void getDatas(String result) throws JSONException {
		MyYuYueBean myyb = MyYuYueBean.parseListJson(result);
		JSONObject jo = new JSONObject(result);
		// A flag of -1 clears the stored session through Model and closes the host activity.
		if (jo.getInt("flag") == -1) {
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}
		myyAdapter.setData(myyb.items);
	}
	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		MyYuYueBean myyb = MyYuYueBean.parseListJson(json);
		myyAdapter.addData(myyb.items);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// Reads resultObj.totalCount; if either key is missing, a JSONException goes to the
		// caller.
		int totalRecords = new JSONObject(json).getJSONObject("resultObj").getInt("totalCount");
		return totalRecords;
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
	protected void initTitle() {

	}
	
	private void initPopuWindow() {
		// The popup and its content view are inflated on the first tap and reused afterwards; only
		// the image and the dimming change on later taps.
		if (ppwd == null) {
			cv = View.inflate(getActivity(), R.layout.popuwindow_code, null);
			ppwd = new PopupWindow(cv, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		ppwd_img = (ImageView) cv.findViewById(R.id.ppwd_img);
		ColorDrawable cd = new ColorDrawable(0);
		ppwd.setBackgroundDrawable(cd);
		// Writes a 220 by 220 QR image to the temp file and then decodes that same path, so the
		// write has to finish before getLoacalBitmap reads it.
		QRCodeUtil.createQRImage(code, 220, 220, null, sdcardTempFile.getAbsolutePath());
		Bitmap loacalBitmap = getLoacalBitmap(sdcardTempFile.getAbsolutePath());
		ppwd_img.setImageBitmap(loacalBitmap);
		
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// Dims the host window to 0.4 opacity while the popup is up; the dismiss listener below
		// sets it back to 1.
		lp.alpha = 0.4f;
		getActivity().getWindow().setAttributes(lp);
		ppwd.setOutsideTouchable(true);
		ppwd.setFocusable(true);
		ppwd.showAtLocation(cv, Gravity.CENTER, 0, 0);
		ppwd.update();
		ppwd.showAsDropDown(cv);
		ppwd.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
	}
}
