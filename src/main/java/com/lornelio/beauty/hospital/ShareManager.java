/*
 * Shows a bottom popup with four share buttons and posts the public title, url, conent and
 * iamgeUri fields to the chosen platform through the Umeng social service. Callers set those
 * fields and then call show. A button click maps its view id to a SHARE_MEDIA value kept in
 * shareMedia, builds a controller with UmengUtil.getController, and calls postShare. Sina alone
 * needs an OAuth login first when not yet authenticated, and its share then runs from the auth
 * callback. While the popup is up, the activity window is dimmed, and the dismiss listener
 * restores it.
 */
package com.lornelio.beauty.hospital;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.UIHelper;
import com.lornelio.beauty.R;
import com.umeng.UmengUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.OauthHelper;

public class ShareManager {

    PopupWindow mPopupWindow;

    private Button btnshareqq;// 分享到qq

    private Button btnsharewx;// 分享到微信

    private Button btnsharesina;// 分享到新浪微薄

    private Button btnsharefriendgroup;// 分享到朋友圈

    private ImageView ivdel;// 关闭页面

    /**
     * The platform picked by the last button click; postShare reads it, so it must be set before
     * postShare runs.
     */
    private SHARE_MEDIA shareMedia;

    /**
     * Payload fields are read at click time, so values changed after show still reach the next
     * share.
     */
    public String title;
    public String url;
    public String conent;

    /**
     * Image to attach; postShare skips it when empty.
     */
    public String iamgeUri;

    FragmentActivity mContext;

    View mLayout;

    public ShareManager(FragmentActivity context) {
        mContext = context;
    }

    public void show() {
        // The layout and button listeners are created once, and a non-null mLayout marks that
        // setup is done.
        if (mLayout == null) {
            mLayout = LayoutInflater.from(mContext).inflate(
                    R.layout.share_layout, null);

            btnshareqq = (Button) mLayout.findViewById(R.id.btn_share_qq);

            btnsharewx = (Button) mLayout.findViewById(R.id.btn_share_wx);

            btnsharesina = (Button) mLayout.findViewById(R.id.btn_share_sina);

            btnsharefriendgroup = (Button) mLayout
                    .findViewById(R.id.btn_share_friendgroup);

            ivdel = (ImageView) mLayout.findViewById(R.id.iv_del);

            View.OnClickListener listener = new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Only the four share buttons use this listener; an unmatched id would leave
                    // shareMedia at its previous value.
                    switch (v.getId()) {
                        case R.id.btn_share_qq:
                            shareMedia = SHARE_MEDIA.QQ;
                            break;
                        case R.id.btn_share_wx:

                            shareMedia = SHARE_MEDIA.WEIXIN;
                            break;
                        case R.id.btn_share_sina:
                            shareMedia = SHARE_MEDIA.SINA;
                            break;
                        case R.id.btn_share_friendgroup:

                            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                            break;
                    }

                    // A new controller for each click, carrying the current title, url and content
                    // for the chosen platform.
                    final UMSocialService mController = UmengUtil.getController(
                            mContext, title, null, url, conent, shareMedia);
                    // Only Sina goes through OAuth here; QQ, WeChat and WeChat moments share
                    // straight away.
                    boolean flag = SHARE_MEDIA.SINA.equals(shareMedia);
                    if (flag
                            && !OauthHelper
                            .isAuthenticated(mContext, shareMedia)) {
                        // Sharing waits for onComplete; error and cancel only show a toast and
                        // post nothing.
                        mController.doOauthVerify(mContext, shareMedia,
                                new SocializeListeners.UMAuthListener() {

                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {
                                        Toast.makeText(mContext, "授权开始", 0)
                                                .show();
                                    }

                                    @Override
                                    public void onError(SocializeException e,
                                                        SHARE_MEDIA platform) {
                                        showToast("授权错误");
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onComplete(Bundle value,
                                                           SHARE_MEDIA platform) {
                                        value.getString("uid");
                                        // Sets Sina again because shareMedia is shared state that
                                        // another click may have changed while the login ran.
                                        shareMedia = SHARE_MEDIA.SINA;
                                        postShare(mController);
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        showToast("授权取消");
                                    }
                                });
                        // Returning here keeps the post from running before authorization
                        // completes.
                        return;

                    } else {
                        postShare(mController);
                    }

                }

            };

            btnsharefriendgroup.setOnClickListener(listener);
            btnshareqq.setOnClickListener(listener);
            btnsharesina.setOnClickListener(listener);
            btnsharewx.setOnClickListener(listener);
        }

        ivdel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmiss();
            }
        });


        // The popup is created once and reused; outside touch plus focus lets a tap outside it or
        // the back key dismiss it.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0x4c000000);
            mPopupWindow.setBackgroundDrawable(dw);
            mPopupWindow.setAnimationStyle(R.style.dialog_anim_bottom);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        }
        UIHelper.applyFont(mLayout);
        // Dims the activity to 60% alpha while the popup shows; the dismiss listener sets it back
        // to 1.0.
        dim(0.6f);
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dim(1.0f);
            }
        });

    }

    /**
     * Changes the alpha of the whole activity window, where 1.0 is fully opaque.
     */
    private void dim(float value) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = value;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Does nothing if the popup was never created.
     */
    public void dissmiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Attaches the optional url and image, then posts to the platform held in shareMedia.
     */
    private void postShare(UMSocialService mController) {
        if (!FP.empty(url)) {
            mController.setAppWebSite(url);
        }
        if (!FP.empty(iamgeUri)) {
            mController.setShareImage(new UMImage(mContext, iamgeUri));
        }
        mController.postShare(mContext, shareMedia,
                new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                        showToast("开始分享");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                                           SocializeEntity entity) {
                        MLog.debug(this, "eCode : " + eCode);
                        // Only code 200 counts as success and closes the popup; other codes leave
                        // it open with no message.
                        if (eCode == 200) {
                            showToast("分享成功");
                            if (mContext != null) {
                                dissmiss();
                            }
                        }
                    }
                });
    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
