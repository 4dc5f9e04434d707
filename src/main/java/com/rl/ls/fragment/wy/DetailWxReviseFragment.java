/*
 * A form screen for revising a repair or complaint entry. The user edits a description, attaches
 * up to five pictures and one voice recording, then submits. Pictures are downscaled, written
 * under /ls/ on external storage and shown as tappable thumbnails in picContent; the recorder view
 * adds its own thumbnail. On submit, the files in /ls/ are uploaded one at a time on background
 * threads and the returned ids are joined into upLoaderId. submit then sends the revise request,
 * and onNetEnd reads the reply and closes the shared progress dialog. picNum and recNum are shared
 * by the add and delete handlers and by the limits in showPicker.
 */
package com.rl.ls.fragment.wy;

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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.base.utils.Utils;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.HttpPostFujian;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.view.ImageTools;
import com.rl.ls.view.SoundRecorderView;
import com.ui.abs.AbsTitleNetFragment;
import com.umeng.analytics.MobclickAgent;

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

public class DetailWxReviseFragment extends AbsTitleNetFragment {

	private EditText mTxt01;
	private TextView mTxt02;
	private SoundRecorderView mSoundRecorderView;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * camera results from gallery results.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private String infoId;
	private LinearLayout picContent;
	private ProgressDialog p;
	/**
	 * Comma-joined ids of the uploaded files, built at the end of the upPic chain; stays "" when
	 * nothing was uploaded and is sent as is by submit.
	 */
	private String upLoaderId = "";// 获取图片的id
	private String imgUrl = "";
	/**
	 * Incremented when a picture thumbnail is added and decremented when it is deleted; showPicker
	 * refuses new pictures once it reaches 5.
	 */
	private int picNum = 0; // 图片的数量
	/**
	 * Same bookkeeping for recordings; showPicker allows at most one.
	 */
	private int recNum = 0; // 语音的数量
	File recFile;
	/**
	 * Collects ids across the chain of upload callbacks; cleared after the final submit is posted,
	 * so a later submit starts empty.
	 */
	private List<String> imgidAll = new LinkedList<String>();

