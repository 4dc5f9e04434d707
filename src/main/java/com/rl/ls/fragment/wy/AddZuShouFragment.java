/*
 * Lets the user fill in a rent-or-sale housing listing, attach photos, pick a start and end date,
 * and post the form to the server. Photos from the camera or gallery are scaled down on an
 * AsyncTask, shown as thumbnails in picShow and saved as files in the external-storage "wjb"
 * folder. That folder is the state shared by picking, deleting, uploading and onDestroy. On the
 * next button each file in it is uploaded in turn on new threads, and the returned ids are joined
 * into imgUrl. Only after that does submit() run on the main thread to validate and send the form,
 * whose reply reaches onNetEnd.
 */
package com.rl.ls.fragment.wy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.text.format.Time;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.RiZuFangService;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.HttpPostFujian;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.UtilsGetSbid;
import com.rl.ls.view.ImageTools;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the title and body layouts and an onNetEnd override to AbsTitleNetFragment; everything
 * else is wired up in initView.
 */
public class AddZuShouFragment extends AbsTitleNetFragment {
	/**
	 * submit() reads txt01 to txt07_1; txt07 and txt07_1 are plain TextViews filled only by the
	 * date listeners, and txt08 is prefilled from the account.
	 */
	private EditText txt01,txt02,txt03,txt04,txt05,txt06,txt08;
	private TextView txt07,txt07_1;
	private RadioGroup rg_zushou;
	private RadioButton zu_btn0,shou_btn1;
	private LinearLayout picShow,Li01;
	/**
	 * These codes double as item positions in the picker dialog's array, so the same constants
	 * drive both switch(which) and onActivityResult.
	 */
	private final static int CHOOSE_PICTURE = 1;
	private final static int TAKE_PICTURE = 0;
	/**
	 * Largest width or height kept after sampling; for example 4000x3000 halves to 2000x1500, then
	 * 1000x750, giving inSampleSize 4.
	 */
	private static final int MAX_PIXLS = 1200;
	private ProgressDialog progressDialog;
	/**
	 * Mirrors the agreement toggle tyBtn; starts true, and the next button proceeds only while it
	 * is true.
	 */
	private boolean isOk =true;
	/**
	 * Ends up as the comma-joined image ids sent with the form; it stays empty when no photos were
	 * uploaded.
	 */
	private String imgUrl = "";
	private TextView tyBtn;
	/**
	 * Created with the fragment on the main thread; the upload thread posts submit() through it.
	 */
	private Handler handler = new Handler();
	/**
	 * "1" for the zu_btn0 radio, "2" for shou_btn1; sent as the listing type.
	 */
	private String htype;
	
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_wy;
	}

	@Override
	protected int getBodyView() {
		return R.layout.rizufang_add_fragment;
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
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("新增房屋租售");
	}
	
	// true when the start date lies after the end date
	private boolean compare(){
		boolean c = true;
		if (mYear <= mYear_1) {
			if (mYear ==mYear_1) {
				if (mMonth <= mMonth_1) {
					if (mMonth == mMonth_1) {
						if (mDay <= mDay_1) {
							c = false;
						}
					}else{
						c = false;
					}
				}
				
			}else{
				c = false;
			}
		}
		return c;
	}

	@Override
	protected void initView(View v) {
		txt01 = (EditText) v.findViewById(R.id.txt01);
		txt02 = (EditText) v.findViewById(R.id.txt02);
		txt03 = (EditText) v.findViewById(R.id.txt03);
		txt04 = (EditText) v.findViewById(R.id.txt04);
		txt05 = (EditText) v.findViewById(R.id.txt05);
		txt06 = (EditText) v.findViewById(R.id.txt06);
		txt07 = (TextView) v.findViewById(R.id.txt07);
		txt07_1 = (TextView) v.findViewById(R.id.txt07_1);
		txt08 = (EditText) v.findViewById(R.id.txt08);
		picShow = (LinearLayout) v.findViewById(R.id.picShow);
		// The add button goes in at index 0 and every new thumbnail is also inserted at 0, so the
		// button stays last; 7 children means the button plus six photos, the limit checked below.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pic_add_btn, null);
		ImageView c = (ImageView) view.findViewById(R.id.tianjiatupian);
		c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (picShow.getChildCount() == 7) {
					ToastManager.getInstance(getActivity()).showText("不能再添加图片");
				}else{
					showPicturePicker(getActivity());
				}
			}
		});
		picShow.addView(view,0);
		Li01 = (LinearLayout) v.findViewById(R.id.Li01);
		// txt08 is filled with the user's floor, unit and room names joined without separators.
		UserBean u = AccountShare.getUserBean(getActivity());
		txt08.setText(u.floorName +u.unitName + u.roomName);
		
		txt07.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting the counter makes the listener act only on the first onDateSet
				// callback after this dialog opens; the dialog starts on dateAndTime, which both
				// listeners update, so it shows the last date picked.
				startPickCount = 0;
				new DatePickerDialog(getActivity(), startDateListener,
						dateAndTime.get(Calendar.YEAR),
						dateAndTime.get(Calendar.MONTH),
						dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		txt07_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endPickCount = 0;
				new DatePickerDialog(getActivity(), endDateListener,
						dateAndTime.get(Calendar.YEAR),
						dateAndTime.get(Calendar.MONTH),
						dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		v.findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every file in the wjb folder is uploaded before submit(); with none, submit()
				// runs at once with imgUrl unchanged.
				if (isOk) {
					File f = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/wjb/");
					File[] fl = f.listFiles();
					if (fl != null && fl.length>0) {
						showProgress();
						// uploadIndex and imgid must be reset before upPic so a repeated press
						// starts at the first file with no ids left from the previous run.
						uploadIndex = 0;
						imgid.clear();
						upPic(fl);
					}else{
						submit();
					}
				}else{
					ToastManager.getInstance(getActivity()).showText("出现点问题哦，请重新填写");
				}
			}
		});
		
		v.findViewById(R.id.xieyiBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtil.showDialog(getActivity(), "提示", "        待确定",
						"确定", null);
			}
		});

		tyBtn = (TextView) v.findViewById(R.id.tyBtn);
		// Flips isOk and swaps the checkbox icon to match.
		tyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOk) {
					isOk = false;
					tyBtn.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.select_disable, 0, 0, 0);
				} else {
					isOk = true;
					tyBtn.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.select_select, 0, 0, 0);
				}
			}
		});
		
		rg_zushou = (RadioGroup) v.findViewById(R.id.rg_zushou);
		// htype holds "1" until the group reports a change.
		htype = "1";
		rg_zushou.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group,
			    int checkedId) {
			   switch(checkedId){
		       case R.id.zu_btn0:{
		    	   htype = "1";
		    	   break;
		       }
		       case R.id.shou_btn1:{
		    	   htype = "2";
		    	   break;
		       }
		       default:
		    	   break;
			}
	      }
		});
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
	}
	
	/**
	 * Camera capture writes straight into image.jpg at the storage root via EXTRA_OUTPUT, which
	 * the TAKE_PICTURE branch of onActivityResult reads back; the gallery returns a content Uri in
	 * the result Intent instead.
	 */
	public void showPicturePicker(Context context) {      
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
						R.style.Theme_Default_AlertDialog));
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[] { "拍照", "相册" },
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,
							int which) {
		                switch (which) {
			                case TAKE_PICTURE: {
				                Intent openCameraIntent = new Intent(
				                        MediaStore.ACTION_IMAGE_CAPTURE);
				                Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				                        "image.jpg"));
				                openCameraIntent.putExtra(
				                        MediaStore.EXTRA_OUTPUT, imageUri);
				                startActivityForResult(openCameraIntent,
				                        TAKE_PICTURE);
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
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
	    super.onActivityResult(requestCode, resultCode,data);
	    final Activity activity = getActivity();
	    // Cancelled or failed picks return before any progress dialog is shown.
	    if (resultCode != Activity.RESULT_OK)
	        return;
	    
	    switch (requestCode) {
	        case TAKE_PICTURE: {
	        	// Decodes on a background thread, then on the main thread adds the thumbnail and
	        	// saves the bitmap into wjb under the current millisecond time; that name is kept
	        	// as the view tag so the delete handler can find the same file.
	        	showProgress();
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
					private Bitmap newBitmap;
					@Override
					protected Void doInBackground(Void... params) {
				        // Reads the file the camera intent was told to write to.
				        File temp = new File(Environment.getExternalStorageDirectory() + "/image.jpg");
				        newBitmap = decodeFile(temp);
	            		return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						final View v = LayoutInflater.from(getActivity()).inflate(R.layout.pic_add, null);
			        	ImageView c = (ImageView) v.findViewById(R.id.pic);
		            	c.setImageBitmap(newBitmap);
		            	String picName = String.valueOf(System.currentTimeMillis());
		            	ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory().getAbsolutePath() + "/wjb/", picName);
		            	c.setTag(picName);
		            	c.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								final String name = (String) view.getTag();
								new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_Default_AlertDialog))
									.setNegativeButton("删除", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Removing the thumbnail and its file together keeps
											// the strip and the upload folder in step, so a
											// deleted photo is not uploaded.
											picShow.removeView(v);
											// The file is looked up by its tag name plus a .png
											// suffix.
											delete(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wjb/" + name + ".png"));
										}
									}).setPositiveButton("取消",null).setMessage("确定删除?").show();
							}
						});
		            	picShow.addView(v,0);
		            	closeProgress();
					}
	            };
	            task.execute();
	            break;
	        }
	        case CHOOSE_PICTURE:{
	            // The full gallery image is loaded, sized with the same halving loop as
	            // decodeFile, re-encoded in memory and decoded again with that inSampleSize.
	            showProgress();
	            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
	            	private Bitmap smallBitmap;
	            	@Override
					protected Void doInBackground(Void... params) {
	            		try {
	            		ContentResolver resolver = getActivity().getContentResolver();
				        Uri originalUri = data.getData(); 
				        Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				        if(photo != null){
				        	// 计算缩放比例
							int width_tmp = photo.getWidth(), height_tmp = photo.getHeight();
							int scale = 1;
							while (true) {
								if (width_tmp <= MAX_PIXLS
										&& height_tmp <= MAX_PIXLS) {
									break;
								}
								width_tmp /= 2;
								height_tmp /= 2;
								scale *= 2;
							}

							BitmapFactory.Options o2 = new BitmapFactory.Options();
							o2.inSampleSize = scale;
				        	// PNG is lossless, so the quality of 30 does not reduce the data; only
				        	// inSampleSize shrinks the result.
				        	smallBitmap = BitmapFactory.decodeStream(Bitmap2InputStream(photo,30), null, o2); 
				        }
	            		} catch(FileNotFoundException e)
				        {
				            e.printStackTrace();
				        } catch (IOException e) {
							e.printStackTrace();
						}
	            		return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						final View v = LayoutInflater.from(getActivity()).inflate(R.layout.pic_add, null);
			        	ImageView c = (ImageView) v.findViewById(R.id.pic);
		            	c.setImageBitmap(smallBitmap);
		            	String picName = String.valueOf(System.currentTimeMillis());
		            	ImageTools.savePhotoToSDCard(smallBitmap, Environment.getExternalStorageDirectory().getAbsolutePath() + "/wjb/", picName);
		            	c.setTag(picName);
		            	c.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								final String name = (String) view.getTag();
								new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_Default_AlertDialog))
									.setNegativeButton("删除", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											picShow.removeView(v);
											delete(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wjb/" + name + ".png"));
										}
									}).setPositiveButton("取消",null).setMessage("确定删除?").show();
							}
						});
		            	picShow.addView(v,0);
		            	closeProgress();
					}
	            };
	            task.execute();
	            break;
	        }
	    }
    }
	
	/**
	 * Does nothing when no dialog was created yet or it is already hidden, so it can be called
	 * more than once in a row.
	 */
	protected void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Compresses the whole bitmap into a byte array in memory and wraps it as a stream, so
	 * BitmapFactory can decode it again with sampling options.
	 */
	public InputStream Bitmap2InputStream(Bitmap bm, int quality) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        bm.compress(Bitmap.CompressFormat.PNG, quality, baos);  
        InputStream is = new ByteArrayInputStream(baos.toByteArray());  
        return is;  
    }  
	/**
	 * Reuses a dialog that is still showing; otherwise it opens a non-cancelable one, so back
	 * cannot close it, and replaces its content with the progress_overlay layout.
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
					// Returning false leaves every key event unconsumed.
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
	
	/**
	 * Two passes: the first, with inJustDecodeBounds, reads only the size without allocating
	 * pixels, and the second decodes with a power-of-two sample; 3264x2448 becomes 1632x1224, then
	 * 816x612, so scale is 4. It returns null when the file is missing.
	 */
	private Bitmap decodeFile(File f) { 
        try { 
            BitmapFactory.Options o = new BitmapFactory.Options(); 
            o.inJustDecodeBounds = true; 
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            int width_tmp = o.outWidth, height_tmp = o.outHeight; 
            int scale = 1; 
            while (true) { 
                if (width_tmp <= MAX_PIXLS && height_tmp <= MAX_PIXLS) 
                    break; 
                width_tmp /= 2; 
                height_tmp /= 2; 
                scale *= 2; 
            } 
            BitmapFactory.Options o2 = new BitmapFactory.Options(); 
            o2.inSampleSize = scale; 
            Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2); 
            return b; 
        } catch (FileNotFoundException e) { 
        } 
        return null; 
    }
	
	/**
	 * Deletes files directly and directories after their children; a path that is neither a file
	 * nor a directory, such as one that does not exist, is left alone.
	 */
	public static void delete(File file) { 
        if (file.isFile()) { 
            file.delete(); 
            return; 
        } 

        if (file.isDirectory()) { 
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
	
	/**
	 * This index is shared across the chained upload threads and advances once per successful
	 * response. The next button resets it before each upload run.
	 */
	int uploadIndex = 0;
	
	/**
	 * Each call starts a new thread for f[uploadIndex] only; the success callback either starts
	 * the next call or, after the last file, joins the ids and posts submit(), so the files go up
	 * strictly one at a time.
	 */
	public void upPic(final File[] f){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPostFujian.getPost(f[uploadIndex].getAbsoluteFile(), new HttpPostFujian.uploadSuccess() {
					@Override
					public void success(String str) {
						Log.e("1991",uploadIndex+"");
						Log.e("1991",str);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(str);
							// Only replies whose "flage" is "1" add ids; an unparsable or rejected
							// reply adds none, but the chain still moves on to the next file.
							if (jsonObject.getString("flage").equals("1")) {
								JSONArray j = jsonObject.getJSONArray("id");
								for (int i = 0; i < j.length(); i++) {
									imgUrl = j.getString(i);
									imgid.add(imgUrl);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (uploadIndex+1 < f.length) {
							uploadIndex ++;
							Log.e("1991",uploadIndex+"");
							upPic(f);
						}else{
							// List.toString gives "[12, 34]"; removing spaces gives "[12,34]" and
							// cutting the first and last character leaves "12,34".
							imgUrl = imgid.toString().replace(" ", "").substring(1, imgid.toString().replace(" ", "").length()-1);
							Log.e("imgUrl",imgUrl);
							// submit() touches views and dialogs, so it is moved onto the main
							// thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									submit();
								}
							});
						}
					}
				},"wyfw:image");
			}
		}).start();
	}
	
	/**
	 * dateAndTime seeds both date dialogs and is overwritten by each pick.
	 */
	DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	String getTime = "";
	String getTime_1 = "";
	/**
	 * Start fields and their _1 end counterparts, months 1-based; mYear_1 stays 0 until an end
	 * date is picked.
	 */
	int mYear,mMonth,mDay,mYear_1,mMonth_1,mDay_1;
	/**
	 * Filled from the getRizufangService reply; each row's tag is its index here, and its choose
	 * flag is toggled by tapping.
	 */
	ArrayList<RiZuFangService> listR = new ArrayList<RiZuFangService>();
	/**
	 * Ids gathered during one upload run; the next button clears it.
	 */
	private List<String> imgid = new LinkedList<String>();
	
	int startPickCount = 0;
	/**
	 * A picked start date is shown in txt07 only if it is not after the end date and not before
	 * today; otherwise a toast is shown and txt07 keeps its old text.
	 */
	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			startPickCount++;
			if (startPickCount == 1) {
				getTime = new StringBuilder().append(year).append("-")
						.append((monthOfYear + 1)).append("-").append(dayOfMonth).toString();
				mYear = year ;
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				// With no end date mYear_1 is 0, and compare() would return true for any start
				// year, so that case skips the comparison.
				if ((mYear_1 == 0 || !compare()) ) {
					Time t=new Time(); 
					t.setToNow();
					int nyear = t.year; 
					// Time.month is 0-based, so one is added to match mMonth; the test then goes
					// year, month, day, and the current day itself is accepted.
					int nmonth = t.month+1;
					int ndate = t.monthDay;
					if (mYear > nyear) {
						txt07.setText(getTime);
					}else if(mYear == nyear){
						if (mMonth > nmonth) {
							txt07.setText(getTime);
						}else if (mMonth == nmonth) {
							if (mDay >= ndate) {
								txt07.setText(getTime);
							}else{
								ToastManager.getInstance(getActivity()).showText("开始日期不能小于当前日期");
							}
						}else{
							ToastManager.getInstance(getActivity()).showText("开始日期不能小于当前日期");
						}
					}else{
						ToastManager.getInstance(getActivity()).showText("开始日期不能小于当前日期");
					}
				}else{
					ToastManager.getInstance(getActivity()).showText("开始日期不能大于结束日期");
				}
			}
		}
	};
	
	int endPickCount = 0;
	/**
	 * Same rules for the end date; if no start date was picked, mYear is 0, compare() returns
	 * false and only the not-before-today check applies.
	 */
	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			endPickCount++;
			if (endPickCount == 1) {
				getTime_1 = new StringBuilder().append(year).append("-")
						.append((monthOfYear + 1)).append("-").append(dayOfMonth).toString();
				mYear_1 = year ;
				mMonth_1 = monthOfYear + 1;
				mDay_1 = dayOfMonth;
				if (compare()) {
					ToastManager.getInstance(getActivity()).showText("结束日期不能小于开始日期");
				}else{
					Time t=new Time(); 
					t.setToNow();
					int nyear = t.year; 
					int nmonth = t.month+1;
					int ndate = t.monthDay;
					if (mYear_1 > nyear) {
						txt07_1.setText(getTime_1);
					}else if(mYear_1 == nyear){
						if (mMonth_1 > nmonth) {
							txt07_1.setText(getTime_1);
						}else if (mMonth_1 == nmonth) {
							if (mDay_1 >= ndate) {
								txt07_1.setText(getTime_1);
							}else{
								ToastManager.getInstance(getActivity()).showText("结束日期不能小于当前日期");
							}
						}else{
							ToastManager.getInstance(getActivity()).showText("结束日期不能小于当前日期");
						}
					}else{
						ToastManager.getInstance(getActivity()).showText("结束日期不能小于当前日期");
					}
				}
			}
		}
	};
	
	/**
	 * Closes any upload progress first, then stops at the first empty field among txt01, txt02,
	 * txt05, txt06, txt07 and txt07_1 with a toast; txt03 and txt04 may be empty.
	 */
	private void submit(){
		String e1 = txt01.getText().toString().trim();
		String e2 = txt02.getText().toString().trim();
		String e3 = txt03.getText().toString().trim();
		String e4 = txt04.getText().toString().trim();
		String e5 = txt05.getText().toString().trim();
		String e6 = txt06.getText().toString().trim();
		String e7 = txt07.getText().toString().trim();
		String e7_1 = txt07_1.getText().toString().trim();
		txt08.getText().toString().trim();
		
		closeProgress();
		if (e1.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("联系人不能为空");
		}else if (e2.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("联系人电话不能为空");
		}
		else if (e5.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("描述不能为空");
		}else if (e6.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("租金不能为空");
		}else if (e7.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("开始日期不能为空");
		}else if (e7_1.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("结束日期不能为空");
		}else{
			String servicesIds = "";
			for (int i = 0; i < listR.size(); i++) {
				if (listR.get(i).choose) {
					servicesIds = servicesIds +listR.get(i).id + ",";
				}
			}
			LogTracker.traceD(htype);
			LogTracker.traceD(imgUrl);
			// Tagged "submit" so onNetEnd can pick out the reply; dates go as year-month-day text
			// without zero padding, and imgUrl is the joined id list or empty.
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, 
					MyNetRequestConfig.addrizufang(getActivity(), UtilsGetSbid.getSbId(getActivity()), 
							AccountShare.getUserBean(getActivity()).id, e1, e2, e3, e4, e5, e6, htype, e7, e7_1, imgUrl), "submit", this);
			closeProgress();
		}
	}
	
	
	@Override
	public void onDestroy() {
		// Clearing the folder matters because the next button uploads every file in it, so
		// leftovers would be sent with the next listing.
		delete(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wjb/"));
		super.onDestroy();
	}

	@Override
	public void onNetEnd(String requestName, int code, NetResponse netResponse) {
		if ("submit".equals(requestName)) {
			// Only code 1 is handled; a body with "flag" 1 shows success, records the RiZuFang
			// update flag in AppShare and finishes the hosting activity, and anything else or
			// unparsable JSON shows a failure toast.
			if (1 == code) {
				try {
					String jsonString = netResponse.body.toString();
					JSONObject json = new JSONObject(jsonString);
					if (json.getInt("flag") ==1) {
						ToastManager.getInstance(getActivity()).showText("新建房屋出租成功");
						AppShare.setRiZuFangUpdate(getActivity(), true);
						getActivity().finish();
					}else{
						ToastManager.getInstance(getActivity()).showText("新建出租失败");
					}
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("新建出租失败");
					e.printStackTrace();
				}
			}
		}else if ("getRizufangService".equals(requestName)) {
			if (1 == code) {
				try {
					String jsonString = netResponse.body.toString();
					JSONObject json = new JSONObject(jsonString);
					JSONArray list = json.getJSONObject("result")
   							.getJSONObject("scommerce")
   					        .getJSONObject("SC_RENT_SERVICE_INFO_GET")
   					        .getJSONArray("list").getJSONArray(0);
					for (int i = 0; i < list.length(); i++) {
						JSONObject data = list.getJSONObject(i);
						RiZuFangService mRiZuFangService = new RiZuFangService();
						mRiZuFangService.content = data.get("content") + "";
						mRiZuFangService.value = data.get("value")+ "";
						mRiZuFangService.id = data.get("id")+ "";
						mRiZuFangService.choose = false;
						listR.add(mRiZuFangService);
						LayoutInflater inflater = getActivity().getLayoutInflater(); 
					    View v = inflater.inflate(R.layout.item_rizufang_service, null);
					    LinearLayout click_choose = (LinearLayout) v.findViewById(R.id.click_choose);
					    TextView content = (TextView) v.findViewById(R.id.content);
					    final ImageView img_choose = (ImageView) v.findViewById(R.id.img_choose);
					    content.setText(data.get("content") + "(" + data.get("value") + "元)");
					    click_choose.setTag(i);
					    click_choose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Flips the entry's choose flag and swaps the row icon to match.
								final int r = (Integer) view.getTag();
								if (listR.get(r).choose) {
									listR.get(r).choose = false;
									img_choose.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.xz_01));
								}else{
									listR.get(r).choose = true;
									img_choose.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.xz_03));
								}
							}
						});
					    Li01.addView(v);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The base handler runs after the branches above for every request name.
		super.onNetEnd(requestName, code, netResponse);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls pair up in onResume and onPause under the same name,
		// "AddZuShou".
		MobclickAgent.onPageStart("AddZuShou");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddZuShou");
	}
}
