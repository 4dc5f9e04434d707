/*
 * Lets the user type a title and a body, attach pictures from the camera or gallery, and publish
 * them as a new topic. Each picked picture is scaled down off the main thread, shown as a
 * thumbnail in picContent, and saved through ImageTools into the wjb folder on external storage.
 * That folder is the state shared between picking and publishing. On publish, onPageNext checks
 * both fields and then either submits at once or uploads every file in the folder one at a time.
 * The returned ids are joined into imgUrl, which submit sends with the text, and onNetEnd handles
 * the reply. onDestroy deletes the folder.
 */
package com.rl.ls.fragment.jjr;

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
import android.util.Log;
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

/**
 * 新建话题
 */
public class AddCardFragment extends AbsTitleNetFragment {
	
	/**
	 * mTxt01 is the title field and mTxt02 the body, as the empty-field toasts in onPageNext show.
	 */
	private EditText mTxt01,mTxt02;
	
	
	/**
	 * Starts empty, so a topic without pictures is submitted with an empty image string; after
	 * uploads it holds the returned ids joined by commas.
	 */
	private String imgUrl="";
	/**
	 * Receives the ids from each upload in upload order; it is cleared right after submit has read
	 * imgUrl.
	 */
	private List<String> imgid=new LinkedList<String>();
	private ProgressDialog progressDialog;
	
