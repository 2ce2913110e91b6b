/*
 * Screen for changing the signed-in user's password. Submit runs updata, which checks the fields
 * in a fixed order. Only when every check passes does it send an HttpUserUpDateRequest through
 * HttpService, with this activity as its callback. The request copies the stored Person's fields
 * and carries the new password passed through IasEncrypMD5.eccrypt. onResult closes the progress
 * dialog; on code 0 it saves the new password as the stored login password and finishes. httpReq
 * is kept so that onDestroy can cancel a request that has not been cancelled yet.
 */
package com.android.quliuliu.ui.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.update.HttpUserUpDateRequest;
import com.android.quliuliu.data.http.imp.user.update.bean.UserUpDateBean;
import com.android.quliuliu.data.utils.IasEncrypMD5;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.utils.LogUtil;
import com.android.quliuliu.utils.ToastUtil;
import com.android.quliuliu.utils.Utils;

import java.security.NoSuchAlgorithmException;

public class UpdatePassWordActivity extends BaseActivity implements View.OnClickListener, HttpCallback
{
    //原来的密码
    private EditText oldPasswordEt;

    //新密码
    private EditText newPasswordEt;

    //重新输入的密码
    private EditText confirmPasswordEt;

    //提交
    private Button submit;

    /**
     * The last request sent; it stays null until a submit passes validation.
     */
    private HttpReq httpReq;

    //提示
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.updatepassword_activity_layout);

        initView();
    }

    private void initView()
    {
        //密码输入框
        oldPasswordEt = (EditText) findViewById(R.id.p1);
        newPasswordEt = (EditText) findViewById(R.id.p2);
        confirmPasswordEt = (EditText) findViewById(R.id.p3);

        //返回
        findViewById(R.id.back).setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        dialog = new ProgressDialog(this);
        // Taps outside the dialog do not close it, so the user cannot start another submit while a
        // request is pending.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请稍后...");
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. The user must be
     * logged in. The trimmed old password must be non-empty and not "未知". The same holds for the
     * new password. The confirmation must equal the new password. Finally, the old password must
     * equal the one saved in preferences. Example: saved "123456", old "123456 ", new "abc",
     * confirm "abc" passes, because trim removes the trailing space.
     */
    private void updata()
    {
        LogUtil.debug("updata");
        CarApplication carApplication = (CarApplication) getApplication();
        // The logged-in user comes from the application object; null means nobody has logged in.
        Person person = carApplication.getPerson();

        if (person == null)
        {
            ToastUtil.show(this, "用户没有登录");
        }
        else
        {
            String oldpassword = oldPasswordEt.getText().toString().trim();
            if (TextUtils.isEmpty(oldpassword) || "未知".equals(oldpassword))
            {
                ToastUtil.show(this, "旧密码为空");
            }
            else
            {
                String newpassword = newPasswordEt.getText().toString().trim();

                if (TextUtils.isEmpty(newpassword) || "未知".equals(newpassword))
                {
                    ToastUtil.show(this, "新密码为空");
                }
                else
                {
                    String renewpassword = confirmPasswordEt.getText().toString().trim();
                    // The confirmation is also trimmed, so "abc" and " abc" count as equal.
                    if (!newpassword.equals(renewpassword))
                    {
                        ToastUtil.show(this, "两次新密码输入不一致");
                    }
                    else if (!oldpassword.equals(Utils.getPassWordPreference(this)))
                    {
                        //旧密码须与登录时保存的密码一致
                        ToastUtil.show(this, "旧密码错误");
                    }
                    else
                    {
                        if (dialog != null && !dialog.isShowing())
                        {
                            dialog.show();
                        }
                        try
                        {
                            // The ID and the sexual value are turned into strings with + "". The
                            // other profile fields are copied from person, so only the password
                            // changes.
                            UserUpDateBean bean = new UserUpDateBean(person.getId() + "", person.getMobile(),
                                    person.getUsername(), IasEncrypMD5.eccrypt(newpassword), person.getPicture(),
                                    person.getNickname() + "", person.getAddress(), person.getEmail(),
                                    person.getDriversLicense(), person.getDrivingLicense(), person.getSexual() + "");
                            httpReq = new HttpUserUpDateRequest(bean, this);
                            // Sent at once; the result comes back through onResult on this
                            // activity.
                            HttpService.getInstance().addImmediateReq(httpReq);
                        }
                        catch (NoSuchAlgorithmException e)
                        {
                            // If eccrypt throws, the request is not built or sent.
                            e.printStackTrace();
                        }
                    }

                }

            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                updata();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels a request that has not been cancelled, so the callback does not land on a
        // destroyed activity.
        if (httpReq != null && !httpReq.isCancelled())
        {
            HttpService.getInstance().cancelReq(httpReq);
        }

        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onResult(Object object)
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }

        // A null result is ignored; the dialog has already been closed above.
        ResponseData data = (ResponseData) object;
        if (data != null)
        {
            switch (data.getCode())
            {
                case 0:
                    //修改了密码
                    Utils.setPassWordPreferences(this, newPasswordEt.getText().toString().trim());
                    ToastUtil.show(this, "修改成功");
                    finish();
                    break;
                // Code 1 shows the server's message, or a generic "busy, try later" text when that
                // message is empty. Any other code is ignored silently.
                case 1:
                    if (TextUtils.isEmpty(data.getMessage()))
                    {
                        ToastUtil.show(this, "系统忙，请稍后重试");
                    }
                    else
                    {
                        ToastUtil.show(this, data.getMessage());
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
