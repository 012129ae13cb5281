/*
 * Lists purchase goods page by page and lets the user pick one, which is sent to
 * IProfileBuyerClient listeners as onGoodsSelect before the activity closes. Four filter buttons
 * open area, brand, efficient and position filter fragments in the layout_sort container. Each
 * button only broadcasts an onShow event, which this fragment also handles through its CoreEvent
 * methods. The matching onClose event stores the chosen id, resets to page 1 and requests the list
 * again with every filter id. Replies come through onGetProfilePurchaseList and go on to the base
 * list class through onRespData.
 */
package com.lornelio.beauty.profile.buyer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.blur.JavaBlurUtil;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.StopWatch;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.BaseListFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.profile.buyer.sort.AreaSortFragment;
import com.lornelio.beauty.profile.buyer.sort.BodyPositionSortFragment;
import com.lornelio.beauty.profile.buyer.sort.BrandSortFragment;
import com.lornelio.beauty.profile.buyer.sort.EfficientSortFragment;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.purchase.IPurchaseClient;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;
import com.lornelio.beauty.service.purchase.model.PurchaseModel.ContentEntity.ListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GoodsmentFragment extends BaseListFragment<ListEntity> {

	static final String ACTION = "onGetProfilePurchaseList";

	RadioGroup rgtop;// 排序按钮
	/**
	 * Filter ids sent with every request, empty meaning unset; user_id stays empty here, while the
	 * other four are changed only by the onClose handlers.
	 */
	String country_id = "";
	String user_id = "";
	String brand_id = "";
	String ef_id = "";
	String position_id = "";

	/**
	 * Set on each global layout and passed to a filter fragment only when it is created, so a
	 * reused fragment keeps the value it was built with.
	 */
	private int sortMargin;// 筛选菜单的Margin(距离顶部)

	static final String TAG_PURCHASE_SORT_AREA = "tag_purchase_sort_area";
	static final String TAG_PURCHASE_SORT_BRAND = "tag_purchase_sort_brand";
	static final String TAG_PURCHASE_SORT_EFFICIENT = "tag_purchase_sort_efficient";
	static final String TAG_PURCHASE_SORT_POSITION = "tag_purchase_sort_position";

	ImageView blurImage;
	/**
	 * Holds the list's drawing cache after the first blur, so later blurs reuse that snapshot
	 * instead of capturing the list again.
	 */
	Bitmap mBlurBitmap;

	@Override
	protected void initToolbar(ToolBar toolBar) {
		toolBar.setHomeBackEnable();
		toolBar.setOnRightItemListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtil.toApplicationAddFragment(getActivity());
			}
		});
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_buyer_goods;
	}

	@Override
	protected void initViews(View view) {
		mList = (PullToRefreshListView) findViewById(R.id.list);
		// The first child is checked at start and must be a RadioButton, or the cast fails.
		rgtop = (RadioGroup) mRoot.findViewById(R.id.rg_top);
		((RadioButton) rgtop.getChildAt(0)).setChecked(true);

		// Listeners go only on RadioButton children, but the index given to SortItemClick is the
		// position among all children, which is what its switch tests.
		for (int i = 0; i < rgtop.getChildCount(); i++) {
			View child = rgtop.getChildAt(i);
			if (child instanceof RadioButton) {
				child.setOnClickListener(new SortItemClick(i));
			}
		}

		UIHelper.addOnGlobalLayoutListener(mList,
				new UIHelper.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout(View v) {
						Rect rect = UIHelper.locateView(mList);
						Rect rect2 = UIHelper.locateView(mToobar);
						// Distance from the toolbar's top to the list's top, e.g. a toolbar top of
						// 50 and a list top of 146 give 96.
						sortMargin = rect.top - rect2.top;
						MLog.debug(BaseFragment.TAG, "onGlobalLayout rect=" + rect);
						MLog.debug(BaseFragment.TAG, "onGlobalLayout rect2=" + rect2);
						doBlurWork();
					}
				});

		blurImage = (ImageView) findViewById(R.id.blur_image);
		blurImage.setVisibility(View.INVISIBLE);
		// The first page is requested right away; the reply arrives in onGetProfilePurchaseList.
		showLoading();
		reqData();

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of the adapter, so position 0 is ignored and
				// position 3 selects adapter item 2.
				if (position >= 1) {
					CoreManager.notifyClients(IProfileBuyerClient.class,
							"onGoodsSelect", itemAdapter.getItem(position - 1));
					finishActivity();
				}

			}
		});
	}

	@CoreEvent(coreClientClass = IPurchaseClient.class)
	public void onGetProfilePurchaseList(int type, PurchaseModel Obj) {
		loading = false;
		BasePageModel<ListEntity> basePageModel = new BasePageModel<PurchaseModel.ContentEntity.ListEntity>();
		basePageModel.content.list = Obj.content.list;
		basePageModel.content.page_config.nowindex = Obj.content.page_config.nowindex;
		basePageModel.content.page_config.total = Obj.content.page_config.total;
		onRespData(type, basePageModel);
	};

	@Override
	protected void reqData() {
		// The onClose handlers set page to 1 before calling this, so a changed filter always loads
		// from the first page.
		CoreManager.getCore(PurchaseCore.class).getPurchaseList(ACTION,
				country_id, user_id, brand_id, ef_id, position_id, pageSize,
				page);
	}

	class MyAdapter extends
			ViewHolderAdapterCompatSimple<PurchaseModel.ContentEntity.ListEntity> {

		@Override
		public View onCreateView(ViewGroup parent, int viewType) {
			return View.inflate(mContext, R.layout.purchase_list_item, null);
		}

		@Override
		public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
			applyFont(viewHolder.getItemView());
			ImageView iv = viewHolder.get(R.id.iv_thumb_image);
			TextView tv_name = viewHolder.get(R.id.tv_name);
			RatingBar ratingBar = viewHolder.get(R.id.ratingbar);
			TextView tv_info = viewHolder.get(R.id.tv_info);
			TextView tv_money = viewHolder.get(R.id.tv_money);
			final PurchaseModel.ContentEntity.ListEntity item = getItem(position);
			String url = null;
			// The image URL is a fixed host with the item's thumb_image path appended.
			url = "http://shop.example" + item.thumb_image;
			BitmapUtils.instance(mContext).display(iv, url);
			tv_name.setText(item.goods_name);
			tv_info.setText("品牌 " + item.brand_name);
			// star must hold a decimal number string, since Float.parseFloat throws on anything
			// else.
			ratingBar.setRating(Float.parseFloat(item.star));
			tv_money.setText(item.market_price);
		}
	}

	@Override
	protected ViewHolderAdapterCompatSimple<ListEntity> itemAdapter() {
		return new MyAdapter();
	}

	/** 筛选菜单的单击监听实现类 */
	private class SortItemClick implements View.OnClickListener {

		SortItemClick(int i) {
			this.index = i;
		}

		int index = 0;

		@Override
		public void onClick(View v) {
			// Cases match child positions in rgtop, and any other position does nothing. Each case
			// only broadcasts the index, and the onShow handler uses it to pick the button to
			// restyle.
			switch (index) {
			case 0:// 地址
				CoreManager.notifyClients(IProfileBuyerClient.class,
						"onShowAreaSortList", index);
				break;
			case 2:// 品牌
				CoreManager.notifyClients(IProfileBuyerClient.class,
						"onShowBrandSortList", index);
				break;
			case 4:// 功效
				CoreManager.notifyClients(IProfileBuyerClient.class,
						"onShowEfficientSortList", index);
				break;
			case 6:// 部位
				CoreManager.notifyClients(IProfileBuyerClient.class,
						"onShowPositionSortList", index);
				break;
			default:
				break;
			}
		}
	}

	/** 地址筛选 */
	@CoreEvent(coreClientClass = IProfileBuyerClient.class)
	public void onShowAreaSortList(final int index) {
		// The arrow points up while the menu is open; the empty name leaves the button label
		// unchanged.
		toggleSortMenu(true, index, "");
		MLog.debug("MainActivity", "onShowAreaSortList index=%d", index);
		final String tag = TAG_PURCHASE_SORT_AREA;
		// An AreaSortFragment already held under this tag is reused, and onResume hands it the
		// current index either way.
		showFragment(tag, new FragmentCallBack() {
			@Override
			public Fragment onCreate() {
				return AreaSortFragment.instance(sortMargin);
			}

			@Override
			public void onResume(Fragment f) {
				if (f instanceof AreaSortFragment) {
					AreaSortFragment af = (AreaSortFragment) f;
					af.setIndex(index);
				}
			}
		});
	}

	@CoreEvent(coreClientClass = IProfileBuyerClient.class)
	public void onCloseAreaSortList(int index, String id, String name) {
		toggleSortMenu(false, index, name);
		// Reloads only when the area changed. Example: with 3 stored, choosing 3 again just closes
		// the menu, while choosing 5 stores it and requests page 1.
		if (!country_id.equals(id)) {
			country_id = id;
			page = 1;
			reqData();
		}
		hideFragment(TAG_PURCHASE_SORT_AREA);
	}

	/** 品牌筛选 */
	@CoreEvent(coreClientClass = IProfileBuyerClient.class)
	public void onShowBrandSortList(final int index) {
		MLog.debug("MainActivity", "onShowBrandSortList index=%d", index);
		toggleSortMenu(true, index, "");
		final String tag = TAG_PURCHASE_SORT_BRAND;
		showFragment(tag, new FragmentCallBack() {
			@Override
			public Fragment onCreate() {
				// Gets the close event name onCloseBrandSortList; with no onResume override the
				// default does nothing, so no index is passed to it.
				return BrandSortFragment.instance(sortMargin,
						"onCloseBrandSortList");
			}
		});
	}

	@CoreEvent(coreClientClass = IProfileBuyerClient.class)
	public void onCloseBrandSortList(int index, String id, String name) {
		hideFragment(TAG_PURCHASE_SORT_BRAND);
		toggleSortMenu(false, index, name);
		// Same reload rule as the area filter: only a changed id resets to page 1 and requests
		// again.
		if (!brand_id.equals(id)) {
			brand_id = id;
			page = 1;
			reqData();
		}
	}

	/** 功效筛选 */
	@CoreEvent(coreClientClass = IProfileBuyerClient.class)
	public void onShowEfficientSortList(final int index) {
		toggleSortMenu(true, index, "");
		MLog.debug("MainActivity", "onShowEfficientSortList index=%d", index);
		final String tag = TAG_PURCHASE_SORT_EFFICIENT;
		showFragment(tag, new FragmentCallBack() {
			@Override
			public Fragment onCreate() {
				return EfficientSortFragment.instance(sortMargin);
			}

			@Override
			public void onResume(Fragment f) {
				// Pushes the button index into the fragment each time it is shown, whether newly
				// built or reused.
				if (f instanceof EfficientSortFragment) {
					EfficientSortFragment af = (EfficientSortFragment) f;
					af.setIndex(index);
				}
			}
		});
	}

	@CoreEvent(coreClientClass = IProfileBuyerClient.class)
	public void onCloseEfficientSortList(int index, String id, String name) {
		toggleSortMenu(false, index, name);
		// Only a changed efficient id resets paging and reloads.
		if (!ef_id.equals(id)) {
			ef_id = id;
			page = 1;
			reqData();
		}
		hideFragment(TAG_PURCHASE_SORT_EFFICIENT);
	}

	/** 部位筛选 */
	@CoreEvent(coreClientClass = IProfileBuyerClient.class)
	public void onShowPositionSortList(final int index) {
		MLog.debug("MainActivity", "onShowPositionSortList index=%d", index);
		toggleSortMenu(true, index, "");
		final String tag = TAG_PURCHASE_SORT_POSITION;
		showFragment(tag, new FragmentCallBack() {
			@Override
			public Fragment onCreate() {
				return BodyPositionSortFragment.instance(sortMargin);
			}

			@Override
			public void onResume(Fragment f) {
				if (f instanceof BodyPositionSortFragment) {
					BodyPositionSortFragment af = (BodyPositionSortFragment) f;
					af.setIndex(index);
				}
			}
		});
	}

	@CoreEvent(coreClientClass = IProfileBuyerClient.class)
	public void onClosePositionSortList(int index, String id, String name) {
		hideFragment(TAG_PURCHASE_SORT_POSITION);
		toggleSortMenu(false, index, name);
		// Only a changed position id resets paging and reloads.
		if (!position_id.equals(id)) {
			position_id = id;
			page = 1;
			reqData();
		}
	}

	/** 改变排序按钮的外观显示 */
	private void toggleSortMenu(boolean up, int index, String name) {
		// index is the child position in rgtop, as counted by SortItemClick; the show handlers
		// pass an empty name to keep the label, and the close handlers pass the chosen name.
		MLog.debug(this, "toggleSortMenu index=%d,text=%s", index, name);
		RadioButton rb = ((RadioButton) rgtop.getChildAt(index));
		if (!FP.empty(name)) {
			rb.setText(name);
		}
		if (up) {
			((RadioButton) rgtop.getChildAt(index))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.mipmap.icon_arrow_up_red, 0);
		} else {
			((RadioButton) rgtop.getChildAt(index))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.icon_arrow_down_sel, 0);
		}
	}

	/**
	 * Lets each show handler say how to build its filter fragment and, optionally, how to update
	 * it before it is shown.
	 */
	abstract class FragmentCallBack {
		public abstract Fragment onCreate();

		public void onResume(Fragment f) {
		};
	}

	private void showFragment(String TAG, FragmentCallBack fragmentCallBack) {

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// A fragment found by tag is reused, so onCreate runs only once per tag while that
		// fragment stays in the manager.
		Fragment target = fm.findFragmentByTag(TAG);
		if (target == null) {
			target = fragmentCallBack.onCreate();
		}
		// Runs on new and reused fragments alike, before the transaction is committed.
		fragmentCallBack.onResume(target);
		// Brings the fragment up by its current state: attach if detached, add with its tag if
		// never added, show if hidden; an already visible fragment leaves the transaction empty.
		if (target.isDetached()) {
			ft.attach(target);
		} else if (!target.isAdded()) {
			ft.add(R.id.layout_sort, target, TAG);
		} else if (target.isHidden()) {
			ft.show(target);
		}
		// No addToBackStack call is made, so the commit returns a negative number and pending
		// transactions are run at once.
		int result = ft.commitAllowingStateLoss();
		if (result < 0) {
			// try again
			fm.executePendingTransactions();
		}
	}

	private void hideFragment(String TAG) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment target = fm.findFragmentByTag(TAG);
		// Hides rather than removes, so showFragment later finds the same instance by tag and just
		// shows it.
		if (target != null) {
			ft.hide(target).commitAllowingStateLoss();
		}
	}

	public void doBlurWork() {
		// Blur is posted to the handler so it runs after the current layout callback returns.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				blur();
			}
		});
	}

	private void blur() {
		// After the first call, the bitmap stored then is blurred again instead of a new capture
		// being taken.
		if (mBlurBitmap != null) {
			MLog.debug(TAG, "blur mBlurBitmap not null");
			JavaBlurUtil.doBlur(mBlurBitmap, blurImage, 5, 8);
		} else {
			mList.buildDrawingCache();
			Bitmap bitmap = mList.getDrawingCache();
			StopWatch stopWatch = new StopWatch();
			stopWatch.start();
			JavaBlurUtil.doBlur(bitmap, blurImage, 5, 8);
			stopWatch.stop();
			// Stored so later blurs skip buildDrawingCache.
			mBlurBitmap = bitmap;
			MLog.debug(TAG, "doblur take time=%s", stopWatch.getTime() + "ms");
		}
	}

}
