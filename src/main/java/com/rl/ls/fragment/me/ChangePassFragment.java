/*
 * Runs the change-password screen in two network steps. The get-code button checks the phone
 * number and calls send_code, whose callback starts a 60-second MyCount that keeps the button
 * disabled until it can be pressed again. The confirm button copies every input into this
 * fragment's fields, checks them in a fixed order and, if all pass, calls changePass_submit. That
 * request carries the old and new password with the code and, on success, stores the new password
 * and closes the activity. Both callbacks hand the reply to this fragment's onNetEnd before
 * parsing it.
 */
package com.rl.ls.fragment.me;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassFragment extends AbsTitleNetFragment {
    private TextView getCode;
    private TextView phone;
    private EditText code;
    private EditText pass;
    private EditText pass1;
    private EditText pass2;
    /**
     * Filled by the confirm click and read by changePass_submit when it builds the request, so the
     * submit must follow that click.
     */
    private String pnum;
    private String verifyCode;
    private String oldPass;
    private String newPass;
    private String confirmPass;
    private MyCount mMyCount;

    @Override
    public void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching getCode and
        // getResources after the fragment is gone.
        if (mMyCount != null) {
            mMyCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getTitleView() {
        return R.layout.titlebar_me;
    }

    @Override
    protected int getBodyView() {
        return R.layout.change_pass_fragment;
    }

    @Override
    protected void initView(View v) {
        getCode=(TextView) v.findViewById(R.id.getcode);
        phone=(TextView)v.findViewById(R.id.phone);
        code=(EditText)v.findViewById(R.id.code);
        pass=(EditText)v.findViewById(R.id.pass);
        pass1=(EditText)v.findViewById(R.id.pass1);
        pass2=(EditText)v.findViewById(R.id.pass2);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This local pnum shadows the field, so asking for a code does not change the
                // number later used by the submit.
                String pnum=phone.getText().toString().trim();
                // The phone number is checked only by length: an empty field and anything not
                // exactly 11 characters get different toasts, so a 10-digit entry gets the format
                // message.
                if (pnum.length()==0) {
                    ToastManager.getInstance(getActivity()).showText("请输入您的手机号码");
                } else if (pnum.length()!=11) {
                    ToastManager.getInstance(getActivity()).showText("手机号格式有误，请您核对后重新输入");
                } else {
                  send_code(pnum);
                }
            }
        });
        v.findViewById(R.id.ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pnum=phone.getText().toString().trim();
                verifyCode=code.getText().toString().trim();
                oldPass=pass.getText().toString().trim();
                newPass=pass1.getText().toString().trim();
                confirmPass=pass2.getText().toString().trim();
                // The checks run in order and only the first failure is shown; the request is sent
                // only when all seven pass.
                if (pnum.length()==0) {
                    ToastManager.getInstance(getActivity()).showText("请输入您的手机号码");
                } else if (pnum.length()!=11) {
                    ToastManager.getInstance(getActivity()).showText("手机号格式有误，请您核对后重新输入");
                } else if (verifyCode.length()==0) {
                    ToastManager.getInstance(getActivity()).showText("请输入收到的短信验证码");
                } else if (oldPass.length()==0) {
                    ToastManager.getInstance(getActivity()).showText("请输入原登录密码");
                } else if (newPass.length()==0) {
                    ToastManager.getInstance(getActivity()).showText("请设置您的登录密码");
                }else if (!newPass.matches("[A-Za-z0-9]{6,20}")) {
                    ToastManager.getInstance(getActivity()).showText("密码格式有误，请您重新输入");
                }else if (!newPass.equals(confirmPass)) {
                    ToastManager.getInstance(getActivity()).showText("两次输入的密码不一致，请您确认后重新输入");
                } else {
                  changePass_submit(oldPass,newPass,verifyCode);
                }
            }
        });
        // The phone field starts with the stored account value.
        phone.setText(AccountShare.getAccount(getActivity()));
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
        setTitleText("修改密码");
    }

    String securityCode;
    /**
     * The phone parameter shadows the view field of the same name; the request carries only this
     * number.
     */
    public void send_code(String phone) {
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
                MyNetRequestConfig.change_send_code(getActivity(), phone), "changePass_send_code", new NetCallBack() {
            @Override
            public void onNetStart(String id) {

            }

            @Override
            public void onNetNoStart(String id) {

            }

            @Override
            public void onNetEnd(String id, int type, NetResponse netResponse) {
                // Each reply, whatever its type, goes to the fragment's onNetEnd before the
                // handling below.
                ChangePassFragment.this.onNetEnd(id, type, netResponse);
                // A reply that arrives after the user has left the screen is dropped.
                if (1 == type && isAdded()) {
                    String json = netResponse.body.toString();
                    try {
                        JSONObject j = new JSONObject(json);
                        // Only flag 1 counts as sent; any other value shows a failure toast and
                        // leaves the button as it was.
                        int status = j.getInt("flag");
                        if (status==1) {
                            ToastManager.getInstance(getActivity()).showText("发送成功,请注意查收");
                            // The countdown starts only after the server accepts the send. Here
                            // 60000 ms with 1000 ms ticks gives about 60 updates. A countdown from
                            // an earlier send is stopped first, so onDestroy holds the only one.
                            if (mMyCount != null) {
                                mMyCount.cancel();
                            }
                            mMyCount =new MyCount(60000,1000);
                            mMyCount.start();
                        } else {
                            ToastManager.getInstance(getActivity()).showText("验证码发送失败");
                        }
                    } catch (JSONException e) {
                        // A body that can't be parsed or lacks flag shows the generic network
                        // error text.
                        ToastManager.getInstance(getActivity()).showText(R.string.fm_net_call_error);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * securityCode is the code the user typed; the device id, the stored user id and the pnum
     * field are added here, not passed in.
     */
    public void changePass_submit(String oldPassword,String newPassword,String securityCode) {
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
                MyNetRequestConfig.changePass_submit(getActivity(), UtilsGetSbid.getSbId(getActivity()),AccountShare.getUserBean(getActivity()).id,pnum,oldPassword, newPassword,securityCode), "changePass_submit", new NetCallBack() {
            @Override
            public void onNetStart(String id) {

            }

            @Override
            public void onNetNoStart(String id) {

            }

            @Override
            public void onNetEnd(String id, int type, NetResponse netResponse) {
                ChangePassFragment.this.onNetEnd(id, type, netResponse);
                if (1 == type) {
                    String json = netResponse.body.toString();
                    try {
                        JSONObject j = new JSONObject(json);
                        // The flag is read as text and compared with "1", so only that value
                        // counts as success; otherwise the server's msg is shown.
                        String isTrue=j.getString("flag")+"";
                        if ("1".equals(isTrue)) {
                            // the session renewal logs in with the stored password
                            AccountShare.setPsw(getActivity(), newPassword);
                            getActivity().finish();
                            ToastManager.getInstance(getActivity()).showText("修改密码成功");
                        }else {
                            // If msg is missing, getString throws and the catch below shows the
                            // generic error instead.
                            String info=j.getString("msg")+"";
                            ToastManager.getInstance(getActivity()).showText(info);
                        }
                    } catch (JSONException e) {
                        ToastManager.getInstance(getActivity()).showText(R.string.fm_net_call_error);
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /*** 1.CountDownTimer，为一个抽象类 2.onTick()，用于定时回调，参数是剩余的毫秒数
     * 3.onFinish()，在计时结束时调用 * */
    class MyCount extends CountDownTimer {
        /**
         * Takes the total length and the tick interval in milliseconds; send_code passes 60000 and
         * 1000.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Runs once at the end and makes the button usable again, with the normal resend text
            // and a yellow background.
            getCode.setEnabled(true);
            getCode.setBackgroundColor(getResources().getColor(R.color.yellow));
            getCode.setText(R.string.resend_verification_code_normal);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button disabled and gray and shows whole seconds left: 59000 ms
            // remaining gives 59, since the division drops the remainder.
            getCode.setEnabled(false);
            getCode.setBackgroundColor(getResources().getColor(R.color.gray));
            String tr = getResources().getString(R.string.resend_verification_code, millisUntilFinished / 1000);
            getCode.setText(tr);
        }
    }
}
