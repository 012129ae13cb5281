/*
 * Custom title bar that inflates R.layout.toolbar into itself and offers setters for a left icon,
 * a centred title and a right text or background. The constructor applies the XML attributes from
 * R.styleable.ToolBar after inflation. Click listeners are set on the left, centre and right
 * containers. Items added with addRightItem are inserted into the right container and tracked in
 * rightItems so they can be updated later by index.
 */
package com.lornelio.beauty;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ToolBar extends RelativeLayout {

	private TextView toolbartitle;// 中间的title
	private LinearLayout toolbarleft;// 左边的容器
	private LinearLayout toolbarright;// 右边的容器
	private LinearLayout toolbarcenter;// 中间的容器
	private TextView toobarRightTitle;// 右边的tv
	private ImageView toolbar_left_iv1;
	/**
	 * Pixel padding taken from a dimen and applied to the right side of every added right item.
	 */
	int paddingRight;
	/**
	 * Created lazily on the first addRightItem; setRightItemImage and setRightItemText read its
	 * size, so they require at least one item to have been added first.
	 */
	ArrayList<View> rightItems;

	public ToolBar(Context context) {
		this(context, null);
	}

	public ToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init must run before the attribute reads, because those writes go to views that
		// initialize looks up.
		init(context);
		// A default id is set only when the XML gave none, so an explicit id is kept.
		if (getId() == View.NO_ID) {
			setId(R.id.toolbar);
		}
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ToolBar);
		// 中间的标题
		String title = array.getString(0);
		toolbartitle.setText(title);
		String righttitle = array.getString(4);
		toobarRightTitle.setText(righttitle);
		// title后面的label，在title的右边
		Drawable dl = array.getDrawable(1);
		Drawable dr = array.getDrawable(2);
		Drawable dc = array.getDrawable(3);
		toolbar_left_iv1.setImageDrawable(dl);
		toobarRightTitle.setBackgroundDrawable(dr);
		toolbartitle.setCompoundDrawablesWithIntrinsicBounds(null, null, dc, null);
		// Recycled only after the last read, since reading a recycled TypedArray is not allowed.
		array.recycle();
	}

	/**
	 * @Description 初始化
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.toolbar, this);
		this.setBackgroundColor(getResources().getColor(R.color.theme_toolbar));
		paddingRight = getResources().getDimensionPixelOffset(R.dimen.toolbar_padding_right);
		initialize();
	}

	/**
	 * @Description 获取控件
	 */
	private void initialize() {
		toolbar_left_iv1 = (ImageView) findViewById(R.id.toolbar_left_iv1);
		toolbarleft = (LinearLayout) findViewById(R.id.toolbar_left);
		toolbartitle = (TextView) findViewById(R.id.toolbar_title);
		toolbarcenter = (LinearLayout) findViewById(R.id.toolbar_center);
		toolbarright = (LinearLayout) findViewById(R.id.toolbar_right);
		toobarRightTitle = (TextView) findViewById(R.id.toolbar_right_tv1);
	}

	public void setTitle(CharSequence charSequence) {
		toolbartitle.setText(charSequence);
	}

	public void setRightTitle(CharSequence charSequence) {
		toobarRightTitle.setText(charSequence);
		// Clearing the background makes text and drawable exclusive on this view; setDrawableRight
		// does the reverse and clears the text.
		toobarRightTitle.setBackgroundResource(0);
	}

	public void setDrawableRight(int resid) {
		toobarRightTitle.setBackgroundResource(resid);
		toobarRightTitle.setText("");
	}

	public void setDrawableLeft(int resid) {
		toolbar_left_iv1.setImageResource(resid);
	}

	public void setOnLeftItemListener(OnClickListener l) {
		toolbarleft.setOnClickListener(l);
	}

	public void setOnRightItemListener(OnClickListener l) {
		toolbarright.setOnClickListener(l);
	}

	/**
	 * @param resid 当id不为0 时，代表图标
	 * @param title 当id为0时，代表文字
	 * @param size 文字的大小
	 */
	public void addRightItem(int resid, String title, float size, OnClickListener l) {
		if (rightItems == null) {
			rightItems = new ArrayList<>();
		}
		// A non-zero resid makes an image item and ignores title and size; zero makes a white text
		// item sized in sp.
		if (resid != 0) {
			ImageView iv = new ImageView(getContext());
			iv.setPadding(0, 0, paddingRight, 0);
			iv.setImageResource(resid);
			iv.setOnClickListener(l);
			// Each item is inserted at position 0, so later items sit left of earlier ones, while
			// rightItems appends. For example, adding A then B shows B,A, yet rightItems index 0
			// is still A.
			toolbarright.addView(iv, 0);
			rightItems.add(iv);
		} else {
			TextView tv = new TextView(getContext());
			tv.setPadding(0, 0, paddingRight, 0);
			tv.setText(title);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setOnClickListener(l);
			toolbarright.addView(tv, 0);
			rightItems.add(tv);
		}
	}

	public void addRightItem(String title, OnClickListener l) {
		// Text item with the default size of 16 sp.
		addRightItem(0, title, 16, l);
	}

	public void addRightItem(String title, float size, OnClickListener l) {
		addRightItem(0, title, size, l);
	}

	public void addRightItem(int resid, OnClickListener l) {
		// Image item; the empty title and the size of 0 go unused on this path.
		addRightItem(resid, "", 0, l);
	}

	public void setDrawableCenter(int resid) {
		// Replaces any compound drawables on the title with just this one on the right.
		toolbartitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
	}

	/**
	 * Shows the back icon and replaces any earlier left listener. When isImmediatelyFinish is
	 * true, the host activity finishes, and only if the context is an Activity. Otherwise
	 * doOtherTask runs if given; with false and null, the click does nothing.
	 */
	public void setHomeBackEnable(final boolean isImmediatelyFinish, final Runnable doOtherTask) {
		toolbar_left_iv1.setImageResource(R.mipmap.icon_back);
		setOnLeftItemListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isImmediatelyFinish) {
					if (getContext() instanceof Activity) {
						Activity a = (Activity) getContext();
						a.finish();
					}
				} else if (doOtherTask != null) {
					doOtherTask.run();
				}
			}
		});
	}

	public void setHomeBackEnable() {
		setHomeBackEnable(true, null);
	}

	public void setOnCenterClickListener(OnClickListener l) {
		toolbarcenter.setOnClickListener(l);
	}

	public void setTitleColor(int id) {
		toolbartitle.setTextColor(id);
	}

	public void setRightItemImage(int index, int resId) {
		// An index out of range is ignored; the item at the index must have been added with a
		// non-zero resid, since it is cast to ImageView.
		if (0 <= index && index < rightItems.size()) {
			((ImageView) rightItems.get(index)).setImageResource(resId);
		}
	}

	public void setRightItemText(int index, String text) {
		// The item at the index must have been added as text (resid 0), since it is cast to
		// TextView.
		if (0 <= index && index < rightItems.size()) {
			((TextView) rightItems.get(index)).setText(text);
		}
	}

	public void doBackClick() {
		// Runs whatever listener is on the left container, such as the one setHomeBackEnable
		// installs.
		toolbarleft.performClick();
	}
}