	/**
	 * Created with the fragment, so it is bound to the looper of the thread that constructs it;
	 * upPic posts submit through it instead of running it on the upload thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Index into the file array of the upload in progress; onPageNext resets it to 0 before each
	 * chain and the success callback advances it.
	 */
	int ct = 0;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_weixiu;
	}

	@Override
	protected int getBodyView() {
		return R.layout.wx_add_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected boolean onPageBack() {
		// Back is consumed only while the recorder panel is visible: it hides the panel instead of
		// leaving the page.
		boolean used = false;
		if (mSoundRecorderView.isShow()) {
			mSoundRecorderView.hidden();
			used = true;
		}
		return used;
	}

	/**
	 * Any file left in /ls/ counts as an attachment. If there are files they are uploaded first,
	 * and the form is submitted afterwards. Returning false in every case leaves the page open
	 * until the network reply arrives.
	 */
	@Override
	protected boolean onPageNext() {
		String content = mTxt01.getText().toString().trim();
		if (content.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("请输入描述");
		} else if (content.length() < 1) {
			ToastManager.getInstance(getActivity()).showText("最少输入1个字");
		} else {
			File f = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/ls/");
			File[] fl = f.listFiles();
			// listFiles returns null when /ls/ does not exist, so a missing or empty directory
			// sends the form without uploads.
			if (fl != null && fl.length > 0) {
				showProgress();
				ct = 0;
				upPic(fl);
			} else {
				submit();
			}
		}
		return false;
	}

	public void upPic(final File[] f) {

		// 逐个上传图片，全部完成后再提交
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Uploads f[ct] only; the next file is started from inside the success callback,
				// so uploads run strictly one after another, each on a new thread.
				HttpPostFujian.getPost(f[ct].getAbsoluteFile(),
						new HttpPostFujian.uploadSuccess() {
							@Override
							public void success(String str) {
								Log.e("1991", ct + "");
								Log.e("1991", str);
								try {
									JSONObject jsonObject = new JSONObject(str);
									// Only a reply whose "flage" is "1" contributes ids; a failed
									// or unparsable reply still moves on to the next file.
									if (jsonObject.getString("flage").equals(
											"1")) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("id");
										for (int i = 0; i < jsonArray.length(); i++) {
											// imgUrl is overwritten on each id, and every id
											// is kept in imgidAll.
											imgUrl = jsonArray.getString(i);
											imgidAll.add(imgUrl);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// With three files ct goes 0, 1, 2; at ct = 2 the test 3 < 3 fails
								// and the chain finishes.
								if (ct + 1 < f.length) {
									ct++;
									Log.e("1991", ct + "");
									upPic(f);
								} else {
									// List.toString gives "[a, b]"; dropping spaces gives "[a,b]"
									// and the substring strips the brackets, giving "a,b". An
									// empty list gives "[]" and so "".
									upLoaderId = imgidAll
											.toString()
											.replace(" ", "")
											.substring(
													1,
													imgidAll.toString()
															.replace(" ", "")
															.length() - 1);
									Log.e("upLoaderId", upLoaderId + "");

									// Posted to the handler because submit reads the EditText and
									// starts a network call; clearing afterwards keeps ids from
									// leaking into the next submit.
									handler.post(new Runnable() {
										@Override
										public void run() {
											submit();
											imgidAll.clear();
										}
									});
								}
							}
						}, "wywx:image");
			}

		}).start();
	}

	@Override
	protected void initTitle() {
		setTitleText("维修投诉修改");
		setTitleBtn("提交");
	}

	@Override
	protected void initView(View v) {
		mSoundRecorderView = (SoundRecorderView) v
				.findViewById(R.id.soundRecorderView);
		mSoundRecorderView
				.register(new SoundRecorderView.OnRecorderCompleteListener() {
					@Override
					public void OnRecorder(File f) {
						// Called when a recording finishes; builds a thumbnail for it in the same
						// row as the pictures.
						recFile = f;
						final View v = LayoutInflater.from(getActivity())
								.inflate(R.layout.pic_add, null);
						final ImageView c = (ImageView) v
								.findViewById(R.id.pic);

						c.setBackgroundDrawable(getActivity().getResources()
								.getDrawable(R.drawable.bp03));
						// The File is kept in the tag so the delete dialog can find which
						// recording to remove.
						c.setTag(f);
						c.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								final File name = (File) arg0.getTag();
								// The negative button, labelled delete, removes the thumbnail and
								// file; the positive button, labelled cancel, only closes the
								// dialog.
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
														picContent
																.removeView(v);
														delete(new File(
																name.getAbsolutePath()));
														// Lowering recNum lets showPicker offer a new
														// recording again.
														recNum = recNum - 1;
														recFile = null;
													}
												})
										.setPositiveButton("取消", null)
										.setMessage("确定删除?").show();
							}
						});
						recNum = recNum + 1;
						// Index 0 puts the newest thumbnail first and pushes the add button,
						// inserted earlier, to the end of the row.
						picContent.addView(v, 0);
					}
				});
		v.findViewById(R.id.btn01).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Model.startNextAct(getActivity(),
						ListWxPriceFragment.class.getName());
			}
		});
		mTxt01 = (EditText) v.findViewById(R.id.txt01);
		mTxt02 = (TextView) v.findViewById(R.id.txt02);
		picContent = (LinearLayout) v.findViewById(R.id.picContent);

		final View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pic_add_btn, null);
		ImageView c = (ImageView) view.findViewById(R.id.tianjiatupian);
		c.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPicker(getActivity());
			}
		});
		// Added first, so each later thumbnail inserted at index 0 lands before it and the add
		// button stays last.
		picContent.addView(view, 0);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		UserBean u = AccountShare.getUserBean(getActivity());
		// The address line is floor, unit and room names concatenated without separators.
		mTxt02.setText(u.floorName + u.unitName + u.roomName);
		// Prefills the description with the text saved in AppShare.getMs.
		mTxt01.setText(AppShare.getMs(getActivity()));
		super.init(savedInstanceState);
	}

	private void submit() {
		// The entry id is read from AppShare at send time rather than when the page opens.
		infoId = AppShare.getInfoId(getActivity());
		String content = mTxt01.getText().toString().trim();
		LogTracker.traceD("提交的信息--------》" + infoId + "什么玩意" + content);
		RestNetCallHelper
				.callNet(getActivity(), MyNetApiConfig.common,
						MyNetRequestConfig.wxRevise(getActivity(), content,
								upLoaderId, infoId),
						null, this);
	}

	@Override
	public void onNetEnd(String id, int type,
						 NetResponse netResponse) {
		// Only a reply of type 1 is parsed; note it checks "flag", whereas upload replies use
		// "flage".
		if (1 == type) {

			try {
				String json = netResponse.body.toString();
				JSONObject jobj = new JSONObject(json);
				int success = jobj.getInt("flag");
				if (success == 1) {
					ToastManager.getInstance(getActivity()).showText("修改成功");
					getActivity().finish();
					// Records in AppShare that an update happened, after the activity has been
					// asked to finish.
					AppShare.setWxUpdate(getActivity(), true);
				} else {
					ToastManager.getInstance(getActivity()).showText("修改失败");
				}
			} catch (JSONException e) {
				ToastManager.getInstance(getActivity()).showText("修改失败");
				e.printStackTrace();
			}
		}
		// Runs for every reply type; closeProgress checks for a missing dialog, so this is fine
		// when no upload showed one.
		closeProgress();
		super.onNetEnd(id, type, netResponse);
	}

	public void showPicker(final Context context) {
		Utils.hiddenInput(getActivity(), mTxt01);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context,
						R.style.Theme_Default_AlertDialog));
		builder.setTitle("添加");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "图片", "语音" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								// At five pictures the break leaves the switch without opening the
								// picture source dialog.
								if (picNum == 5) {
									ToastManager.getInstance(getActivity())
											.showText("不能再添加图片");
									break;
								}
								showPicturePicker(context);
								break;
							case 1:
								if (recNum == 1) {
									ToastManager.getInstance(getActivity())
											.showText("不能再添加语音");
									break;
								}
								mSoundRecorderView.show();
								break;
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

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
							case 0:
								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes its full-size picture to image.jpg at the
								// storage root, overwriting the previous one; TAKE_PICTURE reads
								// it back from there.
								Uri imageUri = Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(), "image.jpg"));
								openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri);
								startActivityForResult(openCameraIntent, TAKE_PICTURE);
								break;
							case 1:
								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								openAlbumIntent.setType("image/*");
								startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
								break;
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery returns nothing here, so no thumbnail is added and the
		// counters stay unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case TAKE_PICTURE:
					showProgress();
					new AsyncTask<Void, Void, Void>() {
						private Bitmap newBitmap;

						@Override
						protected Void doInBackground(Void... params) {
							// decodeFile returns null if image.jpg cannot be opened, in which case
							// the thumbnail is shown without an image.
							newBitmap = decodeFile(new File(Environment
									.getExternalStorageDirectory()
									+ "/image.jpg"));
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							final View v = LayoutInflater.from(getActivity())
									.inflate(R.layout.pic_add, null);
							final ImageView c = (ImageView) v.findViewById(R.id.pic);
							c.setImageBitmap(newBitmap);
							// The current time in milliseconds names the saved copy. The delete
							// handler rebuilds the path as /ls/ + name + ".png", so that name
							// must match the file ImageTools writes.
							final String picName = String.valueOf(System
									.currentTimeMillis());
							ImageTools.savePhotoToSDCard(newBitmap,
									Environment.getExternalStorageDirectory()
											.getAbsolutePath() + "/ls/", picName);
							c.setTag(picName);
							c.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									final String name = (String) arg0.getTag();
									new AlertDialog.Builder(new ContextThemeWrapper(
											getActivity(),
											R.style.Theme_Default_AlertDialog))
											.setNegativeButton("删除",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															picContent.removeView(v);
															delete(new File(Environment
																	.getExternalStorageDirectory()
																	.getAbsolutePath()
																	+ "/ls/"
																	+ name + ".png"));
															picNum = picNum - 1;
														}
													}).setPositiveButton("取消", null)
											.setMessage("确定删除?").show();
								}
							});
							picNum = picNum + 1;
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
								// Content URI of the picture the gallery returned.
								Uri originalUri = data.getData();
								Bitmap photo = MediaStore.Images.Media.getBitmap(
										resolver, originalUri);
								if (photo != null) {
									int width_tmp = photo.getWidth(), height_tmp = photo
											.getHeight();
									int scale = 1;
									// Halves both sides until they fit 300 by 600. Example:
									// 1200x1600 becomes 600x800 with scale 2, then 300x400 with
									// scale 4, which fits.
									while (true) {
										if (width_tmp <= 300 && height_tmp <= 600) {
											break;
										}
										width_tmp /= 2;
										height_tmp /= 2;
										scale *= 2;
									}
									BitmapFactory.Options o2 = new BitmapFactory.Options();
									o2.inSampleSize = scale;
									// The full bitmap is re-encoded to PNG in memory and decoded
									// again with inSampleSize, which yields the smaller copy; PNG
									// is lossless, so the quality of 30 has no effect.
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
							final View v1 = LayoutInflater.from(getActivity())
									.inflate(R.layout.pic_add, null);
							final ImageView c1 = (ImageView) v1
									.findViewById(R.id.pic);
							c1.setImageBitmap(smallBitmap);
							final String picName = String.valueOf(System
									.currentTimeMillis());
							ImageTools.savePhotoToSDCard(smallBitmap,
									Environment.getExternalStorageDirectory()
											.getAbsolutePath() + "/ls/", picName);
							c1.setTag(picName);
							c1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									final String name = (String) arg0.getTag();
									new AlertDialog.Builder(new ContextThemeWrapper(
											getActivity(),
											R.style.Theme_Default_AlertDialog))
											.setNegativeButton("删除",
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
																	+ "/ls/"
																	+ name + ".png"));
															picNum = picNum - 1;
														}
													}).setPositiveButton("取消", null)
											.setMessage("确定删除?").show();
								}
							});
							picNum = picNum + 1;
							picContent.addView(v1, 0);
							closeProgress();
						}
					}.execute();
					break;
			}
		}
	}

	@Override
	public void onStop() {
		mSoundRecorderView.onStop();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		mSoundRecorderView.onDestory();
		super.onDestroyView();
	}

	protected void closeProgress() {
		if (p != null && p.isShowing()) {
			p.dismiss();
		}
	}

	protected void showProgress() {
		// A dialog already on screen is reused so that nested calls do not stack a second one.
		if (p != null && p.isShowing()) {
			p.setContentView(R.layout.progress_overlay);
		} else {
			// Shown as not cancelable, so back does not dismiss it; only closeProgress does.
			p = ProgressDialog.show(getActivity(), null, null, false, false);
			p.setOnKeyListener(new ProgressDialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					// Action 1 is KeyEvent.ACTION_UP; returning false leaves every key to default
					// handling.
					if (1 == event.getAction()) {
					}
					return false;
				}
			});
			p.setOnCancelListener(new ProgressDialog.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
				}
			});
			p.setOnDismissListener(new ProgressDialog.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
				}
			});
			p.setContentView(R.layout.progress_overlay);
		}
	}

	/**
	 * Two passes: the first reads only the bounds to pick a power-of-two inSampleSize, the second
	 * decodes at that size. Example: 3000x4000 goes through 1500x2000, 750x1000 and 375x500,
	 * stopping at 187x250 with scale 16.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap bitmap = null;
		BitmapFactory.Options o;
		try {
			o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;

			while (true) {
				if (width_tmp <= 300 && height_tmp <= 600) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);

		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}

	/**
	 * Compresses the bitmap into a memory buffer and wraps the bytes so they can be decoded again
	 * as a stream.
	 */
	public InputStream Bitmap2InputStream(Bitmap bm, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	/**
	 * Removes the whole /ls/ directory, so staged pictures do not carry over to the next visit.
	 * onPageNext treats every file in that directory as an upload.
	 */
	@Override
	public void onDestroy() {
		// onDestroy runs when the fragment goes away, so the next visit starts with an empty /ls/.
		delete(new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/ls/"));
		super.onDestroy();
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 *
	 * @param file 将要删除的文件或目录
	 */
	public static void delete(File file) {
		// A path that is neither a file nor a directory, for example one that does not exist, is
		// left alone.
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// listFiles also returns null for an unreadable directory, which is then treated as
			// empty.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			// The directory itself can only be removed after its children, hence the delete after
			// the loop.
			file.delete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start and end calls use the same page name so the two are paired.
		MobclickAgent.onPageStart("DetailWxRevise"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DetailWxRevise");
	}
}
