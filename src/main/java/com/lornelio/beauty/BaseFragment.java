/*
 * Base fragment that gives subclasses a shared setup and a set of helpers. onCreate registers the
 * fragment with CoreManager and creates its handler, and onCreateView inflates the layout from
 * getLayoutResId, sets up a toolbar if the layout has one, then calls initViews. The rest are
 * helpers for the loading HUD, tips, a reused custom toast, the soft keyboard, JSON and the
 * account held by AccountCore. onDestroy hides the HUD and unregisters, and onLogin passes a
 * successful login to the onLoginSucceed hook.
 */
package com.lornelio.beauty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.framework.base.ConnectivityCore;
import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.base.IConnectivityClient;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.tools.NetworkUtils;
import com.allen.framework.tools.SafeDispatchHandler;
import com.allen.framework.tools.UIHelper;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.IAccountClient;
import com.lornelio.beauty.service.account.model.UserInfo;
import com.google.gson.reflect.TypeToken;

public abstract class BaseFragment extends Fragment {
    protected static final int OK = 0;
    /**
     * Static, so it holds the simple class name of whichever fragment was attached last, not of
     * this instance.
     */
    public static String TAG = "";
    protected static int FRAGMENT_DELAYED = 20;

    /**
     * Set in onAttach; the HUD and tip helpers use it, so they need the fragment to be attached.
     */
    protected Activity mContext;
    protected View mRoot;
    protected ToolBar mToobar;
    protected Toast mToast;
    protected SafeDispatchHandler mHandler;

    public SafeDispatchHandler getHandler() {
        return mHandler;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TAG = getClass().getSimpleName();
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager.addClient(this);
        mHandler = new SafeDispatchHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 or less inflates nothing, leaving mRoot null, so initViews is not
        // called and this returns null.
        int resId = getLayoutResId();
        if (resId > 0) {
            mRoot = inflater.inflate(resId, container, false);
        }
        if (mRoot != null) {
            // The toolbar is optional: only a layout with a view of id toolbar gets initToolbar
            // called, and that view must be a ToolBar.
            View view = mRoot.findViewById(R.id.toolbar);
            if (view != null) {
                mToobar = (ToolBar) view;
                initToolbar(mToobar);
                UIHelper.applyFont(mToobar);
            }

            initViews(mRoot);

        }
        // Reapplies the font to the whole root after each global layout, so views added later get
        // it too.
        UIHelper.addOnGlobalLayoutListener(mRoot, new UIHelper.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout(View view) {
                BaseFragment.this.applyFont(mRoot);
            }
        });
        return mRoot;
    }

    protected void showErrorTips(String info) {
        SVProgressHUD.showErrorWithStatus(mContext, info);
    }

    protected void showSuccessTips(String info) {
        SVProgressHUD.showSuccessWithStatus(mContext, info, SVProgressHUD.SVProgressHUDMaskType.None);
    }

    protected boolean isShowLoading() {
        return SVProgressHUD.isShowing(mContext);
    }

    protected void showLoading() {
        showLoading(getString(R.string.loading_text));
    }

    protected void showLoading(String msg) {
        SVProgressHUD.showWithStatus(mContext, msg);
        // The HUD view is created by showWithStatus, so its font can only be set after that call.
        UIHelper.applyFont(SVProgressHUD.getView(mContext));
    }

    protected void hideLoading() {
        if (SVProgressHUD.isShowing(mContext)) {
            SVProgressHUD.dismiss(mContext);
        }
    }

    protected void hideToolbar() {
        mToobar.setVisibility(View.GONE);
    }

    protected View findViewById(int resId) {
        return mRoot != null ? mRoot.findViewById(resId) : null;
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkStrictlyAvailable(getActivity());
    }

    /**
     * A user counts as logged in when AccountCore holds a non-empty username.
     */
    protected boolean isLogin() {
        return !FP.empty(CoreManager.getCore(AccountCore.class).getUsername());
    }

    protected String getUserName() {
        return CoreManager.getCore(AccountCore.class).getUsername();
    }

    /**
     * Reads user_id straight from the user info, so it needs AccountCore to hold one; isBuyer
     * checks for null first.
     */
    protected String getUserId() {
        return CoreManager.getCore(AccountCore.class).getUserInfo().user_id;
    }

    protected UserInfo getUserInfo() {
        return CoreManager.getCore(AccountCore.class).getUserInfo();
    }

    protected boolean isBuyer() {
        // The account is a buyer only when is_buyer is the string "2".
        return getUserInfo() != null && "2".equals(getUserInfo().is_buyer);
    }

    abstract protected void initToolbar(ToolBar toolbar);

    abstract protected void initViews(View rootView);

    public abstract int getLayoutResId();

    public void applyFont(View view) {
        UIHelper.applyFont(view, getHandler());
    }

    /**
     * Text that FP.empty rejects shows nothing. The first call builds one centered short Toast
     * from toast_layout and later calls reuse it, so a new text replaces the old one instead of
     * stacking toasts.
     */
    protected void toast(String text) {
        if (!FP.empty(text)) {
            if (mToast == null) {
                mToast = new Toast(getActivity().getApplicationContext());
                mToast.setDuration(Toast.LENGTH_SHORT);
                View content = View.inflate(getActivity(), R.layout.toast_layout, null);
                mToast.setView(content);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            }
            TextView textView = (TextView) mToast.getView().findViewById(android.R.id.message);
            // The text is padded with three spaces on each side inside the layout's message view.
            textView.setText("   " + text + "   ");
            UIHelper.applyFont(textView);
            mToast.show();
        }
    }

    /**
     * Empty hook that CoreManager calls with the old and new connectivity states; subclasses
     * override it.
     */
    @CoreEvent(coreClientClass = IConnectivityClient.class)
    public void onConnectivityChange(ConnectivityCore.ConnectivityState previousState,
            ConnectivityCore.ConnectivityState currentState) {
    }

    /**
     * Final so every fragment handles login the same way; only result 0 reaches onLoginSucceed,
     * other results are just logged.
     */
    @CoreEvent(coreClientClass = IAccountClient.class)
    public final void onLogin(int result, String msg) {
        MLog.debug("BaseFragment", "result=%d,msg=%s", result, msg);
        if (result == 0) {
            onLoginSucceed();
        }
    }

    protected void onLoginSucceed() {
    }

    protected void finishActivity() {
        if (null != getActivity()) {
            getActivity().finish();
        }
    }

    /**
     * Posts on this fragment's handler, finishing the host activity 3000 ms later if it is still
     * attached then.
     */
    protected void finishActivityDelayed() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivity();
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        // The HUD is hidden while mContext is still set, and the fragment leaves CoreManager after
        // super returns.
        hideLoading();
        super.onDestroy();
        CoreManager.removeClient(this);
    }

    protected void showSoftInput(EditText et) {
        InputMethodManager im = ((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        im.showSoftInput(et, 0);
    }

    /**
     * Hides the keyboard through the window token of the activity's focused view, so nothing
     * happens when no view has focus.
     */
    protected void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected String toJson(Object object) {
        return JsonParser.toJson(object);
    }

    protected <T> T fromJson(String json, Class<T> cls) {
        return JsonParser.parseJsonObject(json, cls);
    }

    protected <T> T fromJson(String json, TypeToken<T> cls) {
        return JsonParser.parseJson(json, cls);
    }

    /**
     * Reads the "json" string from the fragment arguments, so the fragment must be created with
     * arguments.
     */
    protected String getJsonString() {
        return getArguments().getString("json");
    }
}
