/*
 * Lets the user write a topic, pick its category and attach pictures, then uploads the pictures
 * and posts the topic. Each chosen picture is downscaled, shown as a thumbnail in picContent and
 * saved under the wjb folder of external storage, which acts as the staging area for uploads.
 * onPageNext checks the input; if the folder holds files, upPic uploads them one after another on
 * background threads and collects the returned ids, and then submit sends the text, the category
 * id and the comma-joined ids. onNetEnd handles both the category list and the post result, and
 * onDestroy deletes the staging folder.
 */
package com.rl.ls.fragment.topic;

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
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.HttpPostFujian;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.ImageTools;
import com.rl.ls.view.dialog.ActionSheetDialog;
import com.ui.abs.AbsTitleNetFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：话题发表
 *
 */

public class TopicAddFragment extends AbsTitleNetFragment {


    /**
     * The one progress dialog that showProgress opens or reuses and closeProgress dismisses.
     */
    private ProgressDialog p;
    /**
     * The request codes also match the picker dialog positions: item 0 opens the camera and item 1
     * opens the album.
     */
    private static final int CHOOSE_PICTURE = 1;
    private static final int TAKE_PICTURE = 0;
    /**
     * Longest side allowed before downsampling; both sides are halved together until each is at
     * most this value.
     */
    private static final int MAX_PIXLS = 1200;
    private EditText mTxt02;
    private LinearLayout picContent;
    private TextView opt_kind_name;//话题分类名称
    private String path = "";
    /**
     * Image handed in by the launching screen; the first album decode uses it and clears it, so
     * later picks come from the picker result.
     */
    private Uri mUri = null;
    private String kindId;//话题分类编号
    /**
     * Holds the last returned id during uploads, then the comma-joined id list that submit sends.
     */
    private String imgUrl = "";//上传后图片的路径
    /**
     * Maps each category name to its click listener and is filled from the category list response;
     * when a name repeats, only the last listener is kept.
     */
    private HashMap<String, ActionSheetDialog.OnSheetItemClickListener> map;
    /**
     * Ids returned by the upload service, in upload order; cleared after submit has read them.
     */
    private final List<String> imgid = new LinkedList<String>();


    @Override
    protected int getTitleView() {
        return R.layout.titlebar_normal_txt;
    }


