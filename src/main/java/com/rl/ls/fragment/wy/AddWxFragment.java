/*
 * Builds a form for a new repair complaint: a description, up to five photos and one voice
 * recording, with the user's floor, unit and room shown read-only. Photos are decoded at reduced
 * size, shown as tappable thumbnails and saved into a staging folder named ls in external storage.
 * On submit, every file in that folder is uploaded one at a time on background threads, and the
 * ids the server returns are gathered into one comma-joined string. The form is then posted with
 * that string, and onNetEnd reads the reply. The counters picNum, recNum and uploadIndex, the id
 * list and the staging folder are shared by the pickers, the delete dialogs and the upload chain,
 * and onDestroy removes the folder.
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
import com.fwrestnet.NetRequest;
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
import com.rl.ls.utils.UtilsGetSbid;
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

public class AddWxFragment extends AbsTitleNetFragment {
    private EditText mTxt01;
    private TextView mTxt02;
    private ProgressDialog progressDialog;
    private LinearLayout picContent;
    /**
     * Set to the file the recorder view hands back when a recording completes, and set back to
     * null when that recording's thumbnail is deleted.
     */
    File recFile;
    /**
     * Comma-joined server ids built at the end of the upload chain and sent by submit; it keeps
     * its initial empty string when no files were uploaded.
     */
    private String upLoaderId = "";
    /**
     * Holds only the id most recently read from an upload reply; each id is also appended to
     * imgidAll.
     */
    private String imgUrl = "";
    /**
     * Number of photo thumbnails in picContent; showPicker refuses new photos once it equals 5,
     * and the photo delete dialogs lower it.
     */
    private int picNum = 0;
    /**
     * Number of recording thumbnails; showPicker allows a recording only while this is below 1.
     */
    private int recNum = 0;
    /**
     * Collects ids across every step of one upload chain; it is cleared on the main thread once
     * submit has run.
     */
    private List<String> imgidAll = new LinkedList<String>();
    /**
     * Created together with the fragment, so Runnables posted to it from the upload thread run on
     * the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Position in the file array of the upload in progress; it rises by one after each reply and
     * goes back to 0 after the last.
     */
    int uploadIndex = 0;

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

    /**
     * Returning true consumes the back press. While the recorder panel is visible, the first back
     * press only hides it; otherwise false leaves back handling to the base class.
     */
    @Override
    protected boolean onPageBack() {
        boolean intercept = false;

        if (mSoundRecorderView.isShow()) {
            mSoundRecorderView.hidden();
            intercept = true;
        }

        return intercept;
    }

    /**
     * Validates the description, then either uploads the staged files or submits straight away. It
     * returns false on every path, and the real result arrives later in onNetEnd.
     */
    @Override
    protected boolean onPageNext() {
        String txt01 = mTxt01.getText().toString().trim();

        if (txt01.length() == 0) {
            ToastManager.getInstance(getActivity()).showText("请输入描述");
        } else if (txt01.length() < 1) {
            ToastManager.getInstance(getActivity()).showText("最少输入1个字");
        } else {
            // The same folder the photo pickers save into. listFiles returns null when the folder
            // does not exist, which the null check below routes to a direct submit.
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/ls/");
            final File[] fl = file.listFiles();

            if (fl != null && fl.length > 0) {
                LogTracker.traceE("fl的长度" + fl.length);
                // The dialog opened here stays up through the whole upload chain and is closed in
                // onNetEnd after the form's reply.
                this.showProgress();
                upPic(fl);
            } else {
                LogTracker.traceE("submit度" + (fl == null ? 0 : fl.length));
                submit();
            }
        }
        return false;
    }

    /**
     * Uploads files[uploadIndex] on a new thread. When its reply comes back, the callback either
     * advances the index and calls upPic again, or finishes the chain. So at most one upload runs
     * at a time, and the files go in array order. Callers must pass a non-empty array while
     * uploadIndex is 0.
     */
    public void upPic(final File[] files) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpPostFujian.getPost(
                        files[uploadIndex].getAbsoluteFile(),
                        new HttpPostFujian.uploadSuccess() {
                            @Override
                            public void success(String result) {
                                Log.e("1991", uploadIndex + "");
                                Log.e("1991", result);
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(result);
                                    // Ids are taken only when the reply has flage equal to "1" and
                                    // an id array. With any other flag, or unparsable JSON, no id
                                    // is added for this file, but the chain still moves on to the
                                    // next file.
                                    if (obj.getString("flage").equals("1")) {
                                        JSONArray jsonArray = obj
                                                .getJSONArray("id");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            imgUrl = jsonArray.getString(i);
                                            imgidAll.add(imgUrl);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Example with three files: replies at index 0 and 1 pass the test
                                // and advance the index. At index 2, 2 + 1 < 3 fails, so the ids
                                // are joined and submit is scheduled.
                                if (uploadIndex + 1 < files.length) {
                                    uploadIndex++;
                                    Log.e("1991", uploadIndex + "");
                                    upPic(files);
                                } else {
                                    // ids joined with commas, without the list brackets
                                    upLoaderId = imgidAll.toString()
                                            .replace(" ", "")
                                            .substring(
                                                    1,
                                                    imgidAll.toString()
                                                            .replace(" ", "")
                                                            .length() - 1);
                                    // Trace of the join above: ids a and b give toString "[a, b]",
                                    // removing spaces gives "[a,b]", and cutting the first and
                                    // last character gives "a,b". An empty list gives "[]", which
                                    // becomes "". Spaces inside an id are removed as well.
                                    Log.e("upLoaderId", upLoaderId);
                                    // submit reads views and starts a network call, so it runs on
                                    // the UI thread. The clear and the reset come after it, and
                                    // upLoaderId is already built, so the next chain starts from
                                    // an empty list and index 0.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            submit();
                                            imgidAll.clear();
                                            uploadIndex = 0;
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
        this.setTitleText("新建维修投诉");
        this.setTitleBtn("提交");

    }

    private SoundRecorderView mSoundRecorderView;

    /**
     * Finds the views and wires three sources of input: recorder completion, the price-list button
     * and the add button that opens showPicker.
     */
    @Override
    protected void initView(View view) {
        mSoundRecorderView = (SoundRecorderView) view.findViewById(R.id.soundRecorderView);
        // Each completed recording adds a thumbnail with a fixed icon and counts toward recNum.
        // Tapping the thumbnail asks for confirmation before the view and its file are removed.
        mSoundRecorderView
                .register(new SoundRecorderView.OnRecorderCompleteListener() {
                    @Override
                    public void OnRecorder(File recordFile) {
                        recFile = recordFile;
                        final View v = LayoutInflater.from(getActivity())
                                .inflate(R.layout.pic_add, null);
                        ImageView c = (ImageView) v.findViewById(R.id.pic);
                        c.setBackgroundDrawable(getActivity().getResources()
                                .getDrawable(R.drawable.bp03));
                        // The file travels on the view's tag, so the delete dialog removes the
                        // file belonging to the tapped thumbnail rather than whatever recFile
                        // holds at that time.
                        c.setTag(recordFile);

                        c.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                final File name = (File) arg0.getTag();
                                new AlertDialog.Builder(
                                        new ContextThemeWrapper(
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

                                                        delete(new File(name
                                                                .getAbsolutePath()));
                                                        // Lowering the count lets showPicker offer recording
                                                        // again.
                                                        recNum--;
                                                        recFile = null;
                                                    }
                                                })
                                        .setPositiveButton("取消", null)
                                        .setMessage("确定删除?").show();
                            }
                        });
                        recNum++;
                        // Inserting at index 0 puts the newest item first and keeps pushing the
                        // add button toward the end of the row.
                        picContent.addView(v, 0);
                    }

                });

        // Opens the price list through Model.startNextAct with ListWxPriceFragment's class name.
        view.findViewById(R.id.btn01).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Model.startNextAct(getActivity(),
                                ListWxPriceFragment.class.getName());
                    }
                });

        mTxt01 = (EditText) view.findViewById(R.id.txt01);
        mTxt02 = (TextView) view.findViewById(R.id.txt02);
        picContent = (LinearLayout) view.findViewById(R.id.picContent);

        View view1 = LayoutInflater.from(getActivity()).inflate(
                R.layout.pic_add_btn, null);
        ImageView c = (ImageView) view1.findViewById(R.id.tianjiatupian);
        c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showPicker(getActivity());
            }
        });
        // The add button is inserted first, so every thumbnail added later at index 0 lands before
        // it, and the button stays last.
        picContent.addView(view1, 0);
    }

    /**
     * Fills the read-only address line by joining floor, unit and room with no separators, so "3",
     * "2" and "101" give "32101". It needs mTxt02 from initView.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        UserBean b = AccountShare.getUserBean(getActivity());
        mTxt02.setText(new StringBuilder(String.valueOf(b.floorName)).append(b.unitName)
                .append(b.roomName).toString());

        super.init(savedInstanceState);
    }

    /**
     * Reads the description again and builds the request from the device id, the stored user id,
     * the text and upLoaderId. Passing this as the callback routes the reply to onNetEnd.
     */
    private void submit() {
        String txt01 = mTxt01.getText().toString().trim();
        LogTracker.traceE("上传的ID==" + upLoaderId);
        NetRequest map = MyNetRequestConfig.wxAdd(getActivity(),
                UtilsGetSbid.getSbId(getActivity()), AccountShare.getUserBean(
                        getActivity()).id, txt01, upLoaderId);
        RestNetCallHelper.callNet(getActivity(),
                MyNetApiConfig.common, map, null, this);
    }

    /**
     * Only type 1 replies are parsed. A flag of 1 shows a success toast, finishes the host
     * activity and records an update flag in AppShare. Any other flag, or bad JSON, shows a
     * failure toast. The progress dialog is closed whatever the type or outcome.
     */
    @Override
    public void onNetEnd(String id, int type, NetResponse netResponse) {
        if (1 == type) {
            try {
                String s = netResponse.body.toString();
                JSONObject obj = new JSONObject(s);
                int flag = obj.getInt("flag");
                if (flag == 1) {
                    ToastManager.getInstance(getActivity()).showText("新建成功");
                    getActivity().finish();
                    AppShare.setWxUpdate(getActivity(), true);
                } else {
                    ToastManager.getInstance(getActivity()).showText("新建失败");
                }
            } catch (JSONException e) {
                ToastManager.getInstance(getActivity()).showText("新建失败");
                e.printStackTrace();
            }
        }
        closeProgress();
        super.onNetEnd(id, type, netResponse);
    }

    /**
     * Request codes that link showPicturePicker's intents to the matching branches in
     * onActivityResult.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;

    /**
     * Hides the keyboard, then offers picture or voice. Each choice first checks its limit and
     * shows a toast instead of continuing when the limit is reached.
     */
    public void showPicker(final Context context) {
        Utils.hiddenInput(this.getActivity(), mTxt01);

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
                            // picNum goes up by one per added photo, so this equality check stops
                            // it at five.
                            if (picNum == 5) {
                                ToastManager.getInstance(getActivity()).showText(
                                        "不能再添加图片");
                                return;
                            }
                            showPicturePicker(context);
                            break;
                        case 1:
                            // At most one recording is allowed at a time.
                            if (recNum == 1) {
                                ToastManager.getInstance(getActivity()).showText("不能再添加语音");
                                return;
                            }
                            mSoundRecorderView.show();
                            break;
                        }
                    }
                });

        builder.create().show();
    }

    /**
     * Camera capture writes a full image to image.jpg at the storage root, and TAKE_PICTURE later
     * reads it back from there. The album choice returns a content Uri in the result Intent
     * instead.
     */
    public void showPicturePicker(final Context context) {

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
                            Uri imageUri = Uri.fromFile(new File(
                                    Environment.getExternalStorageDirectory(),
                                    "image.jpg"));
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    imageUri);
                            startActivityForResult(openCameraIntent,
                                    TAKE_PICTURE);
                            break;
                        case 1:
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

    /**
     * Acts only on RESULT_OK. Each branch shows progress, decodes a downsized bitmap in the
     * background, and then, on the UI thread, adds a deletable thumbnail, saves the bitmap into
     * the staging folder, raises picNum and closes progress.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE: {
                    showProgress();
                    new AsyncTask<Void, Void, Void>() {
                        private Bitmap newBitmap;

                        @Override
                        protected Void doInBackground(Void... params) {
                            // The same path the camera intent was told to write to, so each
                            // capture overwrites the previous one.
                            File cameraFile = new File(Environment
                                    .getExternalStorageDirectory()
                                    + "/image.jpg");
                            newBitmap = decodeFile(cameraFile);

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            final View v = LayoutInflater.from(getActivity())
                                    .inflate(R.layout.pic_add, null);
                            ImageView c = (ImageView) v.findViewById(R.id.pic);
                            c.setImageBitmap(newBitmap);
                            // The current time in milliseconds serves as the file name. It is also
                            // stored on the view's tag, so the delete dialog can rebuild the
                            // file's path.
                            String picName = String.valueOf(System
                                    .currentTimeMillis());
                            ImageTools
                                    .savePhotoToSDCard(
                                            newBitmap,
                                            Environment
                                                    .getExternalStorageDirectory()
                                                    .getAbsolutePath()
                                                    + "/ls/", picName);
                            c.setTag(picName);
                            c.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    final String name = (String) arg0.getTag();
                                    new AlertDialog.Builder(
                                            new ContextThemeWrapper(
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
                                                            // The path adds a ".png" suffix to the tag, so it
                                                            // matches the saved file only when savePhotoToSDCard
                                                            // writes that extension.
                                                            delete(new File(
                                                                    Environment
                                                                            .getExternalStorageDirectory()
                                                                            .getAbsolutePath()
                                                                            + "/ls/"
                                                                            + name
                                                                            + ".png"));
                                                            // Lowering the count lets showPicker accept another
                                                            // photo.
                                                            picNum--;
                                                        }
                                                    })
                                            .setPositiveButton("取消", null)
                                            .setMessage("确定删除?").show();
                                }
                            });
                            picNum++;
                            picContent.addView(v, 0);

                            closeProgress();
                        }
                    }.execute();
                    break;
                }
                case CHOOSE_PICTURE: {
                    showProgress();
                    new AsyncTask<Void, Void, Void>() {
                        private Bitmap smallBitmap;

                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                ContentResolver resolver = getActivity()
                                        .getContentResolver();

                                // For the album branch, the chosen image's Uri comes from the
                                // result Intent captured as data.
                                Uri originalUri = data.getData();
                                Bitmap photo = MediaStore.Images.Media
                                        .getBitmap(resolver, originalUri);
                                if (photo != null) {

                                    // The sides are halved together until the width is at most 300
                                    // and the height at most 600. For 1200x1600: 600x800 (scale
                                    // 2), then 300x400 (scale 4), then stop, so inSampleSize
                                    // becomes 4.
                                    int width_tmp = photo.getWidth(), height_tmp = photo
                                            .getHeight();
                                    int scale = 1;

                                    while (true) {
                                        if (width_tmp > 300 || height_tmp > 600) {
                                            width_tmp /= 2;
                                            height_tmp /= 2;
                                            scale *= 2;
                                        } else {
                                            break;
                                        }
                                    }
                                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                                    o2.inSampleSize = scale;
                                    // The full-size photo is already in memory here. It is
                                    // re-encoded as PNG in memory and decoded again with the
                                    // sample size. Because PNG is lossless, Android ignores the
                                    // quality value of 30.
                                    smallBitmap = BitmapFactory
                                            .decodeStream(
                                                    Bitmap2InputStream(photo,
                                                            30), null, o2);
                                }

                            } catch (FileNotFoundException e) {
                                // On either exception smallBitmap stays null, and onPostExecute
                                // still runs with that value.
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
                            ImageView c1 = (ImageView) v1
                                    .findViewById(R.id.pic);
                            c1.setImageBitmap(smallBitmap);
                            String picName = String.valueOf(System
                                    .currentTimeMillis());
                            ImageTools
                                    .savePhotoToSDCard(
                                            smallBitmap,
                                            Environment
                                                    .getExternalStorageDirectory()
                                                    .getAbsolutePath()
                                                    + "/ls/", picName);
                            c1.setTag(picName);
                            c1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    final String name = (String) arg0.getTag();
                                    new AlertDialog.Builder(
                                            new ContextThemeWrapper(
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
                                                                    .removeView(v1);
                                                            delete(new File(
                                                                    Environment
                                                                            .getExternalStorageDirectory()
                                                                            .getAbsolutePath()
                                                                            + "/ls/"
                                                                            + name
                                                                            + ".png"));
                                                            picNum--;
                                                        }
                                                    })
                                            .setPositiveButton("取消", null)
                                            .setMessage("确定删除?").show();
                                }
                            });
                            // Counted the same way as a camera photo, so both sources share the
                            // limit of five.
                            picNum++;
                            picContent.addView(v1, 0);

                            closeProgress();
                        }
                    }.execute();
                    break;
                }
            }

        }
    }

    /**
     * Passes the fragment's stop and view-destroy events on to the recorder view.
     */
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

    /**
     * Does nothing when no dialog was ever created or it is already dismissed, so onNetEnd can
     * call it even after a direct submit that showed no progress.
     */
    protected void closeProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }

        progressDialog.dismiss();
    }

    /**
     * Reuses a dialog that is already showing and only resets its layout; otherwise it creates
     * one. The last argument passed to show is false, so the dialog is not cancelable. The key
     * listener returns false, so key events go on to the default handling, and the cancel and
     * dismiss listeners do nothing.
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
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                        }
                    });
            progressDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                        }
                    });
            // Replaces the dialog's default content with the progress_overlay layout.
            progressDialog.setContentView(R.layout.progress_overlay);
        }
    }

    /**
     * Decodes in two passes. The first reads only the image size, the same halving loop as the
     * album branch picks a power-of-two sample size, and the second decodes at that size. It
     * returns null when the file cannot be opened.
     */
    private Bitmap decodeFile(File f) {
        Bitmap localBitmap;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            // A 2000x1000 image halves to 1000x500, then 500x250, then 250x125, which gives a
            // scale of 8 and a decode of about 250x125.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;

            while (true) {
                if (width_tmp > 300 || height_tmp > 600) {
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                } else {
                    break;
                }
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            localBitmap = BitmapFactory.decodeStream(new FileInputStream(f),
                    null, o2);

        } catch (FileNotFoundException e) {
            localBitmap = null;
        }

        return localBitmap;
    }

    /**
     * Bitmap转换成InputStream
     */
    public InputStream Bitmap2InputStream(Bitmap bm, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }

    /**
     * Removes the whole staging folder. onPageNext uploads every file it finds there, so leftovers
     * would otherwise be sent with the next form.
     */
    @Override
    public void onDestroy() {
        delete(new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/ls/"));
        super.onDestroy();
        
    }

    /**
     * 递归删除所有文件
     */
    public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // A null listing and an empty listing are handled alike, with a direct attempt to
            // delete the directory.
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
     * The analytics page start here pairs with the page end in onPause under the same page name,
     * so time on this page is tracked only while it is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AddWx"); 
            }
    
    @Override
    public void onPause() {
        super.onPause();
    
        MobclickAgent.onPageEnd("AddWx");  
    }

}
