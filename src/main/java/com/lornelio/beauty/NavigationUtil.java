/*
 * Launches the app's screens for any caller that holds a Context, by building an Intent and
 * handing it to startActivity. Most methods target ContainerActivity and name the fragment to show
 * by its canonical class name under the "tag" extra. That fragment's arguments go into the same
 * intent extras, either through a Bundle merged in with putExtras or through direct putExtra
 * calls. A few methods start a dedicated activity instead (MainActivity, GuidActivity,
 * LoginActivity, the two picture activities, FloatStatuBarContainerActivity), and one hands off to
 * RongIM's private chat. The class keeps no state, so the key strings and value types written here
 * are the whole agreement with the screens that read them back.
 */
package com.lornelio.beauty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.lornelio.beauty.account.AuthenticationForChineseFragment;
import com.lornelio.beauty.account.AuthenticationForeignerFragment;
import com.lornelio.beauty.account.AuthenticationFragment;
import com.lornelio.beauty.account.BuyerBaseInfoFragment;
import com.lornelio.beauty.account.BuyerInfoCommitSuccessFragment;
import com.lornelio.beauty.account.CameraStandardFragment;
import com.lornelio.beauty.account.FindPassFragment;
import com.lornelio.beauty.account.LoginActivity;
import com.lornelio.beauty.account.RegisterBuyerFragment;
import com.lornelio.beauty.account.RegisterCommonFragment;
import com.lornelio.beauty.home.ActionFragment;
import com.lornelio.beauty.home.ActivionDetailFragment;
import com.lornelio.beauty.home.BuyerFragment;
import com.lornelio.beauty.home.KoreaFragment;
import com.lornelio.beauty.home.ProgramCateListFragment;
import com.lornelio.beauty.hospital.CommentFragment;
import com.lornelio.beauty.hospital.CommentSuccessFragment;
import com.lornelio.beauty.hospital.ConfirmReservationFragment;
import com.lornelio.beauty.hospital.DoctorProfileFragment;
import com.lornelio.beauty.hospital.HospitalCommentListFragment;
import com.lornelio.beauty.hospital.HospitalDetailFragment;
import com.lornelio.beauty.hospital.HospitalDoctorListFragment;
import com.lornelio.beauty.hospital.HospitalProjectCommentListFragment;
import com.lornelio.beauty.hospital.HospitalProjectDetailFragment;
import com.lornelio.beauty.hospital.HospitalProjectListFragment;
import com.lornelio.beauty.hospital.PayMoneyFragment;
import com.lornelio.beauty.hospital.PictureGalleryActivity;
import com.lornelio.beauty.hospital.UseDiscountFragment;
import com.lornelio.beauty.photo.PicturePreviewActivity;
import com.lornelio.beauty.photo.PictureQueryFragment;
import com.lornelio.beauty.profile.AddressEditFragment;
import com.lornelio.beauty.profile.AddressmentFragment;
import com.lornelio.beauty.profile.AppointmentDetailDetailFragment;
import com.lornelio.beauty.profile.AppointmentFragment;
import com.lornelio.beauty.profile.CollectionmentFragment;
import com.lornelio.beauty.profile.CommentDetailFragment;
import com.lornelio.beauty.profile.CommentmentFragment;
import com.lornelio.beauty.profile.CouponsmentFragment;
import com.lornelio.beauty.profile.EditUserInfoFragment;
import com.lornelio.beauty.profile.MessagementFragment;
import com.lornelio.beauty.profile.MyCartFragment;
import com.lornelio.beauty.profile.NoticeMessageFragment;
import com.lornelio.beauty.profile.OrderDetailFragment;
import com.lornelio.beauty.profile.OrdermentFragment;
import com.lornelio.beauty.profile.ReceiveSuccessFragment;
import com.lornelio.beauty.profile.UserBaseInfoFragment;
import com.lornelio.beauty.profile.buyer.ApplicationAddFragment;
import com.lornelio.beauty.profile.buyer.ClaimGoodFragment;
import com.lornelio.beauty.profile.buyer.DeliverGoodsFragment;
import com.lornelio.beauty.profile.buyer.GoodsCarriageFragment;
import com.lornelio.beauty.profile.buyer.GoodsNoticeFragment;
import com.lornelio.beauty.profile.buyer.GoodsmentFragment;
import com.lornelio.beauty.profile.buyer.OrderMDetailFragment;
import com.lornelio.beauty.profile.buyer.OrderManagerFragment;
import com.lornelio.beauty.profile.buyer.ProfileWalletFragment;
import com.lornelio.beauty.profile.buyer.PurchasedCarriageTemplateFragment;
import com.lornelio.beauty.profile.buyer.PurchasedNoticeTemplateFragment;
import com.lornelio.beauty.profile.buyer.PurchasingManagerFragment;
import com.lornelio.beauty.profile.buyer.SelectAccountFragment;
import com.lornelio.beauty.profile.buyer.WithdrawAliFragment;
import com.lornelio.beauty.profile.buyer.WithdrawBankFragment;
import com.lornelio.beauty.profile.buyer.sort.ApplicationRefundFragment;
import com.lornelio.beauty.purchase.AddOrModifyAddressFragment;
import com.lornelio.beauty.purchase.BuyerListFragment;
import com.lornelio.beauty.purchase.BuyerProfileFragment;
import com.lornelio.beauty.purchase.ConfirmOrderFragment;
import com.lornelio.beauty.purchase.GoodsCommentListFragment;
import com.lornelio.beauty.purchase.GoodsDetailFragment;
import com.lornelio.beauty.purchase.MyAddressFragment;
import com.lornelio.beauty.purchase.PayOrderFragment;
import com.lornelio.beauty.purchase.PaySuccessFragment;
import com.lornelio.beauty.service.account.IAccountClient;
import com.lornelio.beauty.service.profile.model.AddressModel;
import com.lornelio.beauty.service.profile.model.CommentModel;
import com.lornelio.beauty.setting.AboutFragment;
import com.lornelio.beauty.setting.EditPasswordFragment;
import com.lornelio.beauty.setting.EditPhoneFragment;
import com.lornelio.beauty.setting.FeedbackFragment;
import com.lornelio.beauty.setting.SettingFragment;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

