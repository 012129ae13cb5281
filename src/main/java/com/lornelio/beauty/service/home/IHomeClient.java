/*
 * Listener contract that HomeCore calls back by method name with the results of home requests. In
 * those calls ret is 0 with a model on success, and 1 with null on failure.
 */
package com.lornelio.beauty.service.home;

import com.allen.framework.base.ICoreClient;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.home.model.ArticleCateModel;
import com.lornelio.beauty.service.home.model.ArticleModel;
import com.lornelio.beauty.service.home.model.BuyerModel;
import com.lornelio.beauty.service.home.model.HomeModel;
import com.lornelio.beauty.service.home.model.ProgramCateModel;

import java.util.List;

public interface IHomeClient extends ICoreClient {


	public void toHospital(String hospitalId, String hospitalName);

	public void onReqHospitalCate(String cityId, String cityName);

	/**
	 * Receives the same object HomeCore stores in homeModel.
	 */
	public void onGetHomeInfo(int ret, HomeModel hospitalModel);

	public void onGetProgramListInfo(int ret, ProgramCateModel hospitalModels);

	void onReqBuyerList(int ret, BasePageModel<BuyerModel> model);

	void onReqArticelCateList(int ret, List<ArticleCateModel> models);

	/**
	 * cate_id receives the arc_id that was passed to getArticleList.
	 */
	void onReqArticelList(int ret, BasePageModel<ArticleModel> model, String cate_id);

}
