/*
 * Calls HomeCore, CommentCore, IProfileBuyerCore, OrderCore, SettingCore and ProfileCore against a
 * LoopbackServer that returns a canned status and body per path. It checks both the requests the
 * cores send and the parsed results they notify. The test registers itself with CoreManager, so
 * its @CoreEvent methods receive those notifications and file their arguments under one key per
 * event. Each check makes one core call and then blocks in await until its key appears, so calls
 * and assertions run strictly in turn and the server's request log can be indexed by call order.
 */
package com.lornelio.beauty.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.xutils.HttpUtils;
import com.allen.framework.xutils.LoopbackServer;
import com.lornelio.beauty.ScreenTest;
import com.lornelio.beauty.service.account.model.UserBaseInfo;
import com.lornelio.beauty.service.comment.CommentClient;
import com.lornelio.beauty.service.comment.CommentCore;
import com.lornelio.beauty.service.comment.model.CommentTagListModel;
import com.lornelio.beauty.service.home.HomeCore;
import com.lornelio.beauty.service.home.IHomeClient;
import com.lornelio.beauty.service.home.model.HomeModel;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.profile.IProfileBuyerCore;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.FundsModel;
import com.lornelio.beauty.service.purchase.IOrderClient;
import com.lornelio.beauty.service.purchase.OrderCore;
import com.lornelio.beauty.service.purchase.model.ConfirmOrderInfo;
import com.lornelio.beauty.service.setting.SettingClient;
import com.lornelio.beauty.service.setting.SettingCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class ServiceCoresTest {
    /**
     * Keyed by event name; a handler overwrites any earlier entry under its key.
     */
    private final Map<String, Object[]> events = new ConcurrentHashMap<>();
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        ScreenTest.forgetScreens();
        server = new LoopbackServer();
        CoreManager.addClient(this);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(this);
        server.stop();
    }

    @CoreEvent(coreClientClass = IHomeClient.class)
    public void onGetHomeInfo(int ret, HomeModel model) {
        events.put("home", new Object[]{ret, model});
    }

    @CoreEvent(coreClientClass = CommentClient.class)
    public void onEvaluationTags(int status, CommentTagListModel model) {
        events.put("tags", new Object[]{status, model});
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onMyWallet(int code, BasePageModel<FundsModel> page, String fundsCount) {
        events.put("wallet", new Object[]{code, page, fundsCount});
    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onConfirmOrder(int errcode, ConfirmOrderInfo info, String message) {
        // The message argument is dropped; only the code and the info are checked.
        events.put("order", new Object[]{errcode, info});
    }

    @CoreEvent(coreClientClass = SettingClient.class)
    public void onFeedback(int errorCode, String msg) {
        events.put("feedback", new Object[]{errorCode, msg});
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onGetUserBaseInfo(int code, UserBaseInfo info) {
        events.put("info", new Object[]{code, info});
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onSubmitUserPortrait(int code, UserBaseInfo info) {
        events.put("portrait", new Object[]{code, info});
    }

    /**
     * Removing the entry it returns leaves the key free, so the next call of the same core waits
     * for a fresh notification.
     */
    private Object[] await(String event) throws InterruptedException {
        LoopbackServer.await(() -> events.containsKey(event));
        return events.remove(event);
    }

    @Test
    public void coreCallsReachTheBackendAndNotifyParsedModels() throws Exception {
        server.reply("/app/home/index", 200, "{\"code\":10,\"content\":{\"hot_program\":[{\"p_id\":\"7\",\"p_title\":\"Nose\"}]}}");
        // The server compresses this reply, checking that the client decodes a gzip body; it is
        // switched off before the next reply.
        server.gzip = true;
        CoreManager.getCore(HomeCore.class).getHomeInfo();
        Object[] home = await("home");
        server.gzip = false;
        // A body code of 10 reaches the client as 0, and the model is still parsed from content.
        assertEquals(0, home[0]);
        assertEquals("Nose", ((HomeModel) home[1]).content.hot_program.get(0).p_title);
        // Each entry is "METHOD path?query" in arrival order; the five calls here are entries 0 to
        // 4.
        assertEquals("GET /app/home/index", server.requests.get(0));

        server.reply("/app/hospital/evaluation_tags", 200, "{\"code\":10,\"content\":{\"tag_list\":[{\"tag_id\":\"2\",\"tag_name\":\"好\"}]}}");
        CoreManager.getCore(CommentCore.class).evaluationTags("1");
        Object[] tags = await("tags");
        assertEquals("好", ((CommentTagListModel) tags[1]).content.tag_list.get(0).tag_name);
        // The tag type argument travels as the tag_type query parameter of a GET.
        assertEquals("GET /app/hospital/evaluation_tags?tag_type=1", server.requests.get(1));

        server.reply("/app/user_buyer/my_wallet", 200, "{\"code\":10,\"content\":{\"funds_count\":\"12.50\","
                + "\"list\":[{\"f_id\":\"3\",\"money\":\"5\"}],\"page_config\":{\"nowindex\":1,\"perpage\":10,\"total\":1}}}");
        CoreManager.getCore(IProfileBuyerCore.class).getMyWallet("u1", 10, 1);
        Object[] wallet = await("wallet");
        // The wallet result is split: funds_count comes as its own string, the list and
        // page_config inside a BasePageModel.
        assertEquals("12.50", wallet[2]);
        BasePageModel<FundsModel> page = (BasePageModel<FundsModel>) wallet[1];
        assertEquals("5", page.content.list.get(0).money);
        assertEquals(1, page.content.page_config.total);
        assertTrue(server.requests.get(2).contains("user_id=u1"));

        server.reply("/app/order/confirm_order", 200, "{\"code\":10,\"content\":{\"goods_amount\":3,\"spec\":\"L\"}}");
        CoreManager.getCore(OrderCore.class).confirmOrder("ann", "b1", "g1", "", "s1", "1");
        ConfirmOrderInfo info = (ConfirmOrderInfo) await("order")[1];
        // goods_amount, a JSON number, parses to an int.
        assertEquals(3, info.goods_amount);
        assertEquals("L", info.spec);

        server.reply("/app/common/feed_back", 200, "{\"code\":10,\"content\":\"谢谢\"}");
        CoreManager.getCore(SettingCore.class).feedback("u1", "很好");
        // Feedback notifies the code and the content string, so code 10 gives [0, content].
        assertEquals("[0, 谢谢]", java.util.Arrays.toString(await("feedback")));
        assertTrue(server.requests.get(4).startsWith("POST /app/common/feed_back"));
        assertTrue(server.lastContentType.startsWith("application/x-www-form-urlencoded"));
        // The feedback text is sent form-encoded, its UTF-8 bytes percent-escaped.
        assertTrue(server.lastBody.contains("content=%E5%BE%88%E5%A5%BD"));
        assertTrue(server.lastBody.contains("user_id=u1"));
    }

    @Test
    public void serverErrorsAndNon10CodesTakeTheErrorBranch() throws Exception {
        server.reply("/app/home/index", 500, "{}");
        CoreManager.getCore(HomeCore.class).getHomeInfo();
        Object[] home = await("home");
        // An HTTP 500 takes the error branch: code 1 and no model, whatever the body holds.
        assertEquals(1, home[0]);
        assertNull(home[1]);

        server.reply("/app/common/feed_back", 200, "{\"code\":5,\"content\":\"内容为空\"}");
        CoreManager.getCore(SettingCore.class).feedback("u1", "");
        // A code other than 10 on an HTTP 200 also gives 1, with the body's content passed on as
        // the message.
        assertEquals("[1, 内容为空]", java.util.Arrays.toString(await("feedback")));

        // unset, the setting leaves every URL as written
        System.clearProperty(HttpUtils.BACKEND_PROPERTY);
        assertEquals("https://api.example/app/x?a=1", HttpUtils.toBackend("https://api.example/app/x?a=1"));
    }

    @Test
    public void portraitUploadIsMultipartWithTheFile() throws Exception {
        server.reply("/app/user_center/basic_info", 200, "{\"code\":10,\"content\":{\"mem_info\":{\"nickname\":\"Ann\"}}}");
        ProfileCore core = CoreManager.getCore(ProfileCore.class);
        core.getUserBaseInfo("u1");
        // This fetch must come first: the portrait reply below carries no nickname, so "Ann" in
        // the later info can only come from it.
        assertEquals("Ann", ((UserBaseInfo) await("info")[1]).nickname);

        File file = File.createTempFile("face", ".png");
        Files.write(file.toPath(), "PNGDATA".getBytes());
        server.reply("/app/user_center/submit_portrait", 200, "{\"code\":10,\"content\":{\"portrait\":\"/p/face.png\"}}");
        core.submitUserPortrait("u1", file);
        UserBaseInfo info = (UserBaseInfo) await("portrait")[1];
        assertEquals("/p/face.png", info.portrait);
        assertEquals("Ann", info.nickname);
        // A file argument turns the request into multipart form data with a generated boundary.
        assertTrue(server.lastContentType.startsWith("multipart/form-data; boundary="));
        // The file part keeps the temp file's name and is typed image/png, while each plain field
        // is its own text/plain UTF-8 part.
        assertTrue(server.lastBody.contains("name=\"portrait\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/png\r\n\r\nPNGDATA\r\n"));
        assertTrue(server.lastBody.contains("name=\"user_id\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nu1\r\n"));
    }
}
