/*
 * Base for the SDK's dialog fragments. Subclasses name a layout and wire its views in initView,
 * and the base inflates it, blocks cancelling and routes the back key to onKeyDown. It also holds
 * the register flow shared by the registration dialogs: validate the input, call the server, save
 * the credentials and reopen the login dialog. Dialogs are added under their simple class name and
 * removed without state-loss checks.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AnalysisLogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话框基类：按名字加载布局，返回键交给 onKeyDown()
 */
public abstract class BaseDialog extends DialogFragment {

    protected abstract String inflateLayoutName();

    protected abstract void initView(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so taps outside and the back key do not close the dialog. The key
        // listener below handles back instead.
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getIdByLayout(getActivity(), inflateLayoutName()), container, false);
        // initView runs before the view is returned, while getView() is still null, so subclasses
        // must wire listeners through the view argument.
        initView(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // onKeyDown fires only on release, so one press triggers it once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onKeyDown();
                }
                // Both the press and the release of back are consumed, so the dialog never gets
                // default back handling; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return view;
    }

    public void showDialog(Activity activity) {
        // The tag is the simple class name, such as LoginDialog, which is what lookups by tag use.
        // Allowing state loss lets the dialog show even after the activity has saved its state.
        activity.getFragmentManager().beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void dismissDialog() {
        // The isAdded check makes repeated or early calls harmless.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public void onKeyDown() {
    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails with ClassCastException
     * where the result is used.
     */
    protected <T extends View> T find(View view, String id) {
        return view.findViewById(ResourceUtils.getIdById(getActivity(), id));
    }

    /**
     * The text of a field in this dialog's view
     */
    protected String text(String id) {
        // Reads the current view, so it works only after onCreateView has returned, as in click
        // handlers.
        return ((TextView) find(getView(), id)).getText().toString();
    }

    protected void toast(String msg) {
        ToastUtils.showShortToast(getActivity(), msg);
    }

    /**
     * 账号和密码合规时返回 true，否则提示原因
     */
    protected boolean checkInput(String userName, String password) {
        String reason = Utils.checkUserName(getActivity(), userName);
        // An empty reason means the name passed. The name is checked before the password, so only
        // the first problem is shown.
        if (!reason.isEmpty()) {
            toast(reason);
            return false;
        }
        if (!Utils.validatePass(password)) {
            toast(ResourceUtils.getStringByString(getActivity(), "yyj_sdk_password_input_tip"));
            return false;
        }
        return true;
    }

    protected void sendCode(String contact, String codeType) {
        // The country code 86 is fixed, and on failure ToastResult shows the server's message.
        HttpModel.sendPhoneCode(getActivity(), "86", contact, codeType, new ToastResult() {
            @Override
            public void onSuccess(String result) {
                toast(ResourceUtils.getStringByString(getActivity(), "yyj_sdk_code_sent"));
            }
        });
    }

    /**
     * 注册成功后保存账号密码，回到登录框，由登录框的 onShow 自动登录
     */
    protected void register(final String userName, final String password, String code, final String regType) {
        HttpModel.register(getActivity(), userName, password, code, regType, "", "", new ToastResult() {
            @Override
            public void onSuccess(String result) {
                Activity activity = getActivity();
                SPModel.setUserName(activity, userName);
                SPModel.setPassword(activity, password);
                SPModel.setOneRegisterStatus(activity, true);
                try {
                    JSONObject data = new JSONObject().put("eventName", regType);
                    // The event is {eventType: register, data: {eventName: regType}}, so a guest
                    // registration gives eventName try. A JSON error skips only the event, not the
                    // return to login.
                    AnalysisLogUtils.customEvent(new JSONObject().put("eventType", "register").put("data", data), activity, activity);
                } catch (JSONException e) {
                    // 统计事件失败不影响注册流程
                }
                backToLogin();
            }
        });
    }

    protected void backToLogin() {
        // The login dialog is added before this one is dismissed, so one of the two is always
        // present.
        new LoginDialog().showDialog(getActivity());
        dismissDialog();
    }

    /**
     * 请求失败时提示服务器的信息
     */
    protected abstract class ToastResult extends CodeDataResult {
        @Override
        public void onError(int code, String msg, Exception e) {
            // Subclasses supply only onSuccess, and every failure shows the server's message.
            toast(msg);
        }
    }
}
