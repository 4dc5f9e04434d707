/*
 * Lets the user write a title and some text, attach three images and post them as a share entry
 * for the qhId passed in the launching intent. Images come from the camera or the gallery through
 * onActivityResult, which initView also calls directly for the first picture. Each image is
 * downscaled in an AsyncTask, shown as a thumbnail in picContent and saved under the external
 * storage folder /wjb/. onPageNext checks the text and the /wjb/ file count, upPic uploads the
 * files one by one while collecting ids in imgid, and submit posts the entry, whose reply onNetEnd
 * handles. onDestroy wipes /wjb/, so saved images last only while the fragment lives.
 */
package com.rl.ls.fragment.duobao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.HttpPostFujian;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.view.ImageTools;
import com.ui.abs.AbsTitleNetFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDbShareFragment extends AbsTitleNetFragment {
	private EditText mTxt01;
	private EditText mTxt02;
	private String qhId;
	private String path = "";
	private ProgressDialog progressDialog;
	/**
	 * Both width and height must end up at or below this; the scale loops halve them until they
	 * do, e.g. 4000x3000 becomes 2000x1500, then 1000x750, giving scale 4.
	 */
	private static final int MAX_PIXLS = 1200;
	private LinearLayout picContent;
	/**
	 * These request codes equal the indices of the picker dialog items ("拍照" is 0, "相册" is 1), so
	 * the dialog passes its index straight into the switch; reordering the items would swap the
	 * actions.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Gallery uri taken from the intent; the first gallery result uses it and then clears it, so
	 * later picks read the uri from the returned Intent.
	 */
	private Uri mUri = null;
	/**
	 * Created with the fragment, so runnables posted from the upload threads run on that thread,
	 * which is where submit touches views.
	 */
	private final Handler handler = new Handler();
	/**
	 * Ids returned by the uploads, in arrival order; onPageNext clears it for each attempt and
	 * submit reads only the first three.
	 */
	private final List<String> imgid = new LinkedList<String>();
	private String imgUrl = "";
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_txt;
	}
	@Override
	protected int getBodyView() {
		return R.layout.db_add_share_fragment;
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
		String title = mTxt01.getText().toString().trim();
		String content = mTxt02.getText().toString().trim();
		if (title.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("标题不能为空哦~");
			return false;
		}

		if (content.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("在写点内容吧~");
			return false;
		}
		// Counts saved files, not thumbnails: every added picture writes one file here and
		// deleting a thumbnail removes its file. For example, two pictures leave two files and the
		// toast is shown; a missing folder makes listFiles return null.
		File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wjb/");
		File[] fl = f.listFiles();
		if (fl != null && fl.length==3) {
			LogTracker.traceE("File[] fl .Length==" + fl.length);
			showProgress();
			// Resetting here makes a retry start from the first file without keeping ids from an
			// earlier attempt.
			picIndex = 0;
			imgid.clear();
			upPic(fl);
		}else
			ToastManager.getInstance(getActivity()).showText("请选择三张图片上传");
		
		// Returns false on every path; the post itself finishes later through upPic, submit and
		// onNetEnd.
		return false;
	}
	int picIndex = 0;
	/**
	 * Uploads the files one at a time, in the order listFiles returned them, each on a new thread;
	 * picIndex is instance state, so it advances across calls; onPageNext resets it before each submission.
	 */
	public void upPic(final File[] f) {
		// The next upload starts only from inside the previous success callback, so uploads never
		// overlap even though each one gets its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPostFujian.getPost(f[picIndex].getAbsoluteFile(),
						new HttpPostFujian.uploadSuccess() {
							@Override
							public void success(String str) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(str);
									// Only a reply whose "flage" is "1" adds ids, and every entry
									// of its "id" array is appended, so one upload can add zero or
									// several ids. A JSONException is logged and the chain still
									// moves on.
									if (jsonObject.getString("flage").equals(
											"1")) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("id");
										for (int i = 0; i < jsonArray.length(); i++) {
											imgUrl = jsonArray.getString(i);
											imgid.add(imgUrl);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// With three files, picIndex goes 0, 1, 2; after the third success
								// 2 + 1 < 3 is false, so submit is posted to the handler instead
								// of uploading again.
								if (picIndex + 1 < f.length) {
									picIndex++;
									upPic(f);
								} else {
									handler.post(new Runnable() {
										@Override
										public void run() {
											submit();
										}
									});
								}
							}
						}, "wysq:image");
			}
		}).start();
	}

	@Override
	protected void initTitle() {
		setTitleText("分享心情");
		setTitleBtn("晒单");
	}

	@Override
	protected void initView(View v) {
		mTxt01 = (EditText) v.findViewById(R.id.txt01);
		mTxt02 = (EditText) v.findViewById(R.id.txt02);
		// qhId is later sent by submit; mUri feeds the first gallery result.
		qhId = getActivity().getIntent().getStringExtra("qhId");
		path = getActivity().getIntent().getStringExtra("path");
		mUri = (Uri) getActivity().getIntent().getParcelableExtra("uri");
		String type = getActivity().getIntent().getStringExtra("type");
		picContent = (LinearLayout) v.findViewById(R.id.picContent);
		final View view = LayoutInflater.from(getActivity())
				.inflate(R.layout.pic_add_btn, null);
		ImageView c = (ImageView) view.findViewById(R.id.tianjiatupian);
		c.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				// The child count includes the add-button view, so 4 means the button plus three
				// pictures.
				if (picContent.getChildCount() == 4) {
					ToastManager.getInstance(getActivity()).showText("不能再添加图片");
				} else {
					showPicturePicker(getActivity());
				}
			}
		});
		// The first picture is loaded by calling onActivityResult with null data: the camera
		// branch reads image.jpg from external storage, and the gallery branch depends on mUri
		// because data is null.
		if ("xiangji".equals(type)) {
			onActivityResult(TAKE_PICTURE, Activity.RESULT_OK, null);
		} else {// 相册
			onActivityResult(CHOOSE_PICTURE, Activity.RESULT_OK, null);
		}
		// Thumbnails are also inserted at index 0, after their AsyncTask finishes, so they end up
		// in front of this button.
		picContent.addView(view, 0);
	}

	/**
	 * Expects at least three ids in imgid; fewer ids (for example, after a failed upload) shows
	 * a failure message instead of posting.
	 */
	private void submit() {
		String title = mTxt01.getText().toString().trim();
		String content = mTxt02.getText().toString().trim();
		// Fewer than three ids, for example when an upload reply lacked flage "1", stops here with
		// a failure toast.
		if (imgid.size() < 3) {
			closeProgress();
			ToastManager.getInstance(getActivity()).showText("晒单发布失败");
			return;
		}
		String pic1Id = imgid.get(0);
		String pic2Id = imgid.get(1);
		String pic3Id = imgid.get(2);
		// The "submit" id is what onNetEnd matches to recognise this reply.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common_post,
				MyNetRequestConfig.DbShareAdd(getActivity(), qhId, title,
						content, pic1Id, pic2Id, pic3Id), "submit", this);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Only type 1 is parsed. The post reply uses the key "flag" (the upload reply uses
		// "flage"): 1 finishes the activity and sets the topic-update flag, any other value shows
		// the server's "msg". Every reply is still passed to super.
		if ("submit".equals(id)) {
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					JSONObject j = new JSONObject(json);
					int success = j.getInt("flag");
					if (success == 1) {
						ToastManager.getInstance(getActivity()).showText("晒单分享成功");
						getActivity().finish();
						AppShare.setTopicUpdate(getActivity(), true);
					} else {
						String msg = j.getString("msg");
						ToastManager.getInstance(getActivity()).showText(msg);
					}
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("晒单发布失败");
					e.printStackTrace();
				}
			}
		}
		super.onNetEnd(id, type, netResponse);
	}

	/*----------------------工具-------------------------*/
	public void showPicturePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context,
						R.style.Theme_Default_AlertDialog));
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case TAKE_PICTURE:
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to image.jpg in external storage, the same path
							// the TAKE_PICTURE branch decodes afterwards.
							Uri imageUri = Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"image.jpg"));
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							startActivityForResult(openCameraIntent,
									TAKE_PICTURE);
							break;
						case CHOOSE_PICTURE:
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							openAlbumIntent.setType("image/*");
							startActivityForResult(openAlbumIntent,
									CHOOSE_PICTURE);
							break;
						}
					}
				});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// A cancelled camera or gallery screen adds nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case TAKE_PICTURE:
			showProgress();
			new AsyncTask<Void, Void, Void>() {
				private Bitmap newBitmap;

				@Override
				protected Void doInBackground(Void... params) {
					newBitmap = decodeFile(new File(Environment
							.getExternalStorageDirectory() + "/image.jpg"));
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					final View v = LayoutInflater.from(getActivity()).inflate(
							R.layout.pic_add, null);
					ImageView c = (ImageView) v.findViewById(R.id.pic);
					c.setImageBitmap(newBitmap);
					// The current time in milliseconds names the saved copy; the tag keeps that
					// name so the delete dialog can remove the matching file, which it looks for
					// as name plus ".png".
					String picName = String.valueOf(System.currentTimeMillis());
					ImageTools.savePhotoToSDCard(
							newBitmap,
							Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/wjb/", picName);
					c.setTag(picName);
					c.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							final String name = (String) arg0.getTag();
							new AlertDialog.Builder(new ContextThemeWrapper(
									getActivity(),
									R.style.Theme_Default_AlertDialog))
									.setNegativeButton(
											"删除",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													// Removing the view and the file together keeps the
													// thumbnail count and the /wjb/ file count equal,
													// which onPageNext relies on.
													picContent.removeView(v);
													delete(new File(Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
															+ "/wjb/"
															+ name + ".png"));
												}
											})
									.setPositiveButton("取消", null)
									.setMessage("确定删除?").show();
						}
					});
					picContent.addView(v, 0);
					closeProgress();
				}
			}.execute();
			break;

		case CHOOSE_PICTURE:
			showProgress();
			new AsyncTask<Void, Void, Void>() {
				private Bitmap smallBitmap;

				@Override
				protected Void doInBackground(Void... params) {
					try {
						ContentResolver resolver = getActivity()
								.getContentResolver();
						Uri originalUri;
						if (mUri != null) {
							originalUri = mUri;
							mUri = null;
						} else {
							originalUri = data.getData();
						}
						Bitmap photo = MediaStore.Images.Media.getBitmap(
								resolver, originalUri);
						// The full bitmap is already in memory at this point. The loop picks a
						// power-of-two scale, then the bitmap is re-encoded as PNG and decoded
						// again with that inSampleSize.
						if (photo != null) {
							// 为防止原始图片过大导致内存溢出，这里先缩小原图
							int width_tmp = photo.getWidth(), height_tmp = photo
									.getHeight();
							int scale = 1;
							while (true) {
								if ((width_tmp > MAX_PIXLS || height_tmp > MAX_PIXLS)) {
									width_tmp /= 2;
									height_tmp /= 2;
									scale *= 2;
								} else {
									break;
								}
							}
							BitmapFactory.Options o2 = new BitmapFactory.Options();
							o2.inSampleSize = scale;
							// If the photo is null or reading throws, smallBitmap stays null and
							// onPostExecute still adds a thumbnail and calls the save with it.
							smallBitmap = BitmapFactory.decodeStream(
									Bitmap2InputStream(photo, 30), null, o2);

						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					final View v1 = LayoutInflater.from(getActivity()).inflate(
							R.layout.pic_add, null);
					ImageView c1 = (ImageView) v1.findViewById(R.id.pic);
					c1.setImageBitmap(smallBitmap);
					String picName = String.valueOf(System.currentTimeMillis());
					ImageTools.savePhotoToSDCard(
							smallBitmap,
							Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/wjb/", picName);
					c1.setTag(picName);
					c1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							final String name = (String) arg0.getTag();
							new AlertDialog.Builder(new ContextThemeWrapper(
									getActivity(),
									R.style.Theme_Default_AlertDialog))
									.setNegativeButton(
											"删除",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													picContent.removeView(v1);
													delete(new File(Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
															+ "/wjb/"
															+ name + ".png"));
												}
											})
									.setPositiveButton("取消", null)
									.setMessage("确定删除?").show();
						}
					});
					picContent.addView(v1, 0);
					closeProgress();
				}
			}.execute();
			break;
		}
	}

	/**
	 * Does nothing if no dialog was ever shown or it is already dismissed, so it can be called on
	 * any path.
	 */
	protected void closeProgress() {
		if (progressDialog == null || !progressDialog.isShowing()) {
			return;
		}
		progressDialog.dismiss();
	}

	/**
	 * A dialog that is already showing is reused instead of stacking a second one. A new one is
	 * created non-cancelable, so only closeProgress removes it.
	 */
	protected void showProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setContentView(R.layout.progress_overlay);
		} else {
			progressDialog = ProgressDialog.show(getActivity(), null, null,
					false, false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (KeyEvent.ACTION_UP == event.getAction()) {
					}
					return false;
				}
			});
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
				}
			});
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
				}
			});
			progressDialog.setContentView(R.layout.progress_overlay);
		}
	}

	/**
	 * 图片压缩
	 */
	private Bitmap decodeFile(File f) {
		Bitmap bitmap = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if ((width_tmp > MAX_PIXLS || height_tmp > MAX_PIXLS)) {
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				} else {
					break;
				}
			}
			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null,
					o2);
		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}

	/**
	 * 把bitmap转换成InputStream
	 */
	public InputStream Bitmap2InputStream(Bitmap bm, int quality) {
		// The whole encoded image is held in memory; with PNG, which is lossless, Android ignores
		// the quality argument.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	/**
	 * 销毁时删除 /wjb/ 里面所有图片
	 */
	@Override
	public void onDestroy() {
		// Clearing the folder here means a new instance starts with no files, which matters
		// because onPageNext counts the files in /wjb/.
		delete(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/wjb/"));
		super.onDestroy();
	}

	/**
	 * 删除sdcard上的文件或文件夹
	 */
	public static void delete(final File file) {

		// Recurses depth-first so each folder is empty before its own delete. A path that does not
		// exist is neither a file nor a folder and is left alone, and delete results are not
		// checked.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}
}
