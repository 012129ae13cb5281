/*
 * Shows a hospital's user comments in a pull-to-refresh list, fetched page by page from
 * HospitalCore, which answers asynchronously through the onGetHospitalCommentList event. initViews
 * sends the first request. Pulling down reloads page one, and reaching the last row asks for the
 * next page. The callback then replaces or appends rows and turns the footer loader off once the
 * last page has arrived. The page field and the loading flag are shared between the listeners and
 * the callback, and the adapter builds each row's tags and image grid from the comment entity.
 */
package com.lornelio.beauty.hospital;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.ResolutionUtils;
import com.allen.framework.tools.StringUtils;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.FlowLayout;
import com.allen.framework.widget.NineGridLayout;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.model.HospitalComment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HospitalCommentListFragment extends BaseFragment {
  /**
   * Comments per request; it is also multiplied by the server's page index to judge when every
   * comment is loaded.
   */
  static final int PAGESIZE = 8;
  PullToRefreshListView mListView;
  MyAdapter mAdapter;
  /**
   * Hospital id sent with every request; onCreate reads it from the arguments.
   */
  String hs_id = "";
  /**
   * 1-based index of the page last requested, sent to the core as text.
   */
  int page = 1;
  /**
   * Set while a later page is on its way, so the last row showing again asks for no other page.
   */
  private boolean loading;

  public static HospitalCommentListFragment instance() {
    return new HospitalCommentListFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments must hold "hs_id" by this point; instance() sets none, so the caller supplies
    // them.
    hs_id = getArguments().getString("hs_id");
  }

  @Override public int getLayoutResId() {
    return R.layout.fragment_doctor_comment_list;
  }

  @Override protected void initToolbar(ToolBar toolBar) {
    toolBar.setHomeBackEnable();
  }

  @Override protected void initViews(View view) {
    mListView = (PullToRefreshListView) findViewById(R.id.listview);
    mAdapter = new MyAdapter();
    mListView.setAdapter(mAdapter);
    mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh restarts at page one and turns back on the footer that the last page switched
        // off; it does not look at the loading flag.
        page = 1;
        mListView.enableFooterLoading();
        CoreManager.getCore(HospitalCore.class).
            getHospitalCommentList(hs_id,PAGESIZE + "",page + "");
      }
    });
    mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
      @Override public void onLastItemVisible() {
        // Both checks must pass. The page is raised before the request, so the response carries
        // the next index and is appended.
        if (mListView.isAutoLoadMore() && !loading) {
          loading = true;
          page++;
          CoreManager.getCore(HospitalCore.class).
              getHospitalCommentList(hs_id, PAGESIZE + "",page + "");
        }
      }
    });
    // First request, for page 1; the spinner is hidden only when a response succeeds.
    showLoading();
    CoreManager.getCore(HospitalCore.class).
        getHospitalCommentList(hs_id, PAGESIZE + "", page + "");
  }
  @CoreEvent(coreClientClass = IHospitalClient.class)
  public void onGetHospitalCommentList(int result, HospitalComment hospitalComment) {
    MLog.debug(TAG,"onGetHospitalCommentList result=%d",result);
    // Cleared on success and on failure alike, so a later scroll can ask again.
    loading = false;
    if(result == 0){
      hideLoading();
      mListView.onRefreshComplete();
      // This local takes the server's index and hides the field, so the field page is not changed
      // here. Rows are replaced only when the server reports index 1.
      int page = hospitalComment.content.page_config.nowindex;
      int total = hospitalComment.content.page_config.total;
      if(page == 1){
        mAdapter.setList(hospitalComment.content.list);
      }else{
        mAdapter.addList(hospitalComment.content.list);
      }

      // Example with PAGESIZE 8 and total 20: page 2 gives 16 < 20, so loading more stays on; page
      // 3 gives 24 >= 20 and the footer is turned off.
      if(page * PAGESIZE >= total){
        mListView.disableFooterLoading();
      }
    }else{
      mListView.onRefreshComplete();
      // A failed load-more steps the page back so the same page is requested again.
      if (page > 1) {
        page--;
      }
      showErrorTips(getString(R.string.state_error));
    }

  }
  class MyAdapter extends ViewHolderAdapterCompat {
    List<HospitalComment.ContentEntity.ListEntity> list = new ArrayList<>();

    public void setList(List<HospitalComment.ContentEntity.ListEntity> list) {
      // A list that FP.empty reports as empty keeps the current rows, so a refresh that returns
      // nothing leaves the old comments showing.
      if (!FP.empty(list)) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
      }
    }

    public void addList(List<HospitalComment.ContentEntity.ListEntity> list) {
      if (!FP.empty(list)) {
        this.list.addAll(list);
        notifyDataSetChanged();
      }
    }

    @Override public int getCount() {
      return list.size();
    }

    @Override public HospitalComment.ContentEntity.ListEntity getItem(int position) {
      return list.get(position);
    }

    @Override public View onCreateView(ViewGroup viewGroup, int position) {
      return LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, viewGroup, false);
    }

    @Override public void onBindView(ViewHolder viewHolder, int position) {
      applyFont(viewHolder.getItemView());
      HospitalComment.ContentEntity.ListEntity entity = getItem(position);
      ImageView iv = viewHolder.get(R.id.iv_avator);
      TextView tv_name = viewHolder.get(R.id.tv_name);
      TextView tv_time = viewHolder.get(R.id.tv_time);
      RatingBar rate = viewHolder.get(R.id.ratingbar);
      BitmapUtils.instance(mContext).
          configDefaultLoadingImage(R.drawable.image_default).
          display(iv, "http://images.example" + entity.portrait);
      tv_name.setText(entity.nickname);
      // add_time is read as seconds and multiplied by 1000 to give the milliseconds the formatter
      // takes.
      tv_time.setText(
          TimeUtils.getTimeStringFromMillis(StringUtils.safeParseLong(entity.add_time) * 1000));
      // star must be numeric text; Float.parseFloat throws on anything else.
      rate.setRating(Float.parseFloat(entity.star));
      FlowLayout layoutTag = viewHolder.get(R.id.layout_tag);
      // Row views are reused, so the previous comment's tag views are removed before this
      // comment's tags are added.
      layoutTag.removeAllViews();
      for (HospitalComment.ContentEntity.ListEntity.TagListEntity tagItem : entity.tag_list) {
        // tag_color is hex without the leading "#", such as "ff6600", because Color.parseColor
        // needs "#RRGGBB" or "#AARRGGBB".
        final int color = Color.parseColor("#" + tagItem.tag_color);
        TextView tag = new TextView(mContext);
        tag.setTextSize(12);
        tag.setTextColor(color);
        int pading = (int) ResolutionUtils.convertDpToPixel(10, mContext);
        // Vertical padding is a fifth of the horizontal: 10dp at the sides and 2dp at top and
        // bottom.
        tag.setPadding(pading, pading / 5, pading, pading / 5);
        tag.setText(tagItem.tag_name);
        int radius = (int) ResolutionUtils.convertDpToPixel(5, mContext);
        int boardWidth = (int) ResolutionUtils.convertDpToPixel(0.5f, mContext);
        int innerRadius = radius - boardWidth;
        float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        // Passing an inset and inner radii makes RoundRectShape draw only a ring boardWidth thick,
        // so the FILL paint gives an outlined tag in the text colour rather than a solid block. At
        // density 3 that is a 15px outer radius, a 1px border (1.5 cut to 1) and a 14px inner
        // radius.
        RectF inset = new RectF(boardWidth, boardWidth, boardWidth, boardWidth);
        float[] innerR = new float[] {innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius,innerRadius, innerRadius };

        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outerR, inset, innerR));
        Paint paint = shape.getPaint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        UIHelper.setBackground(tag, shape);
        ViewGroup.MarginLayoutParams params =
            new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) ResolutionUtils.convertDpToPixel(5, mContext);
        params.topMargin = (int) ResolutionUtils.convertDpToPixel(5, mContext);
        layoutTag.addView(tag, params);
      }
      TextView tv_info = viewHolder.get(R.id.tv_comment_info);
      tv_info.setText(entity.content_text);
      NineGridLayout nineGrid = viewHolder.get(R.id.ninegrid);
      // This adapter reads entity.image_list on every call and captures entity, which stays
      // effectively final for the anonymous classes.
      NineGridLayout.Adapter adapter = new NineGridLayout.Adapter() {
        @Override public int getCount() {
          return entity.image_list.size();
        }

        @Override public HospitalComment.ContentEntity.ListEntity.ImageListEntity getItem(
            int position) {
          return entity.image_list.get(position);
        }

        @Override public View getView(ViewGroup viewGroup, final int position) {
          ImageView imageView = new ImageView(mContext);
          imageView.setImageResource(R.drawable.image_default);
          imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
          // This local hides the row's entity; it is the image entry at position.
          HospitalComment.ContentEntity.ListEntity.ImageListEntity entity = getItem(position);
          if(entity != null){
            // Grid cells load the thumbnail, while a click opens the original images.
            BitmapUtils.instance(mContext).display(imageView,
                "http://images.example" + getItem(position).thumb_image);
          }
          return imageView;
        }
      };
      nineGrid.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
        @Override
        public void onItemClickListener(ViewGroup viewGroup, View itemView, int position) {
          // Every image's original URL is passed in list order, whichever cell was tapped.
          ArrayList<String> list = new ArrayList<String>();
          for(HospitalComment.ContentEntity.ListEntity.ImageListEntity ent : entity.image_list){
            list.add("http://images.example" + ent.original_image);
          }
          NavigationUtil.toPictureGalleryActivity(mContext, list);
        }
      });
      nineGrid.setAdapter(adapter);
    }
  }
}
