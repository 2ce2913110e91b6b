/*
 * Settings screen that runs a two-step sign-out. The exit button opens a dialog that offers to
 * leave either the account or the whole app. Either choice records the mode in type and opens a
 * yes/no confirmation, whose ok button then acts on that stored mode. The same onClick also opens
 * the about and change-password screens. The switch starts from Utils.isBottonVisible and reports
 * each change to Utils.setButtonVisible. mActivity, captured in onAttach, is the context for the
 * dialogs, the service stop and the preference writes, so every handler relies on it being set
 * first.
 */
package com.android.quliuliu.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.quliuliu.R;
import com.android.quliuliu.service.MessageService;
import com.android.quliuliu.ui.login.LoginActivity;
import com.android.quliuliu.ui.view.SwitchView;
import com.android.quliuliu.utils.Utils;

public class SettingFragment extends Fragment implements View.OnClickListener, SwitchView.OnSwitchChangedListener
{
    /**
     * Bound in onCreateView; its listener is this fragment, so status changes arrive in
     * onSwitchChanged.
     */
    private SwitchView locationSwitchView;

    //登出
    private Button exit;

    //确认退出对话框
    private Dialog confirmDialog;

    //退出对话框
    private Dialog exitDialog;

    /**
     * Host activity stored in onAttach; it is used as the context when the dialogs are built, when
     * MessageService is stopped and when the preferences are written.
     */
    private Activity mActivity;

    //退出类型
    //0标示退出APP
    //1标示退出用户
    private int type = 0;

    /**
     * Attaches an empty Bundle, so getArguments() returns non-null even though nothing reads it
     * here.
     */
    public static SettingFragment newInstance()
    {
        SettingFragment fragment = new SettingFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The fragment lifecycle calls onAttach before onCreateView, so mActivity is already set
        // when the dialogs are inflated.
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.setting_fragment_layout, null);

        view.findViewById(R.id.exit).setOnClickListener(this);
        view.findViewById(R.id.about).setOnClickListener(this);

        //修改密码
        view.findViewById(R.id.update_password).setOnClickListener(this);

        locationSwitchView = (SwitchView) view.findViewById(R.id.location_switch);
        locationSwitchView.setOnSwitchChangedListener(this);
        // The initial switch state comes from the stored preference, so the switch matches the
        // saved setting each time the view is rebuilt.
        locationSwitchView.setStatus(Utils.isBottonVisible(mActivity));

        //创建弹窗
        View confirmView = View.inflate(mActivity, R.layout.exit_layout, null);
        //YES
        confirmView.findViewById(R.id.ok).setOnClickListener(this);
        //NO
        confirmView.findViewById(R.id.cancel).setOnClickListener(this);
        // The confirmation dialog is shared by both exit modes; its ok and cancel buttons route
        // back to onClick, where type decides what ok does.
        confirmDialog = new Dialog(mActivity, R.style.dialog);
        confirmDialog.setContentView(confirmView);

        //退出对话框
        View exitView = View.inflate(mActivity, R.layout.exit_option_layout, null);
        exitView.findViewById(R.id.exit_user).setOnClickListener(this);
        exitView.findViewById(R.id.exit_app).setOnClickListener(this);
        // The first-step dialog; exit_user and exit_app close it and hand over to confirmDialog.
        exitDialog = new Dialog(mActivity, R.style.dialog);
        exitDialog.setContentView(exitView);

        return view;
    }

    @Override
    public void onClick(View v)
    {
        // One handler serves the fragment view and both dialogs, because every clickable view in
        // them was given this listener.
        switch (v.getId())
        {
        //登出
            case R.id.exit_user:
                // Marks the account exit; the value must be set here because ok only reads type
                // and never sees which button chose it.
                type = 1;
                if (exitDialog != null && exitDialog.isShowing())
                {
                    exitDialog.dismiss();
                }
                if (confirmDialog != null && !confirmDialog.isShowing())
                {
                    confirmDialog.show();
                }
                break;

            case R.id.exit_app:
                // Marks the app exit, which is also the field's default value.
                type = 0;
                if (exitDialog != null && exitDialog.isShowing())
                {
                    exitDialog.dismiss();
                }
                if (confirmDialog != null && !confirmDialog.isShowing())
                {
                    confirmDialog.show();
                }
                break;
            // The isShowing checks stop a second show() call when the button is tapped again.
            case R.id.exit:
                if (exitDialog != null && !exitDialog.isShowing())
                {
                    exitDialog.show();
                }
                break;
            //确认
            case R.id.ok:
                if (confirmDialog != null && confirmDialog.isShowing())
                {
                    confirmDialog.dismiss();
                }
                // type 0 ends the app: MessageService is stopped first so it does not keep
                // running, and then the app's own process is killed.
                if (type == 0)
                {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, MessageService.class);
                    mActivity.stopService(intent);
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                }
                else
                {
                    //如果点击退出当前用户
                    //清除密码文件
                    Utils.setPassWordPreferences(mActivity, "unknow");
                    // CLEAR_TOP together with finishing the host activity returns the user to the
                    // login screen. The password preference was overwritten just before this.
                    Intent loginIntent = new Intent();
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    loginIntent.setClass(mActivity, LoginActivity.class);
                    startActivity(loginIntent);
                    mActivity.finish();
                }
                break;

            //取消
            case R.id.cancel:
                if (confirmDialog != null && confirmDialog.isShowing())
                {
                    confirmDialog.dismiss();
                }
                break;

            //关于
            case R.id.about:
                //查看关于
                Intent intent = new Intent();
                intent.setClass(mActivity, AboutActivity.class);
                startActivity(intent);
                break;

            //修改密码
            case R.id.update_password:
                Intent passwordIntent = new Intent();
                passwordIntent.setClass(mActivity, UpdatePassWordActivity.class);
                startActivity(passwordIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Status 0 hides the setting through Utils.setButtonVisible; any other value shows it.
     */
    @Override
    public void onSwitchChanged(SwitchView switchView, int status)
    {
        if (status == 0)
        {
            Utils.setButtonVisible(mActivity, false);
        }
        else
        {
            Utils.setButtonVisible(mActivity, true);
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dismisses any dialog still open so it does not outlive the fragment.
        if(exitDialog != null && exitDialog.isShowing())
        {
            exitDialog.dismiss();
        }
        
        if(confirmDialog != null && confirmDialog.isShowing())
        {
            confirmDialog.dismiss();
        }
        
    }
}