    @Override
    protected int getBodyView() {
        return R.layout.topic_add_fragment;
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

        // Empty text is checked first, then a missing category; nothing is uploaded or posted
        // unless both checks pass.
        String content = mTxt02.getText().toString().trim();
        if (content.length() == 0) {
            ToastManager.getInstance(getActivity()).showText("在写点什么把~~~");
        } else if (StringUtils.isEmpty(kindId)) {
            ToastManager.getInstance(getActivity()).showText("请选择话题分类");
        }
        else{
            // Every attached picture has a file in this folder, so the upload works from the
            // folder listing, not from the thumbnails in picContent.
            File f = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/wjb/");
            //文件夹中的所有文件及文件夹
            File[] fl = f.listFiles();
            if(fl!=null&&fl.length>0){
                LogTracker.traceE("File[] fl .Length=="+fl.length);
                showProgress();
                // Resets the shared index so uploading starts with the first file.
                ct=0;
                upPic(fl);
            }else{
                submit();
            }

        }
        return false;

    }
    /**
     * Index of the file being uploaded, read and advanced inside the upload callbacks, so only one
     * upload chain may run at a time.
     */
    int ct=0;
    /**
     * Uploads f[ct] on a new thread. The success callback advances ct and calls upPic again for
     * the next file, so files go strictly one after another and the post waits until the last one
     * answers.
     */
    public void upPic(final File[] f){
        //先逐个上传图片，全部上传后再提交
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpPostFujian.getPost(f[ct].getAbsoluteFile(),new HttpPostFujian.uploadSuccess(){

                    @Override
                    public void success(String str) {

                        try {
                            JSONObject  jsonObject = new JSONObject(str);
                            // Ids are kept only when the reply's flage field is "1"; a failed or
                            // unparsable reply still moves on to the next file.
                            if(jsonObject.getString("flage").equals("1")){
                                JSONArray jsonAttachArray = jsonObject.getJSONArray("id");
                                for (int i = 0;i<jsonAttachArray.length();i++){
                                    imgUrl =  jsonAttachArray.getString(i);
                                    imgid.add(imgUrl);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // For example, with 3 files the callbacks for ct 0 and 1 start the next
                        // upload, and the callback for ct 2 ends the chain.
                        if(ct+1<f.length){ct++;upPic(f);}else{
                            // Joins the ids without brackets or spaces: ["a1", "b2"] prints as
                            // "[a1, b2]", becomes "[a1,b2]" and then "a1,b2". With no ids, "[]"
                            // gives "".
                            imgUrl=imgid.toString().replace(" ","").substring(1,imgid.toString().replace(" ","").length()-1);
                            // submit touches views and starts a network call, so it is posted
                            // through the handler instead of running on the upload thread.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    submit();
                                    // Clearing after submit has read imgUrl means a retry after a
                                    // rejected post uploads again and collects ids from scratch.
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
     * Created together with the fragment, so posted runnables run on the looper of the thread that
     * built it.
     */
    private final Handler handler=new Handler();
    @Override
    protected void initTitle() {
        this.setTitleText("新建话题");
        this.setTitleBtn("发布");
    }


    @Override
    protected void initView(View v) {
        mTxt02 = (EditText) v.findViewById(R.id.txt02);
        path = getActivity().getIntent().getStringExtra("path");
        mUri = getActivity().getIntent().getParcelableExtra("uri");
        String type = getActivity().getIntent().getStringExtra("type");
        picContent = (LinearLayout) v.findViewById(R.id.picContent);
        opt_kind_name = (TextView) v.findViewById(R.id.opt_kind_name);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.pic_add_btn, null);
        ImageView c = (ImageView) view.findViewById(R.id.tianjiatupian);
        c.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The count includes the add button itself, so at most nine pictures can be
                // attached through this button.
                if(picContent.getChildCount()==10){
                    ToastManager.getInstance(getActivity()).showText("不能再添加图片");
                    return;
                }
                showPicturePicker(getActivity());
            }
        });
        // Runs the picture passed in by the launching screen through the picker-result path: -1
        // equals Activity.RESULT_OK, "xiangji" loads the camera file, and any other type decodes
        // mUri.
        if ("xiangji".equals(type)) {
            onActivityResult(0, -1, null);
        } else {
            onActivityResult(1, -1, null);
        }
        // The button is inserted at index 0, and pictures are later inserted at index 0 as well,
        // so the button stays after all thumbnails.
        picContent.addView(view, 0);
        v.findViewById(R.id.opt_kind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category sheet opens only once a list response has filled map; before that,
                // taps do nothing.
                if (map != null && map.size() > 0) {
                    new ActionSheetDialog(getActivity())
                            .builder().setTitle("请选择模块")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItemList(map)
                            .show();
                }
            }
        });

        //加载话题分类
        getKindList();

    }

    private void getKindList() {

        // The reply comes back to onNetEnd under the id "list".
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.topicKindAllList(getActivity()),
                "list", this);
    }

    //提交
    private void submit() {
        String content = mTxt02.getText().toString().trim();
        // Sends the current text, the chosen category and imgUrl, which is the joined id list
        // after uploads or "" when the folder was empty.
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common_post, MyNetRequestConfig.topicAdd(getActivity(),kindId,content,imgUrl),
                "submit", this);
    }

