/*
 * Runs the "my info" tab. It fills the name, verification badge and user-type label from values
 * cached in AccountShare. Each onResume it checks the session and asks for "meDetail", and
 * onNetEnd dispatches on the request id ("meDetail", "updateHead", "check") to cache the result,
 * show it or end the session. Tapping the avatar starts a chain of steps: a popup, then the camera
 * or the gallery, a temp file, CropImage, then upPic on a worker thread. The handler brings each
 * returned image id back to the fragment's thread, and getPic sends it as "updateHead". The order
 * buttons open LoginAct when userId is empty.
 */
package com.rl.ls.fragment.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.duobao.DbMainFragment;
import com.rl.ls.fragment.duobao.DbMyCenterFragment;
import com.rl.ls.fragment.me.AboutFragment;
import com.rl.ls.fragment.me.HelpFragment;
import com.rl.ls.fragment.me.InfoFragment;
import com.rl.ls.fragment.me.SettingsFragment;
import com.rl.ls.fragment.me.YzListFragment;
import com.rl.ls.fragment.shop.ListEcOrderOverFragment;
import com.rl.ls.fragment.shop.ListEcOrderPayFragment;
import com.rl.ls.fragment.shop.ListEcOrderRefundFragment;
import com.rl.ls.fragment.shop.ListEcOrderUnpayFragment;
import com.rl.ls.fragment.wy.carry.ListAddressMyFragment;
import com.rl.ls.fragment.wy.carry.ListCarryOrderFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.HttpPostFujian;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.utils.UtilsGetSbid;
import com.rl.ls.view.SelectPicPopupWindow;
import com.rl.ls.wavefar.camera.CropImage;
import com.rl.ui.LoginAct;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab5Fragment extends TabContentFragment {

    /**
     * Shown by showProgress and dismissed by closeProgress. closeProgress runs after a successful
     * meDetail response.
     */
    private ProgressDialog progressDialog;

    // 用来保存头像图片，当前为临时存放, 系统不会自动删除
    private File sdcardTempFile;
    // 从相机获得到头像
    private int REQUEST_CODE_INITIAL_PIC_FROM_CAMERA = 1;
    // 从相册获得到头像
    private int REQUEST_CODE_INITIAL_PIC_FROM_GALLERY = 2;
    // 完成截图
    private int REQUEST_CODE_FINISH_PIC = 3;
    /**
     * Avatar view: tapping it opens the photo popup, and both network handlers load the head image
     * into it.
     */
    private ImageView head;
    private TextView name;
    /**
     * Written only by the handler from an upload response id, and read by getPic to build the
     * updateHead request.
     */
    private String imgId;
    private TextView status;
    private TextView userTypeTxt;
    /**
     * Reloaded from AccountShare on every onResume. A null value skips the session check and
     * meDetail, and null or empty makes the order buttons open LoginAct.
     */
    private String userId;
    private View yezhu;

    /**
     * 获取图片file
     */
    private void getFile() {
        // Each call builds a new name from the current millis, such as photo_tmp_<millis>.jpg in
        // the "test" folder. Callers must call it before they use sdcardTempFile.
        File destDir = Environment.getExternalStorageDirectory();
        File imgFile = new File(destDir, "/test/");

        // Creates missing parent folders too, so the later FileOutputStream or camera write has a
        // directory to put the file in.
        if (!imgFile.exists()) {
            imgFile.mkdirs();
        }
        sdcardTempFile = new File(imgFile, "photo_tmp_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // A canceled or failed result skips all three branches and goes straight to the
        // superclass.
        if (resultCode == Activity.RESULT_OK) {
            // The camera already wrote to the sdcardTempFile set in itemsOnClick through
            // EXTRA_OUTPUT, so the crop step reads that same file.
            if (requestCode == REQUEST_CODE_INITIAL_PIC_FROM_CAMERA) {
                // 调用截图Activity
                try {
                    // Asks for a 300 by 300 square crop. photoCrop sets the aspect to 1:1 and
                    // names the same file as both input and output.
                    Intent cropIntent = photoCrop(sdcardTempFile, 300, 300);
                    cropIntent.setClass(getActivity(), CropImage.class);
                    startActivityForResult(cropIntent, REQUEST_CODE_FINISH_PIC);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e){
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_INITIAL_PIC_FROM_GALLERY) {
                // The gallery returns a content Uri, not a path. The path is read from the DATA
                // column of the first row.
                Uri mImageCaptureUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                //好像是android多媒体数据库的封装接口，具体的看Android文档
                Cursor cursor = getActivity().managedQuery(mImageCaptureUri, proj, null, null, null);
                //获得图片路径所在列的索引值
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                //将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                //最后根据索引值获取图片路径
                String path = cursor.getString(column_index);
                // Copies the picked image into a new temp file. Because photoCrop names its input
                // as the output too, the crop writes over the copy and not the gallery file.
                getFile();
                copyFile(path, sdcardTempFile.getAbsolutePath());
                // 调用截图Activity
                try {
                    Intent cropIntent = photoCrop(sdcardTempFile, 300, 300);
                    cropIntent.setClass(getActivity(), CropImage.class);
                    startActivityForResult(cropIntent, REQUEST_CODE_FINISH_PIC);
                } catch (Exception e) {
                    e.printStackTrace();
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_FINISH_PIC) {
                // 储存截图后的图片, 应当发送头像到服务器
                String finish_path = data.getStringExtra("finish_pic_path");
                // finish_path is the file CropImage reports back. Uploading it starts the
                // background chain that ends in getPic.
                upPic(finish_path);
            }
        }
        // The superclass still sees every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Uploads on a new thread so the network call stays off the UI thread. HttpPostFujian.getPost
     * is given the file, a success callback and the "wytx:image" tag.
     */
    public void upPic(String path){
        final File file = new File(path);
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpPostFujian.getPost(file, new HttpPostFujian.uploadSuccess() {
                    @Override
                    public void success(String response) {
                        // Logs the raw upload response under tag "1991" before parsing it.
                        Log.e("1991",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // This response uses the key "flage", not the "flag" read in onNetEnd.
                            // Any value other than "1" ends the upload quietly.
                            if (jsonObject.getString("flage").equals("1")) {
                                // 上传成功
                                // 调用获取头像的接口
                                JSONArray jsonArray = jsonObject.getJSONArray("id");
                                // Each id in the array becomes its own message, so two ids lead to
                                // two updateHead requests, each one with its own id.
                                for (int i = 0;i<jsonArray.length();i++) {
                                    String imgId = jsonArray.getString(i);
                                    // The callback runs off the UI thread, so the id goes through
                                    // the handler before any fragment method runs.
                                    Message msg = new Message();
                                    msg.obj = imgId;
                                    handler.sendMessage(msg);
                                }

                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed, and no failure toast is shown
                            // for it.
                            e.printStackTrace();
                        }
                    }
                },"wytx:image");

            }
        });
        mThread.start();

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * handleMessage sets imgId and calls getPic right away, so imgId matches the request just
     * sent.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            imgId = (String) msg.obj;
            getPic();
        }
    };



    /**
     * 调用图片截图功能
     *
     * @param tempFile 将要被截图的文件
     * @param width    截图的宽度
     * @param height   截图的高度
     */
    public static Intent photoCrop(File tempFile, int width, int height) {
        // No component is set here, so callers must call setClass with CropImage before they start
        // the intent.
        Intent intent = new Intent();
        intent.putExtra("initial_pic_path", tempFile.getAbsolutePath());
        // The output Uri points at the input file, so a finished crop replaces the temp image in
        // place.
        intent.putExtra("output", Uri.fromFile(tempFile));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX and outputY take the caller's size, for example 300 and 300 from
        // onActivityResult.
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        return intent;
    }

    /**
     * Streams oldPath into newPath in 1444-byte chunks. A 3000-byte file is read as 1444, 1444 and
     * then 112, and bytesum prints 1444, 2888 and 3000. A missing source does nothing, and any
     * exception is only printed.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                // read returns -1 at end of file, and byteread limits each write to the bytes that
                // chunk actually filled.
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected int getTitleView() {
        // Layout resource used for the title bar.
        return R.layout.titlebar_main;
    }


    @Override
    protected int getBodyView() {
        // Layout resource used for the tab's body. initView looks up all of its ids.
        return R.layout.tab5_fragment;
    }

    /**
     * Built anew on each avatar tap, and itemsOnClick dismisses it before acting on the chosen
     * button.
     */
    SelectPicPopupWindow menuWindow;
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Dismissing first means the popup closes even when the tap was on neither photo
            // button.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                     // The camera branch makes the temp file before launching, because the capture
                     // writes to it. The gallery branch makes it only when the result comes back.
                     getFile();
                     Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                     intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
                     startActivityForResult(intent, REQUEST_CODE_INITIAL_PIC_FROM_CAMERA);
                     break;
                case R.id.btn_pick_photo:
                     Intent i = new Intent(Intent.ACTION_PICK);
                     // Limits the picker to images, so the result Uri can be resolved through
                     // MediaStore.Images.
                     i.setType("image/*");
                     startActivityForResult(i, REQUEST_CODE_INITIAL_PIC_FROM_GALLERY);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView(View contentView) {
        // Binds every view and listener. Screens open either through Model.startNextAct or through
        // StubActivity with a "fragment" extra holding the fragment's class name.
        head = (ImageView) contentView.findViewById(R.id.head);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
                //显示窗口
                menuWindow.showAtLocation(getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            }
        });

        contentView.findViewById(R.id.pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Model.startNextAct(getActivity(), InfoFragment.class.getName());
            }
        });
        contentView.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Model.startNextAct(getActivity(), AboutFragment.class.getName());
            }
        });
        contentView.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Model.startNextAct(getActivity(), HelpFragment.class.getName());
            }
        });

        contentView.findViewById(R.id.yezhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Model.startNextAct(getActivity(), YzListFragment.class.getName());
            }
        });

        // Opens the DbMyCenterFragment screen without checking login.
        contentView.findViewById(R.id.duobao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StubActivity.class);
                intent.putExtra("fragment", DbMyCenterFragment.class.getName());
                getActivity().startActivity(intent);
            }
        });
        contentView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Model.startNextAct(getActivity(), SettingsFragment.class.getName());
            }
        });

        yezhu = contentView.findViewById(R.id.yezhu);

        name = (TextView) contentView.findViewById(R.id.name);
        status = (TextView) contentView.findViewById(R.id.status);
        userTypeTxt = (TextView) contentView.findViewById(R.id.userType);

        contentView.findViewById(R.id.topTxt01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userId is read when the button is tapped, so it reflects the latest onResume and
                // not the value at initView time.
                if (StringUtils.isNotEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), StubActivity.class);
                    intent.putExtra("fragment", ListEcOrderUnpayFragment.class.getName());
                    getActivity().startActivity(intent);
                } else {
                    Intent i = new Intent(getActivity(), LoginAct.class);
                    startActivity(i);
                }
            }
        });

        contentView.findViewById(R.id.topTxt02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isNotEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), StubActivity.class);
                    intent.putExtra("fragment", ListEcOrderPayFragment.class.getName());
                    getActivity().startActivity(intent);
                } else {
                    Intent i = new Intent(getActivity(), LoginAct.class);
                    startActivity(i);
                }
            }
        });

        contentView.findViewById(R.id.topTxt03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isNotEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), StubActivity.class);
                    intent.putExtra("fragment", ListEcOrderOverFragment.class.getName());
                    getActivity().startActivity(intent);
                } else {
                    Intent i = new Intent(getActivity(), LoginAct.class);
                    startActivity(i);
                }
            }
        });

        contentView.findViewById(R.id.topTxt04).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isNotEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), StubActivity.class);
                    intent.putExtra("fragment", ListEcOrderRefundFragment.class.getName());
                    getActivity().startActivity(intent);
                } else {
                    Intent i = new Intent(getActivity(), LoginAct.class);
                    startActivity(i);
                }
            }
        });

        // The carry-order and address screens open without the login check the order tabs use.
        contentView.findViewById(R.id.superEditView01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StubActivity.class);
                intent.putExtra("fragment", ListCarryOrderFragment.class.getName());
                getActivity().startActivity(intent);
            }
        });

        contentView.findViewById(R.id.address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StubActivity.class);
                intent.putExtra("fragment", ListAddressMyFragment.class.getName());
                getActivity().startActivity(intent);
            }
        });

    }

    @Override
    protected boolean isTouchMaskForNetting() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Shows the cached account values before any network reply, so the header has content at
        // once.
        refreshView();
    }

    /**
     * Reads only cached data: the nickName and status fields and the stored UserBean. That is why
     * onNetEnd saves fields first and then calls this again.
     */
    private void refreshView() {
        String nickName = AccountShare.getFiled(getActivity(), "nickName");
        String username = AccountShare.getUserBean(getActivity()).userName;
        // An empty or missing nickname falls back to the account's userName.
        if(nickName!=null && nickName.length()>0){
            name.setText(nickName);
        }else{
            name.setText(username);
        }


        String userStatus = AccountShare.getFiled(getActivity(), "status");
        // Only a missing status clears the badge. "2" shows yellow in-review text, "1" shows white
        // verified text, and any other value, even an empty string, shows red failed text.
        if(null==userStatus){
            status.setText("");
        }else if(userStatus.equals("2")){
            status.setText("认证中");
            status.setTextColor(getResources().getColor(R.color.yellow));
        }else if(userStatus.equals("1")){
            status.setText("已认证");
            status.setTextColor(getResources().getColor(R.color.white));
        }else {
            status.setText("认证失败");
            status.setTextColor(getResources().getColor(R.color.red));
        }
        String userType = AccountShare.getUserBean(getActivity()).type;
        // Types "1" to "5" map to their labels. Any other value leaves userTypeTxt showing
        // whatever text it had before.
        if("1".equals(userType)){
            userTypeTxt.setText("业主");
        }else if("2".equals(userType)){
            userTypeTxt.setText("租户");
        }else if("3".equals(userType)){
            userTypeTxt.setText("业主家属");
        }else if("4".equals(userType)){
            userTypeTxt.setText("物业管理人员");
        }else if("5".equals(userType)){
            userTypeTxt.setText("维修人员");
        }
    }

    private void getPic(){
        // The reply comes back to onNetEnd under id "updateHead", with this fragment as the
        // callback.
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.updateHead(getActivity(),imgId), "updateHead", Tab5Fragment.this, false, true);
    }

    private void getInfo(){
        // The device id sbid is sent along with userId. Nothing is sent when userId is null.
        String sbid = UtilsGetSbid.getSbId(getActivity());
        if(userId!=null) {
            RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.meDetail(getActivity(), sbid, userId), "meDetail", Tab5Fragment.this, false, true);
        }
    }

    /**
     * 验证sessionId是否有效
     */
    private void check_sessionId(){
        // Sends the stored session id under "check". onNetEnd ends the session only when the flag
        // is -1.
        String confirmKey =  AccountShare.getSessionId(getActivity());
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.check_sessionId(getActivity(),confirmKey), "check", Tab5Fragment.this, false, true);
    }

    @Override
    public void onResume() {
        // Reloads the logged-in id on each resume, so a login done in LoginAct counts on return.
        userId = AccountShare.getUserBean(getActivity()).id;
        if(userId != null){
            check_sessionId();
        }
        // Skips a second meDetail while one is still pending, so quick repeated resumes send only
        // one request.
        if(!isMeDetailing){
            getInfo();
        }

        super.onResume();
    }

    /**
     * Set to true in onNetStart and back to false in onNetEnd for "meDetail", whatever the
     * outcome. It guards onResume against overlapping meDetail calls.
     */
    private boolean isMeDetailing = false;

    @Override
    public void onNetStart(String id) {
        if ("meDetail".equals(id)) {
            isMeDetailing = true;
        }
        super.onNetStart(id);
    }

    @Override
    public void onNetEnd(String id, int type, NetResponse netResponse) {
        // The meDetail flag is cleared before the type check, so a failed call does not block
        // later retries.
        if("meDetail".equals(id)){
            isMeDetailing = false;
            // Only type 1 is parsed. Other types leave the cache and views as they were.
            if (1 == type) {
                try {
                    final String json = netResponse.body.toString();
                    JSONObject object = new JSONObject(json);
                    int flag = object.getInt("flag");
                    // Any flag other than 1, not only -1, refreshes the session and closes the
                    // activity.
                    if(flag == 1){
                        UserBean userBean = new UserBean();
                        JSONObject json01 = object.getJSONObject("resultObj");
                        JSONObject json02 = json01.getJSONObject("user");
                        String nickName = json02.getString("name");
                        String mobile = json02.getString("phone");

                        String status = json02.getString("status");
                        String userType = json02.getString("type");
                        // The value is thrown away, but getString throws JSONException when
                        // "loginName" is missing, and that abandons the whole update.
                        json02.getString("loginName");

                        // nickName and status are the keys refreshView reads back.
                        AccountShare.saveFiled(getActivity(),"nickName", nickName);
                        AccountShare.saveFiled(getActivity(),"mobile",mobile);
                        AccountShare.saveFiled(getActivity(),"type",userType);
                        AccountShare.saveFiled(getActivity(),"status",status);

                        String headUrl = json01.getString("url");
                        AccountShare.saveFiled(getActivity(),"headUrl",headUrl);
                        ImageLoaderHm<View> mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
                        // When DisplayImage returns false, the avatar falls back to the max_img
                        // drawable.
                        if(headUrl!=null && !mImageLoaderHm.DisplayImage(headUrl, head, false)){
                            head.setImageResource(R.drawable.max_img);
                        }

                        closeProgress();
                        // Redraws the header from the values saved just above.
                        refreshView();
                    }else{
                        Model.updateSessionId(getActivity(), true);
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if("updateHead".equals(id)){
            if (1 == type) {
                try {
                    final String json = netResponse.body.toString();
                    JSONObject object = new JSONObject(json);
                    int flag = object.getInt("flag");
                    // Flag 1 shows the new avatar and caches its URL. -1 ends the session like the
                    // other handlers, and any other flag, or bad JSON, shows the failure toast.
                    if(flag == 1){
                        ToastManager.getInstance(getActivity()).showText("头像上传成功");

                        JSONObject json01 = object.getJSONObject("resultObj");
                        String url = json01.getString("url");
                        ImageLoaderHm<View> mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
                        mImageLoaderHm.DisplayImage(url, head, false);
                        AccountShare.saveFiled(getActivity(), "headUrl", url);
                    }else if(flag == -1){
                        Model.updateSessionId(getActivity(), true);
                        getActivity().finish();
                    }else{
                        ToastManager.getInstance(getActivity()).showText("头像上传失败");
                    }
                } catch (JSONException e) {
                    ToastManager.getInstance(getActivity()).showText("头像上传失败");
                    e.printStackTrace();
                }
            }
        }
        // This is a separate if and not an else-if, but the ids are different strings, so at most
        // one branch runs. A flag other than -1 is ignored.
        if("check".equals(id)){
            if (1 == type) {
                final String json = netResponse.body.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    int flag = object.getInt("flag");
                    if(flag == -1){
                        Model.updateSessionId(getActivity(), true);
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The base class is notified after the handling here, for every id.
        super.onNetEnd(id, type, netResponse);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getTitleBarType() {
        return 7;
    }

    @Override
    protected boolean onPageBack() {
        // The listener is optional. Back is reported as handled whether or not one is set.
        if (mOnFragmentListener != null) {
            mOnFragmentListener.onFragmentBack(Tab5Fragment.this);
        }
        return true;
    }

    @Override
    protected boolean onPageNext() {
        // Opens the DbMainFragment screen, then calls pageNextComplete.
        Model.startNextAct(getActivity(), DbMainFragment.class.getName());
        pageNextComplete();
        return true;
    }

    @Override
    protected void initTitle() {
        setTitleText("我的信息");
        // Sets the title text and the ic_me_db image on the title bar button.
        setTitleBtnImg(R.drawable.ic_me_db);
    }

    protected void closeProgress() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgress() {
        // When a dialog is already up, it only resets the overlay layout and does not open a
        // second one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setContentView(R.layout.progress_overlay);
            return;
        }

        // The arguments ask for a non-cancelable dialog with no title or message. The custom
        // layout is put in afterwards.
        progressDialog = ProgressDialog.show(getActivity(), null, null, false, false);

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.ACTION_UP == event.getAction()) {

                }
                // Returning false leaves key events to the dialog's default handling, because this
                // listener does nothing with them.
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
            public void onDismiss(DialogInterface arg0) {

            }
        });

        // The content view must be set after show(), which has already built the dialog's window.
        progressDialog.setContentView(R.layout.progress_overlay);
    }
}