/**
 * Static helpers with no fields. Each method returns as soon as startActivity has queued the
 * launch, before the target screen exists. No method adds FLAG_ACTIVITY_NEW_TASK, so callers are
 * expected to pass an Activity; the platform rejects starting an activity from a non-Activity
 * Context without that flag on most Android versions.
 */
public class NavigationUtil {

    /**
     * Starts MainActivity with no extras at all. The overload below is the one that passes a
     * "tag".
     */
    public static void toMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Starts GuidActivity directly with no extras; unlike most helpers here, it does not go
     * through the container.
     */
    public static void toGuidActivity(Context context) {
        context.startActivity(new Intent(context, GuidActivity.class));
    }


    /**
     * Same target as the no-argument overload, but the caller's string goes under "tag". Here
     * "tag" is read by MainActivity, not ContainerActivity, so its value is whatever the caller
     * chooses and is not necessarily a fragment class name.
     */
    public static void toMainActivity(Context context, String tag) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    /**
     * Goes back to MainActivity and then broadcasts onLogout to the IAccountClient listeners
     * registered with CoreManager.
     */
    public static void toHomeFragment(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);

        // The method to call is given as a string literal, so the compiler cannot check it against
        // IAccountClient; renaming onLogout there would not be flagged here. startActivity only
        // queues the launch, so this notification runs before MainActivity is created.
        CoreManager.notifyClients(IAccountClient.class, "onLogout");
    }


    /**
     * "from" carries the simple class name of the Context passed in. For example, a call from a
     * MainActivity instance sends "MainActivity" without its package. A wrapped or application
     * Context sends that object's class name instead.
     */
    public static void toLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("from", context.getClass().getSimpleName());
        context.startActivity(intent);
    }


    /**
     * The hospital id goes under "id" here, while the hospital list and comment screens below put
     * the same hs_id parameter under "hs_id". The detail fragment therefore has to read "id".
     */
    public static void toHospitalDetail(Context context, String hs_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle       bundle = new Bundle();
        bundle.putString("id", hs_id);
        // putExtras copies the bundle's entries into the intent's own extras, so bundle keys and
        // direct putExtra keys end up in one map. The order of this call and the "tag" line does
        // not matter, because none of these bundles uses the key "tag".
        intent.putExtras(bundle);
        // getCanonicalName gives the fully qualified name, here
        // "com.lornelio.beauty.hospital.HospitalDetailFragment". Because it comes from the class
        // literal, moving or renaming the fragment keeps this tag in step automatically.
        intent.putExtra("tag", HospitalDetailFragment.class.getCanonicalName());
        context.startActivity(intent);
    }


    /**
     * The URL is stored under "key-url", with a hyphen, unlike the underscore keys used elsewhere;
     * the receiver must use this exact spelling.
     */
    public static void toActivionDetail(Context context, String url) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key-url", url);
        intent.putExtras(bundle);
        intent.putExtra("tag", ActivionDetailFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * First of three toComment overloads. All of them open CommentFragment with a "type" string,
     * and this one adds the target's id and name. The other overloads either add "order_id" or
     * replace id and name with a whole CommentModel, so the fragment sees different key sets
     * depending on which overload was called.
     */
    public static void toComment(Context context, String type, String id, String name) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", id);
        bundle.putString("name", name);
        intent.putExtras(bundle);
        intent.putExtra("tag", CommentFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * The CommentModel goes in as a Serializable under "commentModel", and "id" and "name" are
     * absent. putSerializable only compiles because CommentModel implements Serializable. Once the
     * intent is delivered, the new activity reads its own unparceled copy of the model rather than
     * the caller's object.
     */
    public static void toComment(Context context, String type, CommentModel commentModel) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putSerializable("commentModel", commentModel);
        intent.putExtras(bundle);
        intent.putExtra("tag", CommentFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Adds "order_id" to the id-and-name overload. When the shorter overload is used this key is
     * simply missing, so the fragment's getString("order_id") returns null in that case.
     */
    public static void toComment(Context context, String type, String id, String name,String  order_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", id);
        bundle.putString("order_id",order_id);
        bundle.putString("name", name);
        intent.putExtras(bundle);
        intent.putExtra("tag", CommentFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Passes "type" and "id" under the same key names CommentFragment receives, so a value can be
     * forwarded between the two screens unchanged.
     */
    public static void toCommentSuccess(Context context, String type, String id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", id);
        intent.putExtras(bundle);
        intent.putExtra("tag", CommentSuccessFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Tag-only launch: the container gets just the ReceiveSuccessFragment name.
     */
    public static void toReceiveSuccess(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", ReceiveSuccessFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * The project id goes under "p_id". toConfirmReservationFragment uses the same key, but
     * toHospitalProjectCommentList calls its project id "project_id".
     */
    public static void toHosptialProjectDetail(Context context, String p_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("p_id", p_id);
        intent.putExtras(bundle);
        intent.putExtra("tag", HospitalProjectDetailFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Sends the hospital id together with a category id and name, all as strings. A null argument
     * is stored as a null entry under its key rather than leaving the key out.
     */
    public static void toHospitalProjectListFragment(Context context, String hs_id, String cate_id, String cate_name) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hs_id", hs_id);
        bundle.putString("cate_id", cate_id);
        bundle.putString("cate_name", cate_name);
        intent.putExtras(bundle);
        intent.putExtra("tag", HospitalProjectListFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toHospitalDoctorListFragment(Context context, String hs_id, String hospital) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hs_id", hs_id);
        bundle.putString("hospital", hospital);
        intent.putExtras(bundle);
        intent.putExtra("tag", HospitalDoctorListFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toDoctorProfileFragment(Context context, String doctor_id, String hospital) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("doctor_id", doctor_id);
        bundle.putString("hospital", hospital);
        intent.putExtras(bundle);
        intent.putExtra("tag", DoctorProfileFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Uses the same "p_id" key as the project detail launch, so one project id can be passed to
     * both screens.
     */
    public static void toConfirmReservationFragment(Context context, String p_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("p_id", p_id);
        intent.putExtras(bundle);
        intent.putExtra("tag", ConfirmReservationFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Opens the same UseDiscountFragment as toPurchaseUseDiscountFragment. The only difference
     * between the two intents is "key_is_purchase": false here, true there.
     */
    public static void toUseDiscountFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", UseDiscountFragment.class.getCanonicalName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_purchase", false);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Tag-only launch of PictureQueryFragment inside the container.
     */
    public static void toPictureFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", PictureQueryFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * "pr_id" is stored as an int here, but toAppointmentDetailFragment stores a "pr_id" as a
     * String. Bundle's typed getters return the default instead of converting, so on this intent
     * getString("pr_id") yields null and only getInt returns the value.
     */
    public static void toPayMoneyFragment(Context context, int pr_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pr_id", pr_id);
        intent.putExtras(bundle);
        intent.putExtra("tag", PayMoneyFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Starts PicturePreviewActivity directly rather than through the container, with the image
     * list under "images". toPictureGalleryActivity uses the same key for a different activity.
     */
    public static void toPicturePreviewActivity(Context context, ArrayList<String> iamges) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putStringArrayListExtra("images", iamges);
        context.startActivity(intent);
    }

    /**
     * Goods id, spec id and colour all go in as strings; the order in which they are put into the
     * bundle does not affect how they are looked up.
     */
    public static void toBuyerListFragment(Context context, String goods_id, String spec_id, String color) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goods_id);
        bundle.putString("color", color);
        bundle.putString("spec_id", spec_id);
        intent.putExtras(bundle);
        intent.putExtra("tag", BuyerListFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * The empty Bundle adds no extras, so BuyerFragment's container receives only "tag".
     */
    public static void toBuyerFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra("tag", BuyerFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Targets FloatStatuBarContainerActivity instead of ContainerActivity, but still names the
     * fragment under "tag". goods_id and user_id become the string "-1" whenever FP.empty reports
     * them empty, so the receiver gets a sentinel instead of a missing value; buyer_id is passed
     * through unchanged. Example: with goods_id reported empty and user_id "42", the bundle holds
     * goods_id "-1" and user_id "42".
     */
    public static void toBuyerProfileFragment(Context context, String goods_id, String user_id, String buyer_id) {
        Intent intent = new Intent(context, FloatStatuBarContainerActivity.class);
        Bundle bundle = new Bundle();
        // Reassigning the parameters changes only these local copies; the caller's variables keep
        // their original values.
        goods_id = FP.empty(goods_id) ? "-1" : goods_id;
        user_id = FP.empty(user_id) ? "-1" : user_id;
        bundle.putString("goods_id", goods_id);
        bundle.putString("user_id", user_id);
        bundle.putString("buyer_id", buyer_id);
        intent.putExtras(bundle);
        intent.putExtra("tag", BuyerProfileFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Hospital comments use the key "hs_id", matching the project and doctor list launches but not
     * the detail screen's "id".
     */
    public static void toHospitalCommentList(Context context, String hs_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hs_id", hs_id);
        intent.putExtras(bundle);
        intent.putExtra("tag", HospitalCommentListFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * The project id is stored under "project_id" here, not "p_id" as on the detail and
     * reservation screens.
     */
    public static void toHospitalProjectCommentList(Context context, String project_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("project_id", project_id);
        intent.putExtras(bundle);
        intent.putExtra("tag", HospitalProjectCommentListFragment.class.getCanonicalName());
        context.startActivity(intent);
    }


    /**
     * Same "images" list extra as toPicturePreviewActivity, but sent to PictureGalleryActivity and
     * again without the container.
     */
    public static void toPictureGalleryActivity(Context context, ArrayList<String> iamges) {
        Intent intent = new Intent(context, PictureGalleryActivity.class);
        intent.putStringArrayListExtra("images", iamges);
        context.startActivity(intent);
    }

    /**
     * The json string is put straight into the intent instead of a Bundle; it lands in the same
     * extras map, so the receiver reads it the same way. This method does not inspect the json.
     */
    public static void toConfirmOrderFragment(Context context, String json) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", ConfirmOrderFragment.class.getCanonicalName());
        intent.putExtra("json", json);
        context.startActivity(intent);
    }


    /**
     * Tag-only launch of the address list.
     */
    public static void toMyAddressFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", MyAddressFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * AddOrModifyAddressFragment opened with "ismodifyaddressfragment" set to false.
     * toModifyAddressFragment sends true to the same fragment and, like this method, passes no
     * address data.
     */
    public static void toAddAddressFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", AddOrModifyAddressFragment.class.getCanonicalName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("ismodifyaddressfragment", false);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Identical to toAddAddressFragment except that the boolean is true; the key name must match
     * exactly in both methods.
     */
    public static void toModifyAddressFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", AddOrModifyAddressFragment.class.getCanonicalName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("ismodifyaddressfragment", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Mirror of toUseDiscountFragment, with "key_is_purchase" set to true.
     */
    public static void toPurchaseUseDiscountFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", UseDiscountFragment.class.getCanonicalName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_purchase", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Tag-only launch; the password recovery screen takes no arguments from here.
     */
    public static void toFindPassFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", FindPassFragment.class.getCanonicalName());
        context.startActivity(intent);
    }


    public static void toCommonRegisterFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", RegisterCommonFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Writes the PayOrderFragment name twice, under "tag" and under "currentTag". Both strings
     * come after json in the parameter list, with sn before order_id; swapping them still
     * compiles, so call sites have to keep this order.
     */
    public static void toPayOrderFragment(Context context, String json,String sn,String order_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", PayOrderFragment.class.getCanonicalName());
        intent.putExtra("currentTag", PayOrderFragment.class.getCanonicalName());
        intent.putExtra("json", json);
        intent.putExtra("order_id",order_id);
        intent.putExtra("sn",sn);
        context.startActivity(intent);
    }

    /**
     * Buyer registration, a separate fragment from the common one opened by
     * toCommonRegisterFragment.
     */
    public static void toBuyerRegisterFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", RegisterBuyerFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toBuyerBaseInfoFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", BuyerBaseInfoFragment.class.getCanonicalName());
        context.startActivity(intent);
    }


    /**
     * Opens the account package's AuthenticationFragment. toAuthenticationInfoFragment opens a
     * different class with the same simple name.
     */
    public static void toAuthenticationFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", AuthenticationFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toCameraStandardFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", CameraStandardFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * The method name says China, but the fragment launched is AuthenticationForChineseFragment;
     * the tag always comes from the class literal, not from the method name.
     */
    public static void toAuthenticationChinaFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", AuthenticationForChineseFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Tag-only launch of the foreigner authentication screen.
     */
    public static void toAuthenticationForeignerFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", AuthenticationForeignerFragment.class.getCanonicalName());
        context.startActivity(intent);

    }

    public static void toBuyerInfoCommitSuccessFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", BuyerInfoCommitSuccessFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * As in toPayOrderFragment, the fragment name goes under both "currentTag" and "tag". Here the
     * parameter order is json then order_id, and no "sn" is sent.
     */
    public static void toPaySuccessFragment(Context context, String json, String order_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("currentTag", PaySuccessFragment.class.getCanonicalName());
        intent.putExtra("json", json);
        intent.putExtra("order_id", order_id);
        intent.putExtra("tag", PaySuccessFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toActionFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", ActionFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Tag-only launch of the user base info screen.
     */
    public static void toUserBaseInfoFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", UserBaseInfoFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * EditUserInfoFragment receives only the "type" string, through a Bundle.
     */
    public static void toEditUserBaseInfoFragment(Context context, String type) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        intent.putExtras(bundle);
        intent.putExtra("tag", EditUserInfoFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toAppointFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", AppointmentFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Here "pr_id" is a String and "status" an int; compare the int "pr_id" in toPayMoneyFragment.
     */
    public static void toAppointmentDetailFragment(Context context, String pr_id, int status) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("pr_id", pr_id);
        bundle.putInt("status", status);
        intent.putExtras(bundle);
        intent.putExtra("tag", AppointmentDetailDetailFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toCouponsFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", CouponsmentFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toAddressFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", AddressmentFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Copies four AddressModel fields one by one rather than the whole object, so any other field
     * the fragment needs would have to be added here.
     */
    public static void toAddressEditFragment(Context context, AddressModel address) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", AddressEditFragment.class.getCanonicalName());
        Bundle bundle = new Bundle();
        // A null address leaves the Bundle empty, so the fragment receives only "tag" and none of
        // the address keys.
        if (address != null) {
            bundle.putString("address_id", address.address_id);
            bundle.putString("phone", address.phone);
            bundle.putString("consignee", address.consignee);
            bundle.putString("is_default", address.is_default);
        }

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void toOrderFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", OrdermentFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Sends "order_id" as a String and "status" as an int through a Bundle. toOrderMDetailFragment
     * uses the same keys and types but puts them directly on the intent.
     */
    public static void toOrderDetailFragment(Context context, String order_id, int status) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order_id);
        bundle.putInt("status", status);
        intent.putExtras(bundle);
        intent.putExtra("tag", OrderDetailFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * The refund screen receives its id under "reserve_id".
     */
    public static void toApplicationRefundFragment(Context context, String reserve_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("reserve_id", reserve_id);
        intent.putExtras(bundle);
        intent.putExtra("tag", ApplicationRefundFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toCollectionFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", CollectionmentFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toCommentFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", CommentmentFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Takes commentModel before type, the reverse of toComment's order. The type String goes in
     * via putSerializable, which compiles because String is Serializable; the stored object is
     * still that String.
     */
    public static void toCommentDetailFragment(Context context, CommentModel commentModel, String type) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("commentModel", commentModel);
        bundle.putSerializable("type", type);
        intent.putExtras(bundle);
        intent.putExtra("tag", CommentDetailFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toMessageFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", MessagementFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toNoticeMessageFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", NoticeMessageFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toWalletFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", ProfileWalletFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toSelectAccountFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", SelectAccountFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toWithdrawBankFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", WithdrawBankFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toWithdrawAliFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", WithdrawAliFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toPurrchasingManagerFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", PurchasingManagerFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toOrderManagerFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", OrderManagerFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * order_id is put directly on the intent, not through a Bundle.
     */
    public static void toDeliverGoodsFragment(Context context, String order_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", DeliverGoodsFragment.class.getCanonicalName());
        intent.putExtra("order_id", order_id);
        context.startActivity(intent);
    }

    /**
     * status is an int extra, so the receiver must read it as an int. Reading it as a string would
     * return null, because extras are not converted between types.
     */
    public static void toOrderMDetailFragment(Context context, String order_id, int status) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", OrderMDetailFragment.class.getCanonicalName());
        intent.putExtra("order_id", order_id);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    /**
     * json is added only when FP.empty reports it non-empty. Otherwise the key is absent and the
     * fragment's getStringExtra("json") returns null.
     */
    public static void toClaimGoodsFragment(Context context, String json) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", ClaimGoodFragment.class.getCanonicalName());
        if (!FP.empty(json)) {
            intent.putExtra("json", json);
        }
        context.startActivity(intent);
    }

    /**
     * Sends an int "type", a "message" string and a boolean "isContain". toGoodsNotice sends the
     * same three keys to GoodsNoticeFragment, so both receivers rely on one set of names.
     */
    public static void toGoodsCarriage(Context context, int type, String message, boolean isContain) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", GoodsCarriageFragment.class.getCanonicalName());
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        intent.putExtra("isContain", isContain);
        context.startActivity(intent);
    }

    /**
     * Same keys and types as toGoodsCarriage; only the fragment named in "tag" differs.
     */
    public static void toGoodsNotice(Context context, int type, String message, boolean isContain) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", GoodsNoticeFragment.class.getCanonicalName());
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        intent.putExtra("isContain", isContain);
        context.startActivity(intent);
    }

    /**
     * Tag-only launch of ApplicationAddFragment inside the container.
     */
    public static void toApplicationAddFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", ApplicationAddFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toGoodsListFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", GoodsmentFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Opens PurchasedNoticeTemplateFragment; the method name says Buyer, but the tag is taken from
     * the class.
     */
    public static void toBuyerNoticeTemplateFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", PurchasedNoticeTemplateFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Uses the fully qualified class because the short name AuthenticationFragment is already
     * imported from the account package. The two tags differ only by package:
     * "com.lornelio.beauty.profile.buyer.AuthenticationFragment" here,
     * "com.lornelio.beauty.account.AuthenticationFragment" in toAuthenticationFragment.
     */
    public static void toAuthenticationInfoFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", com.lornelio.beauty.profile.buyer.AuthenticationFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Opens PurchasedCarriageTemplateFragment, the carriage counterpart of the notice template
     * screen, with no arguments.
     */
    public static void toBuyerCarriageTemplateFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", PurchasedCarriageTemplateFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Settings and the four launches after it are tag-only: no arguments go to the fragment.
     */
    public static void toSettingFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", SettingFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toFeedbackFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", FeedbackFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toEditPasswordFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", EditPasswordFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toEditPhoneFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", EditPhoneFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    public static void toAboutFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", AboutFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Tag-only launch of the programme category list.
     */
    public static void toProgramCateListFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", ProgramCateListFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Tag-only launch of KoreaFragment.
     */
    public static void toKoreaFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", KoreaFragment.class.getCanonicalName());
        context.startActivity(intent);
    }


    /**
     * Goods detail and goods comment list both read the id under "goods_id", the same key
     * toBuyerListFragment and toBuyerProfileFragment use.
     */
    public static void toGoodsDetailFragment(Context context, String goods_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goods_id);
        intent.putExtras(bundle);
        intent.putExtra("tag", GoodsDetailFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Same single "goods_id" bundle as the detail launch, sent to the comment list fragment.
     */
    public static void toGoodsCommentListFragment(Context context, String goods_id) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goods_id);
        intent.putExtras(bundle);
        intent.putExtra("tag", GoodsCommentListFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Tag-only launch of the cart screen.
     */
    public static void toMyCartFragment(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("tag", MyCartFragment.class.getCanonicalName());
        context.startActivity(intent);
    }

    /**
     * Builds no intent and does not use the container. It calls RongIM's singleton to open a
     * private chat with targetUserId, shown under title.
     */
    public static void toBuyerChat(Context context, String targetUserId, String title) {
        RongIM.getInstance().startPrivateChat(context, targetUserId, title);
    }

}
