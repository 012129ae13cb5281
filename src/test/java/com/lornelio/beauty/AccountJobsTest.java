/*
 * Drives account and profile flows through the app's screens against the backend object inherited
 * from ScreenTest. The flows are login, registration with an SMS code, password reset, buyer
 * registration, profile edits, settings, feedback, password and phone changes, and logout. Each
 * step types or taps in the current activity, takes the next started activity from the shadow
 * application, and checks the result in the backend store, the account core or the visible views.
 * The helpers open common screens, fill the phone-and-code form, answer a photo pick with a result
 * intent and read the progress HUD's message. Several helpers are package-visible for
 * UserCentreJobsTest.
 */
package com.lornelio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.JsonObject;
import com.lornelio.beauty.account.BuyerInfoCommitSuccessFragment;
import com.lornelio.beauty.account.LoginActivity;
import com.lornelio.beauty.service.account.AccountCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import cn.bmob.sms.BmobSMS;
import cn.jpush.android.api.JPushInterface;

/** Account and profile jobs, each from the tab, row or button that starts it. */
public class AccountJobsTest extends ScreenTest {

    @Test
    public void loginRefusesAWrongPasswordAndTakesTheRightOne() throws Exception {
        me();
        Activity login = started();
        type(login, R.id.et_user, "13800000001");
        type(login, R.id.et_password, "secret2");
        // A wrong password shows the refusal message and leaves the login screen open.
        assertEquals("手机号不存在或密码错误", message(login.findViewById(R.id.btn_login)));
        assertFalse(login.isFinishing());
        type(login, R.id.et_password, "secret1");
        tap(login, R.id.btn_login);
        // The right password starts an activity whose "tag" extra names the profile tab, and the
        // account core then holds user 1.
        assertEquals("tag_profile", next().getStringExtra("tag"));
        assertEquals("1", CoreManager.getCore(AccountCore.class).getUserInfo().user_id);
        // started by another screen, a login answers it with OK
        Activity forResult = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("from", "ContainerActivity")).setup().get();
        // This login was given a "from" extra, so after success it is expected to set RESULT_OK
        // for the screen that started it.
        type(forResult, R.id.et_user, "13800000001");
        type(forResult, R.id.et_password, "secret1");
        tap(forResult, R.id.btn_login);
        assertEquals(Activity.RESULT_OK, shadowOf(forResult).getResultCode());
        // the password goes in a POST's body, not in the address
        assertEquals("POST", methodOf("/app/user_center/login",
                () -> CoreManager.getCore(AccountCore.class).login("13800000001", "secret1")));
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        // fromLogin opens the login screen, taps the given link on it and returns the screen that
        // link starts.
        Activity register = fromLogin(R.id.tv_regist_common);
        phoneAndCode(register, "13900000009", "secret9");
        type(register, R.id.et_nick, "新人");
        tap(register, R.id.btn_ok);
        // The nickname is checked in the backend's users table, on the row found by the new phone
        // number.
        assertEquals("新人", backend.store.find("users", "phone", "13900000009").get("nickname").getAsString());
        assertEquals("POST", methodOf("/app/user_center/register_common",
                () -> CoreManager.getCore(AccountCore.class).register("13900000010", "secret10", "又一人")));
    }

    @Test
    public void findPasswordWithTheSmsCode() throws Exception {
        Activity find = fromLogin(R.id.tv_forgot);
        phoneAndCode(find, "13800000001", "fresh1");
        // Advances main-looper time by 61 s so the countdown started by the first code request has
        // ended and the button can be tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        tap(find, R.id.tv_get_phone_code);
        TextView code = (TextView) find.findViewById(R.id.tv_get_phone_code);
        // While counting down, the button shows digits followed by "s" and cannot be clicked.
        assertTrue("a second code counts down again", code.getText().toString().matches("\\d+s"));
        assertFalse(code.isClickable());
        type(find, R.id.et_sms, BmobSMS.sentCode("13800000001"));
        StartTest.settle();
        type(find, R.id.et_pass_again, "fresh1");
        // a code verified for one number resets no other number's password
        type(find, R.id.et_user, "13800000002");
        tap(find, R.id.btn_ok);
        // User 2 keeps its old password, so the reset was refused for the other number.
        assertEquals("secret2", backend.store.find("users", "user_id", "2").get("password").getAsString());
        type(find, R.id.et_user, "13800000001");
        // Back on the verified number, the same form now resets user 1's password.
        tap(find, R.id.btn_ok);
        assertEquals("fresh1", user().get("password").getAsString());
    }

    @Test
    public void buyerRegistrationEndsInTheCommitSuccess() throws Exception {
        Activity register = fromLogin(R.id.tv_regist_buyer);
        phoneAndCode(register, "13900000008", "secret8");
        tap(register, R.id.btn_ok);
        Activity base = started();
        type(base, R.id.et_nick, "新买手");
        tap(base, R.id.tv_city);
        confirmArea();
        tap(base, R.id.btn_next);
        Activity kind = started();
        tap(kind, R.id.item_1);
        Activity china = started();
        type(china, R.id.real_name_et, "李四");
        type(china, R.id.id_number_et, "110101199001011234");
        touch(china.findViewById(R.id.identity_img));
        pickPhoto(china);
        View ok = china.findViewById(R.id.btn_ok);
        ((ScrollView) ok.getParent().getParent()).scrollTo(0, ok.getBottom());
        // The scroll above brings the button into the visible part of its scroll view before it is
        // touched.
        touch(ok);
        Activity done = started();
        // The last screen of the flow is expected to host the commit-success fragment.
        assertTrue(fragment(done) instanceof BuyerInfoCommitSuccessFragment);
        tap(done, R.id.btn_user);
        // The nickname typed during registration shows on the me page after the success screen's
        // button is tapped.
        assertEquals("新买手", ((TextView) mine(me()).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void baseInfoSavesAnEditedNickname() throws Exception {
        login("1");
        View mine = mine(me());
        click(mine.findViewById(R.id.layout_info));
        Activity info = started();
        tap(info, R.id.address_layout);
        confirmArea();
        tap(info, R.id.nickname_layout);
        Activity name = started();
        type(name, R.id.et_name, "美美");
        tap(name, R.id.toolbar_right);
        // Saving on the name screen returns to the info screen, and the info screen's own save
        // sends the change to the backend.
        tap(info, R.id.toolbar_right);
        assertEquals("美美", user().get("nickname").getAsString());
        assertEquals("美美", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        // The address text joins the first entries of the area wheels confirmed earlier.
        assertEquals("中国上海上海浦东新区", ((TextView) info.findViewById(R.id.address_tv)).getText().toString());
    }

    @Test
    public void baseInfoUploadsAPortraitFromTheAlbum() throws Exception {
        login("1");
        click(mine(me()).findViewById(R.id.layout_info));
        Activity info = started();
        tap(info, R.id.head_layout);
        pickPhoto(info);
        // The stored portrait path begins with the uploads folder and the user's id, followed by
        // further characters.
        assertTrue(user().get("portrait").getAsString().startsWith("/uploads/portrait/1_"));
        // The address row still has a height after the upload, so the portrait change did not
        // collapse the texts below it.
        assertTrue("the texts under the portrait show", info.findViewById(R.id.address_tv).getHeight() > 0);
    }

    @Test
    public void pushSwitchStopsPush() throws Exception {
        Activity settings = settings();
        // The caches row must be laid out with a height before the rows are tapped.
        assertTrue(settings.findViewById(R.id.tv_caches).getHeight() > 0);
        tap(settings, R.id.rl_message);
        // Tapping the message row is expected to stop push for the app.
        assertTrue(JPushInterface.isPushStopped(settings));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        tap(settings(), R.id.rl_fackback);
        Activity feedback = started();
        type(feedback, R.id.edt_daigou, "很好用");
        tap(feedback, R.id.toolbar_right);
        // The first row of the feedbacks table holds the typed text.
        assertEquals("很好用", backend.store.table("feedbacks").get(0).get("content").getAsString());
    }

    @Test
    public void editPassword() throws Exception {
        tap(settings(), R.id.modify_pwd);
        Activity edit = started();
        type(edit, R.id.et_old, "secret1");
        type(edit, R.id.et_new, "fresh1");
        type(edit, R.id.et_new_re, "fresh2");
        tapText(edit, "确定");
        // The new password and its repeat differ, so the stored password is still the old one.
        assertEquals("a mistyped repeat saves nothing", "secret1", user().get("password").getAsString());
        type(edit, R.id.et_new_re, "fresh1");
        tapText(edit, "确定");
        assertEquals("fresh1", user().get("password").getAsString());
    }

    @Test
    public void editPhone() throws Exception {
        tap(settings(), R.id.chanage_phone);
        Activity edit = started();
        type(edit, R.id.et_phone, "13900000007");
        tapText(edit, "确定");
        assertEquals("13900000007", user().get("phone").getAsString());
        // Reloads user info into the account core, and once requests settle the username is the
        // new phone.
        CoreManager.getCore(AccountCore.class).initUserInfo(edit); // as the next start does
        StartTest.settle();
        assertEquals("13900000007", CoreManager.getCore(AccountCore.class).getUsername());
        NavigationUtil.toHospitalDetail(edit, "1");
        click(((ToolBar) started().findViewById(R.id.toolbar)).rightItems.get(0));
        // After the phone change, collecting a hospital from its detail page stores exactly one
        // hospital collection.
        assertEquals(1, backend.store.where("collections", "type", "hospital").size());
    }

    @Test
    public void logoutLeavesForTheMainScreen() throws Exception {
        tap(settings(), R.id.btn_logout);
        ok();
        // FP.empty accepts both null and an empty string, so either counts as logged out.
        assertTrue(FP.empty(CoreManager.getCore(AccountCore.class).getUsername()));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    /** The method of the request that a call sends to a path. */
    private String methodOf(String path, Runnable call) throws InterruptedException {
        // A one-element array lets the lambda below store the method, as a local variable used in
        // a lambda must be effectively final.
        String[] method = new String[1];
        // The route handler only records the request's method; settle then waits until the call's
        // request has been handled.
        backend.route(path, r -> method[0] = r.method);
        call.run();
        StartTest.settle();
        return method[0];
    }

    /**
     * The backend row of user 1, whose password, phone and profile fields the tests change.
     */
    private JsonObject user() {
        return backend.store.find("users", "user_id", "1");
    }

    private static Activity fromLogin(int id) throws InterruptedException {
        me();
        tap(started(), id);
        return started();
    }

    private static Activity settings() throws InterruptedException {
        login("1");
        click(mine(me()).findViewById(R.id.toolbar_right));
        return started();
    }

    /** Fills the phone, asks for the code, types the one the phone got, the password, and ticks the terms if shown. */
    private static void phoneAndCode(Activity a, String phone, String password) throws InterruptedException {
        type(a, R.id.et_user, phone);
        tap(a, R.id.tv_get_phone_code);
        type(a, R.id.et_sms, BmobSMS.sentCode(phone));
        type(a, R.id.et_pass, password);
        View terms = a.findViewById(R.id.cb_profile);
        // Only some forms have the terms checkbox; setChecked(true) leaves it ticked however it
        // started.
        if (terms != null) {
            ((CheckBox) terms).setChecked(true);
        }
        // Lets the code request and any checks it started finish before the caller taps on.
        StartTest.settle();
    }

    /** Picks a photo in the photo sheet just opened, from the album. */
    private static void pickPhoto(Activity a) throws Exception {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo));
        File photo = File.createTempFile("photo", ".png");
        // Writes a 1200 x 1600 PNG to a temporary file to stand for the photo picked from the
        // album.
        ImageIO.write(new BufferedImage(1200, 1600, BufferedImage.TYPE_INT_RGB), "png", photo); // phone-sized
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Answers the activity's last request for a result, the album pick, with RESULT_OK and the
        // file's URI, then waits for the upload.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        StartTest.settle();
    }

    // helpers shared with UserCentreJobsTest

    /** The me tab's page. */
    static View mine(MainActivity main) {
        // Finds the profile fragment by its tag and returns the root view of its page.
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_PROFILE).getView().findViewById(R.id.user_root);
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Confirms the area wheels just shown at their first entries. */
    static void confirmArea() throws InterruptedException {
        // The area wheels open in the latest popup window; its confirm button must be laid out
        // before the click.
        View confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm);
        assertTrue(confirm.getHeight() > 0);
        click(confirm);
    }

    /** Taps and lets the answers arrive; the last message the HUD showed (it goes by itself after 1.5 s). */
    static String message(View view) throws InterruptedException {
        Activity a = (Activity) view.getContext();
        view.performClick();
        String shown = null;
        // Twenty rounds, each sleeping 50 ms and advancing the main looper by 100 ms, cover 2 s of
        // looper time. The HUD's text is read from child 1 of its first child whenever the HUD is
        // present. The last text seen is kept, because the HUD may already be gone in later
        // rounds.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            View hud = SVProgressHUD.getView(a);
            shown = hud == null ? shown : ((TextView) ((ViewGroup) ((ViewGroup) hud).getChildAt(0)).getChildAt(1)).getText().toString();
        }
        return shown;
    }
}
