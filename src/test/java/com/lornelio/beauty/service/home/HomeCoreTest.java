package com.lornelio.beauty.service.home;

import static org.junit.Assert.assertEquals;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.lornelio.beauty.service.BackendCoreTest;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.home.model.ArticleModel;
import com.lornelio.beauty.service.home.model.BuyerModel;
import com.lornelio.beauty.service.home.model.HomeModel;
import com.lornelio.beauty.service.home.model.ProgramCateModel;

import org.junit.Test;

public class HomeCoreTest extends BackendCoreTest {
    HomeModel home;
    ProgramCateModel cates;
    BasePageModel<BuyerModel> buyers;
    BasePageModel<ArticleModel> articles;
    String articleCate;

    /**
     * The handlers ignore ret and keep only the model. If a failed answer brings a null model, the
     * field stays null and await fails after 10 s instead of the test asserting on it.
     */
    @CoreEvent(coreClientClass = IHomeClient.class)
    public void onGetHomeInfo(int ret, HomeModel model) {
        home = model;
    }

    @CoreEvent(coreClientClass = IHomeClient.class)
    public void onGetProgramListInfo(int ret, ProgramCateModel model) {
        cates = model;
    }

    @CoreEvent(coreClientClass = IHomeClient.class)
    public void onReqBuyerList(int ret, BasePageModel<BuyerModel> model) {
        buyers = model;
    }

    @CoreEvent(coreClientClass = IHomeClient.class)
    public void onReqArticelList(int ret, BasePageModel<ArticleModel> model, String cate) {
        // The category the core passes back with the list is kept too, so the test can check it
        // matches the one requested.
        articles = model;
        articleCate = cate;
    }

    @Test
    public void homePageShowsBannersHotProjectsRecommendations() throws Exception {
        HomeCore core = CoreManager.getCore(HomeCore.class);
        core.getHomeInfo();
        await(() -> home != null);
        assertEquals(2, home.content.banner_list.size());
        // hot projects, most reserved first
        assertEquals("水光美白", home.content.hot_program.get(0).p_title);
        assertEquals(40, home.content.hot_program.get(0).reserve_count);
        assertEquals(3, home.content.hot_program.size());
        assertEquals("眼部", home.content.recommend_cate.get(0).cate_name);
        assertEquals(2, home.content.recommend_buyer.size());
        // The core keeps the answer it reported, and getHomeModel later returns a model equal to
        // the one the event carried.
        assertEquals(home, core.getHomeModel());
    }

    @Test
    public void listsArePagedAndSortedAsAsked() throws Exception {
        HomeCore core = CoreManager.getCore(HomeCore.class);
        // With two rows per page, the second page of the three top-level categories holds the one
        // row left over.
        core.getProgramCateList(2, 2);
        await(() -> cates != null);
        assertEquals(3, cates.content.page_config.total);
        assertEquals(1, cates.content.list.size());
        assertEquals("美白", cates.content.list.get(0).child_list.get(0).cate_name);

        // Only the third argument differs between the two calls. It turns the leading buyer from
        // the lowest sell count ("8") to the highest ("36").
        core.getBuyerList(1, 10, "asc", "desc", "desc");
        await(() -> buyers != null);
        assertEquals("8", buyers.content.list.get(0).sell_count);
        // Without this reset, the second await would see the previous list and return before the
        // descending answer arrives.
        buyers = null;
        core.getBuyerList(1, 10, "desc", "desc", "desc");
        await(() -> buyers != null);
        assertEquals("36", buyers.content.list.get(0).sell_count);

        // newest first, one per page: page 2 holds the older one
        core.getArticleList(2, 1, "75");
        await(() -> articles != null);
        assertEquals("75", articleCate);
        assertEquals(2, articles.content.page_config.total);
        assertEquals("双眼皮季节特惠", articles.content.list.get(0).a_title);
    }
}