    @Override
    public void onNetEnd(String id, int type, NetResponse netResponse) {
        // Only a type of 1 is handled here for each id; every response still reaches the base
        // class at the end.
        if ("submit".equals(id) && 1 == type) {
            try {
                String json = netResponse.body.toString();
                JSONObject j = new JSONObject(json);
                if (j.getInt("flag") == 1) {
                    ToastManager.getInstance(getActivity()).showText("话题发布成功");
                    // On success the activity closes, and the shared update flag makes
                    // ListTopicOptFragment reload its list when it resumes.
                    getActivity().finish();
                  AppShare.setTopicUpdate(getActivity(),true);
                } else {
                    // On a rejected post, the dialog opened for uploading is closed and the
                    // server's msg is shown.
                    closeProgress();
                    String msg = j.getString("msg");
                    ToastManager.getInstance(getActivity()).showText(msg);
                }

            } catch (JSONException e) {
                closeProgress();
                ToastManager.getInstance(getActivity()).showText("话题发布失败");
                e.printStackTrace();
            }

        }


        if ("list".equals(id) && 1 == type) {

            String json = netResponse.body.toString();

            try {

                JSONObject j = new JSONObject(json);
                int flag = j.getInt("flag");
                if (flag == 1) {
                    ArrayList<TopicKindBean.Item> list = new ArrayList<TopicKindBean.Item>();
                    list = TopicKindBean.parseArrayJson(json);
                    // map is replaced, not merged, on each successful list response.
                    map = new HashMap<String, ActionSheetDialog.OnSheetItemClickListener>();
                    for (int i = 0; i < list.size(); i++) {
                        final String kind_name = list.get(i).name;
                        final String kind_id = list.get(i).id;
                        ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Each listener holds its own id and name, so picking an entry
                                // sets both kindId and the shown label.
                                kindId = kind_id;
                                opt_kind_name.setText(kind_name);

                            }
                        };
                        map.put(kind_name, listener);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The base class receives every response, handled here or not.
        super.onNetEnd(id, type, netResponse);
    }


    //添加一个选择图片--来源
    public void showPicturePicker(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context,
                        R.style.Theme_Default_AlertDialog));
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case TAKE_PICTURE:
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes the full-size shot to a fixed image.jpg at the
                                // storage root, which the TAKE_PICTURE branch reads back; each
                                // shot overwrites the last.
                                Uri imageUri = Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(), "image.jpg"));
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        imageUri);
                                startActivityForResult(openCameraIntent,
                                        0);
                                break;

                            case CHOOSE_PICTURE:
                                Intent openAlbumIntent = new Intent(
                                        Intent.ACTION_GET_CONTENT);
                                openAlbumIntent.setType("image/*");
                                startActivityForResult(openAlbumIntent,
                                        1);
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera or album pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE: {
                    showProgress();
                    new AsyncTask<Void, Void, Void>() {

                        private Bitmap newBitmap;

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Decoding happens off the main thread; decodeFile returns null if the
                            // file is missing.
                            newBitmap = decodeFile(new File(Environment
                                    .getExternalStorageDirectory() + "/image.jpg"));
                            return null;
                        }

                        @Override
                        protected void onPostExecute(final Void result) {
                            final View v = LayoutInflater.from(getActivity())
                                    .inflate(R.layout.pic_add, null);
                            ImageView c = (ImageView) v
                                    .findViewById(R.id.pic);
                            c.setImageBitmap(newBitmap);
                            // The millisecond timestamp serves as both the saved file name and the
                            // view tag, so the delete handler can find the file again.
                            final String picName = String.valueOf(System.currentTimeMillis());
                            ImageTools.savePhotoToSDCard(newBitmap, Environment
                                    .getExternalStorageDirectory().getAbsolutePath()
                                    + "/wjb/", picName);

                            c.setTag(picName);
                            c.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    final String name = (String) arg0.getTag();
                                    new AlertDialog.Builder(
                                            new ContextThemeWrapper(getActivity(),
                                                    R.style.Theme_Default_AlertDialog))
                                            .setNegativeButton(
                                                    "删除",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                            // Removing only the thumbnail would still let the
                                                            // picture be uploaded, so the staged file is deleted
                                                            // too; its path adds ".png" to the tag.
                                                            picContent.removeView(v);
                                                            File newFile = new File(Environment
                                                                    .getExternalStorageDirectory().getAbsolutePath()
                                                                    + "/wjb/"
                                                                    + name + ".png");
                                                            delete(newFile);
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
                                // 照片的原始资源地址
                                Uri originalUri;
                                // mUri is used once and then set to null, so the next album pick
                                // reads data.getData().
                                if (mUri != null) {
                                    originalUri = mUri;
                                    mUri = null;
                                } else {
                                    originalUri = data.getData();
                                }
                                Bitmap photo = MediaStore.Images.Media.getBitmap(
                                        resolver, originalUri);// 使用ContentProvider通过URI获取原始图片

                                if (photo != null) {

                                    int width_tmp = photo.getWidth();
                                    int height_tmp = photo.getHeight();
                                    int scale = 1;
                                    while (true) {
                                        // For example, a 4000x3000 photo becomes 2000x1500 with
                                        // scale 2, then 1000x750 with scale 4, which fits 1200, so
                                        // inSampleSize is 4.
                                        if (width_tmp > MAX_PIXLS || height_tmp > MAX_PIXLS) {
                                            width_tmp /= 2;
                                            height_tmp /= 2;
                                            scale *= 2;
                                        } else {
                                            break;
                                        }
                                    }
                                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                                    o2.inSampleSize = scale;
                                    // Re-encodes the full bitmap as PNG in memory (PNG ignores the
                                    // quality value) and decodes it again with the sample size,
                                    // keeping only the reduced copy.
                                    smallBitmap = BitmapFactory.decodeStream(Bitmap2InputStream(photo, 30), null, o2);

                                    return null;
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // When decoding fails, smallBitmap stays null and onPostExecute still
                            // adds a thumbnail view.
                            return null;

                        }

                        @Override
                        protected void onPostExecute(final Void result) {
                            final View v = LayoutInflater.from(getActivity())
                                    .inflate(R.layout.pic_add, null);
                            ImageView c = (ImageView) v
                                    .findViewById(R.id.pic);
                            c.setImageBitmap(smallBitmap);
                            final String picName = String.valueOf(System.currentTimeMillis());
                            ImageTools.savePhotoToSDCard(smallBitmap, Environment
                                    .getExternalStorageDirectory().getAbsolutePath()
                                    + "/wjb/", picName);

                            c.setTag(picName);
                            c.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    final String name = (String) arg0.getTag();
                                    new AlertDialog.Builder(
                                            new ContextThemeWrapper(getActivity(),
                                                    R.style.Theme_Default_AlertDialog))
                                            .setNegativeButton(
                                                    "删除",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                            picContent.removeView(v);
                                                            File newFile = new File(Environment
                                                                    .getExternalStorageDirectory().getAbsolutePath()
                                                                    + "/wjb/"
                                                                    + name + ".png");
                                                            delete(newFile);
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
                }


            }
        }
    }

    protected void closeProgress() {
        if (p != null && p.isShowing())
            p.dismiss();
    }

    protected void showProgress() {
        // When a dialog is already showing, only its content is reset, so repeated calls never
        // stack dialogs.
        if (p != null && p.isShowing())
            p.setContentView(R.layout.progress_overlay);
        else {
            // Created non-cancelable, so the back key cannot dismiss it; only closeProgress or
            // leaving the screen ends it.
            p = ProgressDialog.show(getActivity(), null, null, false, false);
            p.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (KeyEvent.ACTION_UP == event.getAction()) {

                    }
                    return false;
                }
            });
            p.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                }
            });
            p.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                }
            });
            p.setContentView(R.layout.progress_overlay);
        }
    }

    /**
     * 按采样率解码图片文件，使宽高不超过 MAX_PIXLS
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale = 1;

            while (true) {
                if (width_tmp > MAX_PIXLS || height_tmp > MAX_PIXLS) {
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
            // A fresh stream is opened for the real decode because the first stream was read by
            // the bounds pass.
            b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
            return b;
        } catch (FileNotFoundException e) {
        }
        // Reached only when the file was not found, so the result is null.
        return b;
    }

    public InputStream Bitmap2InputStream(Bitmap bm, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes the bitmap as PNG bytes in memory and wraps them for BitmapFactory.decodeStream.
        bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }

    @Override
    public void onDestroy() {
        // Deleting the staging folder here means pictures from this screen never carry over into
        // the next post's upload.
        File newFile = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/wjb/");
        delete(newFile);
        super.onDestroy();
    }

    /**
     * Deletes a file or a whole folder tree depth-first, children before their folder, since
     * File.delete does not remove a non-empty directory; a path that does not exist matches
     * neither branch and is left alone.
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

}
