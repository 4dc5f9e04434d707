package com.rl.ls.wavefar.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rl.ls.R;

import java.io.FileOutputStream;

/**
 * 截图：读入 "initial_pic_path" 的图片，按 aspectX:aspectY 从中间截取，缩放到 outputX x outputY，
 * 保存到 "output"（没有时写回原文件），以 RESULT_OK 返回，"finish_pic_path" 为保存的路径；取消则 RESULT_CANCELED
 */
public class CropImage extends Activity {

	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("initial_pic_path"));
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(mBitmap);
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		Intent in = getIntent();
		int ax = Math.max(1, in.getIntExtra("aspectX", 1));
		int ay = Math.max(1, in.getIntExtra("aspectY", 1));
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		// 最大的 ax:ay 区域，居中
		int cw = Math.min(w, h * ax / ay);
		int ch = Math.min(h, cw * ay / ax);
		Bitmap crop = Bitmap.createBitmap(mBitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
		int ox = in.getIntExtra("outputX", cw);
		int oy = in.getIntExtra("outputY", ch);
		Bitmap out = Bitmap.createScaledBitmap(crop, ox, oy, true);
		Uri output = in.getParcelableExtra("output");
		String path = output != null ? output.getPath() : in.getStringExtra("initial_pic_path");
		try {
			FileOutputStream fos = new FileOutputStream(path);
			out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra("finish_pic_path", path);
		setResult(RESULT_OK, data);
		finish();
	}
}
