/*
 * Lets a user send feedback text. setupViews sets the action bar and wires the send button. On
 * click, checkEmpty rejects blank input; otherwise the text, version value, user id and
 * RequestURL.code are POSTed to RequestURL.getOpition() with this fragment as listener. onResponse
 * reads the JSON reply and shows its message. When the fragment is destroyed, its target fragment
 * gets onBackRecoveryView to restore its own action bar.
 */
package com.obmeren.shanxidianli.options.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.file.AppUtil;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.login.UserInfo;
import com.obmeren.shanxidianli.service.DataFormat;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.service.TaskID;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends ParentFragment {
    private Button about_feedback_button;
    private EditText about_feedback_EditText;// 用户意见

    @Override
    protected int getLayoutId()
    {
        return R.layout.about_feedback;
    }

    @Override
    protected void setupViews(View parentView)
    {
        this.getActionBarTitle().setText("意见反馈");
        this.getActionBarRightRelativeLayout().setVisibility(View.GONE);
        // Views must be found here before the click listener can read the text field.
        about_feedback_EditText = (EditText) parentView.findViewById(R.id.about_feedback_EditText);
        about_feedback_button = (Button) parentView.findViewById(R.id.about_feedback_button);
        about_feedback_button.setOnClickListener(onClickListener);
    }

    @Override
    protected void initialized(Bundle savedInstanceState)
    {

    }

    @Override
    public void threadTask()
    {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The target fragment is the one that opened this screen, if any. It is told to restore
        // its action bar title and buttons; with no target, nothing happens.
        ParentFragment parentFragment = (ParentFragment) this.getTargetFragment();
        if (parentFragment != null)
            parentFragment.onBackRecoveryView();
    }

    @Override
    public void onBackRecoveryView()
    {
        // Restores this fragment's own action bar: the fixed app title and a hidden right-hand
        // area.
        getActionBarTitle().setText("晋电在线");
        getActionBarRightRelativeLayout().setVisibility(View.GONE);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.about_feedback_button:
                    // The request is sent only after checkEmpty passes; on blank input it has
                    // already shown its toast.
                    if (checkEmpty())
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        // Trimmed text is sent, so leading and trailing spaces never reach the
                        // server.
                        params.put("opinion", about_feedback_EditText.getText().toString().trim());
                        params.put("versionName", AppUtil.getVersionCode(activity)+"");
                        params.put("frontUserId", UserInfo.userId+"");
                        params.put("code", RequestURL.code);
                        // Sent as a POST under TASK_LOGIN_SIGNIN, the same id onResponse switches
                        // on, with STRING format, so the reply arrives as raw text parsed there.
                        MobileApplication.getInstance().clientTask.executePost(TaskID.TASK_LOGIN_SIGNIN,
                                DataFormat.STRING, RequestURL.getOpition(), params, FeedBackFragment.this);
                    }
                    break;

            }

        }
    };

    private boolean checkEmpty()
    {
        boolean flag = true;
        // Because the text is trimmed first, input of only spaces counts as empty.
        if ("".equals(about_feedback_EditText.getText().toString().trim()))
        {
            showToast("请输入意见！");
            flag = false;
        }
        return flag;
    }

    @Override
    public void onResponse(Object result, Enum<?> reqId)
    {
        super.onResponse(result, reqId);
        // reqId must be a TaskID for the cast; ids other than TASK_LOGIN_SIGNIN do nothing here.
        switch ((TaskID) reqId)
        {
            case TASK_LOGIN_SIGNIN:
                try
                {
                    // The reply must be a JSON object with "message" and "result" strings. Bad
                    // JSON or a missing key throws JSONException, caught below, and no toast
                    // appears.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String message = jsonObject.getString("message");
                    String result_status = jsonObject.getString("result");
                    System.out.println("===="+"jsonObject========"+result.toString());
                    // Both "error" and "success" toast the server's message; any other result
                    // value shows nothing.
                    if ("error".equals(result_status))
                    {
                        showShortToast(message);
                    }
                    else if ("success".equals(result_status))
                    {
                        showShortToast(message);
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

}
