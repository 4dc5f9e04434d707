/*
 * Edits an existing rent or sale listing. initView fills the form from values in AppShare's map
 * and the signed-in UserBean, and wires up the date pickers, the picture picker and the next
 * button. Pictures that are taken or chosen are scaled down, shown in picShow and saved under the
 * wjb folder of external storage; that folder is the state shared by picking, uploading and
 * cleanup. On next, the files in that folder are uploaded one at a time on worker threads, and the
 * returned ids are joined into imgUrl. Only then does submit run on the main thread to send the
 * edit; onNetEnd reads the reply and onDestroy deletes the folder.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * submit passes this fragment to RestNetCallHelper.callNet as the listener, and onNetEnd handles
 * the reply tagged submit; the form's state lives in the fields below.
 */
public class ReviseZuShouFragment extends AbsTitleNetFragment {
	

	private static final int CHOOSE_PICTURE = 1;
	// 跳转系统相机
	private static final int TAKE_PICTURE = 0;
	/**
	 * Upper bound for either side of a decoded picture: both decoders halve width and height,
	 * doubling the sample factor, until neither exceeds 1200.
	 */
	private static final int MAX_PIXLS = 1200;
	private ProgressDialog progressDialog;
	/**
	 * txt07 and txt07_1 are TextViews rather than EditTexts because they are filled by the date
	 * pickers, not typed.
	 */
	private EditText txt01,txt02,txt03,txt04,txt05,txt06,txt08;
	private LinearLayout picShow,rg_line;
	private RadioGroup rg_zushou;
	private RadioButton zu_btn0,shou_btn1;
	private TextView txt07,txt07_1;

	/**
	 * Read once from AppShare's map in initView; startTime and endTime hold epoch milliseconds as
	 * text, and infoId and houseType are passed unchanged to upMyZuShou.
	 */
	private String ownerName,ownerPhone,contactName,contactPhone,rent,startTime,endTime,description,houseType,roomId,infoId;
	
	
	private LinearLayout extraLayout;

	/**
	 * Agreement toggle flipped by tyBtn; it starts true, and the next button only proceeds while
	 * it is true.
	 */
	private boolean isOk = true;
	/**
	 * Comma-joined picture ids built by upPic and sent by submit; it stays empty when no pictures
	 * are staged.
	 */
	private String imgUrl = "";

	
	private TextView tyBtn;
	
	/**
	 * Bound to the looper of the thread that builds the fragment; upPic posts its last step
	 * through it so view work runs there rather than on an upload thread.
	 */
	private Handler handler = new Handler();
	

	/**
	 * Start date picked in this session, with a 1-based month; all three stay 0 until the user
	 * picks, and compare relies on that.
	 */
	int mYear;
	int mMonth;
	int mDay;

	/**
	 * End date picked, with a 1-based month; mYear_1 == 0 tells the start listener that no end
	 * date has been chosen yet.
	 */
	int mYear_1;
	int mMonth_1;
	int mDay_1;
	

	DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
	/**
	 * Shared by both pickers, so each dialog opens at whatever date either listener last set.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	//起租时间
	String getTime = "";
	//到租时间
	String getTime_1 = "";

	ArrayList<RiZuFangService> listR = new ArrayList<RiZuFangService>();

	//图片 ID上传后返回的图片ID
	private List<String> imgid = new LinkedList<String>();
	
	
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
		this.setTitleText("房屋租售修改");
	}
	
	@Override
	protected void initView(View v) {
		txt01 = (EditText) v.findViewById(R.id.txt01);//联系人姓名
		txt02 = (EditText) v.findViewById(R.id.txt02);//联系人电话
		txt03 = (EditText) v.findViewById(R.id.txt03);//货源联系人
		txt04 = (EditText) v.findViewById(R.id.txt04);//货源联系电话
		txt05 = (EditText) v.findViewById(R.id.txt05);//描述
		txt06 = (EditText) v.findViewById(R.id.txt06);//租金
		txt07 = (TextView) v.findViewById(R.id.txt07);//开始时间
		txt07_1 = (TextView) v.findViewById(R.id.txt07_1);//结束时间
		txt08 = (EditText) v.findViewById(R.id.txt08);//房间
		
		picShow = (LinearLayout) v.findViewById(R.id.picShow);
		
		ownerName= (String)AppShare.getMap(getActivity()).get("fname");
		
		ownerPhone = (String)AppShare.getMap(getActivity()).get("fphone");
		
		contactName = (String)AppShare.getMap(getActivity()).get("sname");
		
		contactPhone = (String)AppShare.getMap(getActivity()).get("sphone");
		
		rent = (String)AppShare.getMap(getActivity()).get("zujin");
		
		startTime = (String)AppShare.getMap(getActivity()).get("startTime");
		
		endTime = (String)AppShare.getMap(getActivity()).get("endTime");
		
		description = (String)AppShare.getMap(getActivity()).get("miaoshu");
		
		roomId = (String)AppShare.getMap(getActivity()).get("roomId");
		
		infoId = (String)AppShare.getMap(getActivity()).get("infoId");
		
		txt01.setText(ownerName);
		txt02.setText(ownerPhone);
		txt03.setText(contactName);
		txt04.setText(contactPhone);
		txt05.setText(description);
		txt06.setText(rent);
		
		// The trailing space in the pattern carries into the prefilled dates; submit trims it off
		// before sending.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
		
		// startTime and endTime must be numeric millisecond strings: Long.parseLong throws
		// NumberFormatException on null or other text, so initView cannot finish without them.
		Date gxsj = new Date(Long.parseLong(startTime));
		Date kssj = new Date(Long.parseLong(endTime));
		
		String gxt = format.format(gxsj);
		String kst = format.format(kssj);
		
		txt07.setText(gxt);
		txt07_1.setText(kst);
		
		txt08.setText(roomId);

		// The add button goes in first at index 0, and each picture added later also goes to index
		// 0, so the button ends up last. Since the button is counted, 7 children means 6 pictures,
		// the most allowed.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pic_add_btn, null);
		ImageView c = (ImageView) view.findViewById(R.id.tianjiatupian);
		c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (picShow.getChildCount() == 7) {
					ToastManager.getInstance(getActivity()).showText("不能再添加图片");
				} else {
					showPicturePicker(getActivity());
				}
			}
		});
		picShow.addView(view, 0);

		extraLayout = (LinearLayout) v.findViewById(R.id.Li01);

		UserBean u = AccountShare.getUserBean(getActivity());
		// Replaces the roomId text set above with the user's floor, unit and room names joined
		// together.
		txt08.setText(u.floorName + u.unitName + u.roomName);

		txt07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Resetting the counter each time the dialog opens lets only the first onDateSet
				// from that dialog take effect.
				startPickCount = 0;
				new DatePickerDialog(getActivity(), startDateListener, dateAndTime
						.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
						dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		txt07_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				endPickCount = 0;
				new DatePickerDialog(getActivity(), endDateListener, dateAndTime
						.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
						dateAndTime.get(Calendar.DAY_OF_MONTH)).show();

			}
		});
		
		rg_line = (LinearLayout) v.findViewById(R.id.rg_line);
		// The rent/sale choice row is hidden, so the type is not edited here; houseType comes from
		// AppShare and is sent unchanged.
		rg_line.setVisibility(View.GONE);
		rg_zushou = (RadioGroup) v.findViewById(R.id.rg_zushou);
		houseType = (String)AppShare.getMap(getActivity()).get("htype");
		
		v.findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				if (isOk) {
					// Staged pictures are the files in the wjb folder, the same folder
					// onActivityResult saves into and onDestroy deletes. listFiles returns null
					// when the folder is missing, and with no files submit runs at once. Otherwise
					// the progress dialog stays up while upPic uploads them, and upPic's last step
					// calls submit.
					File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wjb" + "/");
					File[] fl = f.listFiles();

					if (fl == null || fl.length <= 0) {
						submit();
					} else {
						showProgress();
						upPic(fl);
					}
				} else {
					ToastManager.getInstance(getActivity()).showText("出现点问题哦，请您重新填写");
				}
			}
		});
		
		v.findViewById(R.id.xieyiBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogUtil.showDialog(getActivity(), "提示", "        待确定", "确定", null);
			}
		});

		tyBtn = (TextView) v.findViewById(R.id.tyBtn);
		tyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOk) {
					isOk = false;
					tyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_disable, 0, 0, 0);
				} else {
					isOk = true;
					tyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_select, 0, 0, 0);

				}
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
	}

	// 从相册或拍照设置照片
	public void showPicturePicker(Context context) {
		// Item positions match the request codes: position 0 is TAKE_PICTURE and 1 is
		// CHOOSE_PICTURE. which therefore doubles as the code given to startActivityForResult and
		// read back in onActivityResult.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
				R.style.Theme_Default_AlertDialog));
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case TAKE_PICTURE:
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to image.jpg at the storage root, and the TAKE_PICTURE
					// branch of onActivityResult decodes that same path, so the two paths must
					// change together.
					Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
					break;
				case CHOOSE_PICTURE:
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					ReviseZuShouFragment.this.startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
					break;
				}
			}
		});
		builder.create().show();

	}

	

	int startPickCount = 0;

	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		// A start date is accepted only if it is not after a chosen end date and not before today;
		// today itself is allowed. Example: if today is day 10 of month 5, day 10 is shown and day
		// 9 toasts 开始日期不能小于当前日期. A rejected pick still updates mYear, mMonth, mDay and getTime;
		// only txt07 is left unchanged.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			startPickCount++;
			if (startPickCount == 1) {
				getTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				mYear = year;
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				// mYear_1 stays 0 until an end date is picked, so the ordering check is skipped
				// before then.
				if (mYear_1 != 0) {
					if (compare())
						ToastManager.getInstance(getActivity()).showText("开始日期不能大于结束日期");
					else {
						Time t = new Time();
						t.setToNow(); // 取得系统时间。
						int nyear = t.year;
						int nmonth = t.month + 1;
						int ndate = t.monthDay; //当前日期
						if (mYear > nyear) {
							txt07.setText(getTime);
						} else if (mYear == nyear) {
							if (mMonth > nmonth) {
								txt07.setText(getTime);
							} else if (mMonth == nmonth) {
								if (mDay >= ndate) {
									txt07.setText(getTime);
								} else {
									ToastManager.getInstance(getActivity()).showText("开始日期不能小于当前日期");
								}
							} else {
								ToastManager.getInstance(getActivity()).showText("开始日期不能小于当前日期");
							}
						} else {
							ToastManager.getInstance(getActivity()).showText("开始日期不能小于当前日期");
						}
					}
				}
				else {
					Time t08 = new Time();
					t08.setToNow(); // 取得系统时间。
					int nyear = t08.year;
					int nmonth = t08.month + 1;
					int ndate = t08.monthDay; //当前日期
					if (mYear > nyear) {
						txt07.setText(getTime);
					} else if (mYear == nyear) {
						if (mMonth > nmonth) {
							txt07.setText(getTime);
						} else if (mMonth == nmonth) {
							if (mDay >= ndate) {
								txt07.setText(getTime);
							} else {
								ToastManager.getInstance(getActivity()).showText("开始日期不能小于当前日期");
							}
						} else {
							ToastManager.getInstance(getActivity()).showText("开始日期不能小于当前日期");
						}
					} else {
						ToastManager.getInstance(getActivity()).showText("开始日期不能小于当前日期");
					}
				}
			}	
		}
	};

	int endPickCount = 0;

	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		
		@SuppressWarnings("deprecation")
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			endPickCount++;
			if (endPickCount == 1) {
				getTime_1 = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				mYear_1 = year;
				mMonth_1 = monthOfYear + 1;
				mDay_1 = dayOfMonth;
				
				if (compare())
					ToastManager.getInstance(getActivity()).showText("结束日期不能小于开始日期");
				else {
					Time t = new Time();
					t.setToNow(); // 取得系统时间。
					int nyear = t.year;
					int nmonth = t.month + 1;
					int ndate = t.monthDay; //当前日期
					if (mYear_1 > nyear) {
						txt07_1.setText(getTime_1);
					} else if (mYear_1 == nyear) {
						if (mMonth_1 > nmonth) {
							txt07_1.setText(getTime_1);
						} else if (mMonth_1 == nmonth) {
							if (mDay_1 > ndate) {
								txt07_1.setText(getTime_1);
							} else {
								ToastManager.getInstance(getActivity()).showText("结束日期不能等于或小于当前日期");
							}
						} else {
							ToastManager.getInstance(getActivity()).showText("结束日期不能小于当前日期");
						}
					} else {
						ToastManager.getInstance(getActivity()).showText("结束日期不能小于当前日期");
					}
				}
			}	
		}
	};

	// 当前上传的图片下标
	int uploadIndex = 0;

	/**
	 * Acts only on RESULT_OK. Both branches decode off the main thread and then, in onPostExecute,
	 * add a pic_add view at index 0 of picShow. They save the bitmap under wjb with the current
	 * millis as its name and tag the view with that name so its delete dialog can find the file.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				showProgress();
				new AsyncTask<Void, Void, Void>() {
					private Bitmap newBitmap;

					@Override
					protected Void doInBackground(Void... params) {
						newBitmap = decodeFile(new File(Environment.getExternalStorageDirectory() + "/image.jpg"));
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {

						View v = LayoutInflater.from(getActivity()).inflate(R.layout.pic_add, null);
						ImageView c = (ImageView) v.findViewById(R.id.pic);
						c.setImageBitmap(newBitmap);

						// The millisecond string is both the saved file's name and the view tag;
						// the delete handler rebuilds the path from the tag plus .png.
						final String picName = String.valueOf(System.currentTimeMillis());

						ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/wjb" + "/", picName);
						c.setTag(picName);
						c.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								final String name = (String) arg0.getTag();
								new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
										R.style.Theme_Default_AlertDialog)).setNegativeButton("删除",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// Removes both the thumbnail and its staged file, so
												// a deleted picture is not among those uploaded on
												// next.
												picShow.removeView(v);
												delete(new File(Environment.getExternalStorageDirectory()
														.getAbsolutePath() + "/wjb" + "/" + name + ".png"));
											}
										}).setPositiveButton("取消", null).setMessage("确定删除?").show();
							}
						});
						picShow.addView(v, 0);

						closeProgress();

					}
				}.execute();
				break;
			case CHOOSE_PICTURE:
				/**
				 * 获取系统返回的照片的Uri
				 */
				showProgress();
				new AsyncTask<Void, Void, Void>() {
					private Bitmap smallBitmap;

					@Override
					protected Void doInBackground(Void... params) {
						try {

							ContentResolver resolver = getActivity().getContentResolver();
							// 照片的原始资源地址
							Uri originalUri = data.getData();

							// getBitmap loads the picture at full size, and the loop below then
							// picks a power-of-two inSampleSize. Example: 3000x2000 becomes
							// 1500x1000 (scale 2), which still exceeds 1200, then 750x500 (scale
							// 4), so each side ends up a quarter.
							Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
							if (photo != null) {

								int width_tmp = photo.getWidth();
								int height_tmp = photo.getHeight();
								int scale = 1;
								while (width_tmp > MAX_PIXLS || height_tmp > MAX_PIXLS) {
									width_tmp = width_tmp / 2;
									height_tmp = height_tmp / 2;
									scale *= 2;
								}
								BitmapFactory.Options o2 = new BitmapFactory.Options();
								o2.inSampleSize = scale;
								// inSampleSize only applies while decoding, so the full bitmap is
								// re-encoded through Bitmap2InputStream and decoded again with the
								// sample size.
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
						View v1 = LayoutInflater.from(getActivity()).inflate(R.layout.pic_add, null);
						ImageView c1 = (ImageView) v1.findViewById(R.id.pic);
						c1.setImageBitmap(smallBitmap);

						final String picName = String.valueOf(System.currentTimeMillis());

						ImageTools.savePhotoToSDCard(smallBitmap, Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/wjb" + "/", picName);

						c1.setTag(picName);
						c1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								final String name = (String) arg0.getTag();
								new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
										R.style.Theme_Default_AlertDialog)).setNegativeButton("删除",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												picShow.removeView(v1);
												delete(new File(Environment.getExternalStorageDirectory()
														.getAbsolutePath() + "/wjb" + "/" + name + ".png"));
											}
										}).setPositiveButton("取消", null).setMessage("确定删除?").show();
							}
						});
						picShow.addView(v1, 0);
						closeProgress();
					}
				}.execute();
				break;
			}
		}
	}

	protected void closeProgress() {
		// Does nothing when no dialog was created or it is already hidden, so upPic's last step
		// can call it unconditionally.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/*
	 * 质量压缩方法
	 */
	public InputStream Bitmap2InputStream(Bitmap bm, int quality) {
		// Compresses into memory and wraps the bytes so BitmapFactory can decode them again;
		// quality is passed straight to Bitmap.compress.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	protected void showProgress() {
		// Reuses the dialog while it is showing, so repeated calls do not stack dialogs. Otherwise
		// it creates one with cancelable false, so the back key cannot dismiss it, and swaps its
		// content for progress_overlay.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setContentView(R.layout.progress_overlay);
		} else {
			progressDialog = ProgressDialog.show(getActivity(), null, null, false, false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (1 == event.getAction()) {
					}
					return false;
				}
			});
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
				}
			});
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface arg0) {
				}
			});
			progressDialog.setContentView(R.layout.progress_overlay);
		}
	}

	/**
	 * 将图片按照指定的大小压缩
	 * 
	 * @param f
	 * @return
	 */
	private Bitmap decodeFile(File f) {
		// Works in two passes: inJustDecodeBounds reads only the size, then the picture is decoded
		// with the same halving rule as the album branch. Example: 4000x3000 gives scale 4, since
		// 2000x1500 still exceeds 1200 and 1000x750 does not. A missing file returns null.
		Bitmap bitmap = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;
			while (width_tmp > MAX_PIXLS || height_tmp > MAX_PIXLS) {
				width_tmp = width_tmp / 2;
				height_tmp = height_tmp / 2;
				scale *= 2;
			}
			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}
	
	// 递归删除文件或目录
	public static void delete (File file) {
		// Children are deleted first because File.delete cannot remove a non-empty directory; a
		// path that is neither a file nor a directory, such as a missing one, is left alone.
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

	/**
	 * 线程捕获上传图片结果
	 */
	public void upPic(final File[] f) {
		// Uploads f[uploadIndex] on a new thread, and getPost calls success with the reply. When
		// flage is 1, every id in its id array is appended to imgid. Files go one at a time in
		// array order, so uploadIndex must be 0 when a run starts.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpPostFujian.getPost(f[uploadIndex].getAbsoluteFile(), new HttpPostFujian.uploadSuccess() {

					@Override
					public void success(String str) {
						Log.e("1991", uploadIndex + "");
						Log.e("1991", str);
						try {
							JSONObject jsonObject = new JSONObject(str);
							if (jsonObject.getString("flage").equals("1")) {
								JSONArray jsonArray = jsonObject.getJSONArray("id");
								for (int i = 0; i < jsonArray.length(); i++) {
									imgUrl = jsonArray.getString(i);
									imgid.add(imgUrl);

								}
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						// While files remain, the index advances and upPic starts a fresh thread
						// for the next one. Otherwise imgid is joined into imgUrl: ids 12 and 34
						// print as "[12, 34]", removing spaces gives "[12,34]" and trimming the
						// brackets leaves "12,34"; an empty list yields "".
						if ((uploadIndex + 1) < f.length) {
							uploadIndex += 1;
							Log.e("1991", uploadIndex + "");
							upPic(f);// 再次调用此遍历方法
						} else {
							// 执行上传图片成功后的结果
							imgUrl = imgid.toString().replace(" ", "")
									.substring(1, imgid.toString().replace(" ", "").length() - 1);
							Log.e("imgUrl", imgUrl);// 多张图片时候图片ID
							// submit reads views, so it is posted to the handler's thread. imgid
							// and uploadIndex are reset only after submit has captured imgUrl,
							// ready for another run.
							handler.post(new Runnable() {

								@Override
								public void run() {
									closeProgress();
									submit();
									imgid.clear();
									uploadIndex = 0;
								}
							});

						}
					}

				}, "wyfw:image");

			}
		}).start();
	}

	/**
	 * 提交房屋租售修改
	 */
	private void submit() {
		// Checks contact name, contact phone, description, rent, start date and end date in that
		// order, toasting the first empty one and sending nothing; txt03, txt04 and txt08 may be
		// empty. Dates go out as displayed: prefilled ones as yyyy-MM-dd, picked ones with
		// unpadded month and day, such as 5 rather than 05.
		String text01 = txt01.getText().toString().trim();// 联系人
		String text02 = txt02.getText().toString().trim();// 联系人电话
		String text03 = txt03.getText().toString().trim();// 货源联系人
		String text04 = txt04.getText().toString().trim();// 货源联系人电话
		String text05 = txt05.getText().toString().trim();// 描述
		String text06 = txt06.getText().toString().trim();// 租金
		String text07 = txt07.getText().toString().trim();// 起租时间
		String text07Value=txt07_1.getText().toString().trim();
		String text08 = txt08.getText().toString().trim();//房间
		
		

		if (text01.length() == 0)
			ToastManager.getInstance(getActivity()).showText("联系人不能为空");
		else if (text02.length() == 0)
			ToastManager.getInstance(getActivity()).showText("联系人电话不能为空");
		else if (text05.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("描述不能为空");
		}else if (text06.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("租金不能为空");
		}else if (text07.length() == 0)
			ToastManager.getInstance(getActivity()).showText("开始日期不能为空");
		else if(text07Value.length()==0){
			ToastManager.getInstance(getActivity()).showText("结束日期不能为空");
		}
		else {
			String servicesIds = "";

			for (int i = 0; i < listR.size(); i++) {
				if (listR.get(i).choose) {
					servicesIds = servicesIds + listR.get(i).id + ",";
				}
			}

			// The request is tagged submit so that onNetEnd can pick out its reply.
			String userid = AccountShare.getUserBean(getActivity()).id;
			
			LogTracker.traceD(houseType);
			LogTracker.traceD(imgUrl);
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.upMyZuShou(getActivity(), infoId, userid, text01,
					text02,text03,text04, text05, text06,houseType, text07,text07Value, imgUrl), "submit", this);
		}

	}
	
	
	@Override
	public void onDestroy() {
		// Deletes the whole wjb folder with any staged pictures, so they are not uploaded by the
		// next button on a later visit.
		delete(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/wjb" + "/" ));
		super.onDestroy();
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Only the submit reply of type 1 is parsed. flag 1 toasts success, sets AppShare's
		// RiZuFangUpdate flag and finishes the host activity; any other flag or unparseable JSON
		// toasts failure. Every call, including the handled one, also goes to the superclass.
		if("submit".equals(id))
		{
			if(1 == type)
			{
				try {
					String json = netResponse.body.toString();
					JSONObject obj = new JSONObject(json);
					int success = obj.getInt("flag");
					if(success==1){
						ToastManager.getInstance(getActivity()).showText("房屋租售修改成功");
						AppShare.setRiZuFangUpdate(getActivity(), true);
						getActivity().finish();
					}else{
						ToastManager.getInstance(getActivity()).showText("房屋租售修改失败");
					}
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("房屋租售修改失败");
					e.printStackTrace();
				}
			}
		}
		super.onNetEnd(id, type, netResponse);
	}
	
	
	/**
	 * Returns true only when the start date is strictly after the end date, comparing year, then
	 * month, then day; equal dates return false, so a same-day start and end pass. Example: start
	 * month 5 day 12 against end month 5 day 10 in the same year returns true.
	 */
	private boolean compare() {
		if (mYear > mYear_1) {
			return true;
		} else if (mYear < mYear_1) {
			return false;
		} else {
			if (mMonth > mMonth_1) {
				return true;
			} else if (mMonth < mMonth_1) {
				return false;
			} else {
				if (mDay > mDay_1) {
					return true;
				} else if (mDay < mDay_1) {
					return false;
				} else {
					return false;
				}
			}
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is used in onPause, so the start and end calls name one page.
		MobclickAgent.onPageStart("ReviseZuShou");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReviseZuShou");
	}
}