	/**
	 * Holds the add-picture button plus one view per picture; children are always inserted at
	 * index 0, so the button stays last.
	 */
	private LinearLayout picContent;
	/**
	 * Both codes double as item positions in the picker dialog (0 is the camera item, 1 the
	 * gallery item), so the dialog's which value is passed straight through as the request code.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	
	/**
	 * Upper bound for either side of a decoded picture; images are halved until both sides fit.
	 */
	private static final int MAX_PIXLS = 1200;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_back_next_progress;
	}
	@Override
	protected int getBodyView() {
		return R.layout.card_add_fragment;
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
		// Fields are trimmed, so input made only of spaces counts as empty and stops the publish
		// with a toast.
		String name01=mTxt01.getText().toString().trim();
		String txt02=mTxt02.getText().toString().trim();
		
		if(name01.length()==0){
			ToastManager.getInstance(getActivity()).showText("标题不能为空");
			return false;
		}else if(txt02.length()==0){
			ToastManager.getInstance(getActivity()).showText("内容不能为空");
			return false;
		}
		
		// Every file in this folder is uploaded, so each one saved by onActivityResult and not
		// deleted by the user goes out with the topic.
		final File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/wjb/");
		
		// listFiles returns null when the folder does not exist, which falls through to a direct
		// submit.
		final File[] fl=file.listFiles();
		
		LogTracker.traceD("pageNext+1");
		
		if(fl!=null&&fl.length>0){ 
			
			LogTracker.traceD("File[] fl .Length=="+fl.length);
			// The dialog stays up through all uploads and the submit; it is closed on a failed
			// submit, while a successful one finishes the activity.
			showProgress();
			upPic(fl);
			LogTracker.traceD("pageNext+1 =====上传图片");
			
			
		}else{
			submit();
			LogTracker.traceD("pageNext+1 =====直接提交");
		}
		
		return false;
	}

	/**
	 * Index of the file being uploaded; the upload chain reads and advances it, and resets it to 0
	 * after the last file.
	 */
	int picIndex=0;
	
	/**
	 * Each call uploads fs[picIndex] on a new thread; the success callback advances picIndex and
	 * calls upPic again, so uploads run strictly one after another. With 3 files the calls use
	 * indexes 0, 1 and 2, then submit is posted.
	 */
	public void upPic(final File[] fs){
		
		new Thread(new Runnable() {
			public void run() {
				HttpPostFujian.getPost(fs[picIndex].getAbsoluteFile(),new HttpPostFujian.uploadSuccess() {
					
					@Override
					public void success(String arg) {
						Log.e("1991",picIndex+"");
						Log.e("1991",arg);
						try {
							JSONObject jo = new JSONObject(arg);
							// Ids are kept only when flage is "1"; a rejected or unparsable reply
							// adds nothing, but the chain still moves on to the next file.
							if (jo.getString("flage").equals("1")) {
								JSONArray ja = jo.getJSONArray("id");
								for (int i = 0; i < ja.length(); i++) {
									imgUrl = ja.getString(i);
									imgid.add(imgUrl);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(picIndex+1<fs.length){
							picIndex=picIndex+1;
							Log.e("1991",picIndex+"");
							upPic(fs);
						}else{
							// the next upload round starts again with the first picture
							picIndex=0;
							// Strips the list brackets and spaces: ids ["12","34"] print as "[12,
							// 34]", become "[12,34]" and end as "12,34"; an empty list gives "".
							imgUrl=imgid.toString().replace(" ", "").substring(1, imgid.toString().replace(" ", "").length()-1);
							Log.e("imgUrl", imgUrl);
							// submit reads the EditTexts and starts the network call, so it is
							// posted to the handler's thread rather than run on the upload thread.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									submit();
									imgid.clear();
								}
							});
							
						}
					}
				},"wysq:image");
			}
		}).start();
		
	}
	
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; upPic uses it to get back to
	 * that thread.
	 */
	private Handler handler=new Handler();

	
	@Override
	protected void initTitle() {
		setTitleText("新建话题");
		setTitleBtn("发布");
	}

	@Override
	protected void initView(View v) {
		mTxt01=(EditText) v.findViewById(R.id.txt01);
	    mTxt02=(EditText) v.findViewById(R.id.txt02);
		
		picContent=(LinearLayout) v.findViewById(R.id.picContent);
		

		// The add button goes in first; later pictures are inserted before it.
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.pic_add_btn, null);
		ImageView tianjiatupian = (ImageView) view
				.findViewById(R.id.tianjiatupian);
		tianjiatupian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 10 children means the button plus 9 pictures, so a tenth picture is refused.
				if (picContent.getChildCount() == 10) {
					// 做一个Toast提示用户最多只能添加9张图片
					ToastManager.getInstance(getActivity()).showText("不能再添加图片");
				} else {
					showPicturePicker(getActivity());
				}
			}
		});
		picContent.addView(view, 0);
		
	}
	
	/**
	 * Reads the fields again and uses imgUrl as set by the upload chain, or "" when there were no
	 * pictures; the reply comes back to onNetEnd under the id "submit".
	 */
	private void submit()
	{
		
		String name01=mTxt01.getText().toString().trim();
		String txt02=mTxt02.getText().toString().trim();
		
		LogTracker.traceD(imgUrl);
		
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common_post,
				MyNetRequestConfig.cardAdd(getActivity(),name01,txt02,imgUrl), "submit", this);
	}
	
	
	@Override
	public void onNetEnd(String id, int resultType, NetResponse result) {
		// Only the "submit" call with resultType 1 is handled here; every other case goes only to
		// the base class below.
		if ("submit".equals(id) && 1 == resultType) {
			try {
				String str = result.body.toString();
				JSONObject mJson = new JSONObject(str);
				// The reply is judged by its "flag" field, where 1 means the topic was created.
				int code = mJson.getInt("flag");
				if (code == 1) {
					
					ToastManager.getInstance(getActivity()).showText("新建话题成功");
					getActivity().finish();
					AppShare.setCardUpdate(getActivity(), true);//数据更新 刷新列表
					
					
				} else {

					closeProgress();
					ToastManager.getInstance(getActivity()).showText("新建话题失败");

				}
			} catch (JSONException e) {
				
				closeProgress();
				ToastManager.getInstance(getActivity()).showText("新建话题失败");
				e.printStackTrace();
			}
		}
		// The base class is called in every case, including after a handled submit.
		super.onNetEnd(id, resultType, result);
	}

	
	public void showPicturePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context, R.style.Theme_Default_AlertDialog));
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case TAKE_PICTURE: {
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes the full image to image.jpg in the storage root;
							// the TAKE_PICTURE branch below decodes that same path.
							Uri imageUri = 
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							
							startActivityForResult(openCameraIntent, TAKE_PICTURE);
							break;
						}
						case CHOOSE_PICTURE: {
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							openAlbumIntent.setType("image/*");
							startActivityForResult(openAlbumIntent,
									CHOOSE_PICTURE);
							break;
						}
						}
					}
				});
		builder.create().show();
	}
	
	@Override
	public void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery result does nothing and shows no progress.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				showProgress();
				new AsyncTask<Void, Void, Void>() {
					private Bitmap newBitmap;

					@Override
					protected Void doInBackground(Void... params) {
						// Scaled down in the background, so the thumbnail never exceeds MAX_PIXLS
						// on either side.
						newBitmap=decodeFile(new File(Environment.getExternalStorageDirectory()+"/image.jpg"));
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						final View picItem = LayoutInflater.from(getActivity()).inflate(
								R.layout.pic_add, null);
						ImageView img = (ImageView) picItem.findViewById(R.id.pic);
						img.setImageBitmap(newBitmap);
						
						// The timestamp names the saved file and becomes the view's tag, so the
						// delete handler can rebuild the path as the name plus ".png".
						final String photoNm=String.valueOf(System.currentTimeMillis());
						ImageTools.savePhotoToSDCard(newBitmap,Environment.getExternalStorageDirectory().getAbsolutePath()+"/wjb/",photoNm);
						
						img.setTag(photoNm);
						
						
						img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final String name=(String) v.getTag();
								
								AlertDialog.Builder builder = new AlertDialog.Builder(
										new ContextThemeWrapper(getActivity(), R.style.Theme_Default_AlertDialog));
								builder.setNegativeButton("删除", new android.content.DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// Removing the view frees a slot under the 10-child limit,
										// and deleting the file keeps the picture out of the next
										// upload.
										picContent.removeView(picItem);
										
										delete(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/wjb/"+name+".png"));
									}
								});
								builder.setPositiveButton("取消", null).setMessage("确定删除?").show();
							}
						});
						picContent.addView(picItem, 0);
						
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
							ContentResolver resolver = getActivity().getContentResolver();
							// The content Uri of the picture picked in the gallery.
							Uri originalUri = data.getData();
							Bitmap photo = MediaStore.Images.Media.getBitmap(
									resolver, originalUri); // 显得到bitmap图片
							if (photo != null) {
								int widthTmp = photo.getWidth();
								int heightTmp = photo.getHeight();
								int scale = 1;
								// Finds a power-of-two sample size: a 4000x3000 photo goes to
								// 2000x1500 (scale 2), then 1000x750 (scale 4), and decodes at
								// 1000x750.
								while (widthTmp > MAX_PIXLS || heightTmp > MAX_PIXLS) {
									widthTmp /= 2;
									heightTmp /= 2;
									scale *= 2;
								}
								BitmapFactory.Options options2 = new BitmapFactory.Options();
								options2.inSampleSize = (scale);
								// The full photo is re-encoded in memory and decoded again with
								// the sample size. PNG is lossless, so the quality value has no
								// effect. If photo is null, smallBitmap stays null.
								smallBitmap = BitmapFactory.decodeStream(Bitmap2InputStream(photo, 30), null, options2);
							}
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						final View picItem = LayoutInflater.from(getActivity()).inflate(
								R.layout.pic_add, null);
						ImageView img = (ImageView) picItem.findViewById(R.id.pic);
						img.setImageBitmap(smallBitmap);
						
						final String photoNm=String.valueOf(System.currentTimeMillis());
						
						ImageTools.savePhotoToSDCard(smallBitmap,Environment.getExternalStorageDirectory().getAbsolutePath()+"/wjb/",photoNm);
						
						img.setTag(photoNm);

						img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final String name=(String) v.getTag();
								
								AlertDialog.Builder builder = new AlertDialog.Builder(
										new ContextThemeWrapper(getActivity(), R.style.Theme_Default_AlertDialog));
								builder.setNegativeButton("删除", new android.content.DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										picContent.removeView(picItem);
										delete(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/wjb/"+name+".png"));
									}
								});
								builder.setPositiveButton("取消", null).setMessage("确定删除?").show();
							}
						});
						picContent.addView(picItem, 0);
						closeProgress();
					}
				}.execute();
				break;

			default:
				break;
			}

		}
	}

	
	protected void closeProgress() {
		// Can be called when no dialog exists or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showProgress() {
		// A dialog already on screen is reused, so nested calls never stack a second one.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setContentView(R.layout.progress_overlay);
		} else {
			// Created as not cancelable, so Back does not dismiss it; only closeProgress or the
			// activity ending removes it.
			progressDialog = ProgressDialog.show(getActivity(), null, null, false,
					false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
					if (KeyEvent.ACTION_UP == event.getAction()) {
					}
					// Returning false leaves key events to the dialog's default handling.
					return false;
				}
			});
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			progressDialog.setContentView(R.layout.progress_overlay);
		}
	}
	
	
	/** 设定指定大小 */
	private Bitmap decodeFile(File f) {
		// Stays null if the file is missing, so the thumbnail is set to no image.
		Bitmap bitmap = null;
		try {
			// Decode bounds
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the width and height without allocating pixels; the second
			// pass decodes with the chosen sample size.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			int widthTmp = o.outWidth;
			int heightTmp = o.outHeight;
			int scale = 1;
			// Same halving rule as the gallery path, e.g. 3264x2448 gives scale 4 and an 816x612
			// bitmap.
			while (widthTmp > MAX_PIXLS || heightTmp > MAX_PIXLS) {
				widthTmp /= 2;
				heightTmp /= 2;
				scale *= 2;
			}

			// Decode
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = (scale);
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}
	

	/**
	 * 将Bitmap转换成InputStream
	 */
	public InputStream Bitmap2InputStream(Bitmap bm, int quality) {
		// The whole compressed image is held in memory before being wrapped as a stream.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	
	@Override
	public void onDestroy() {
		// Removes the wjb folder with every saved picture, so a new topic starts with no leftover
		// files.
		delete(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/wjb/"));
		super.onDestroy();
	}
	
	
	/**
	 * Deletes recursively: a file directly, and a directory only after all its children; a path
	 * that does not exist is ignored.
	 */
	public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
 
        if(file.isDirectory()){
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
