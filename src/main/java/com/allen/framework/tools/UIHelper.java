/*
 * Static view helpers: applying a typeface to a view tree, screen geometry lookups, global-layout
 * callbacks, expand and collapse height animations, arrow rotation, and sizing a ListView to its
 * full content. The font helpers read the shared typeface from CoreManager and do nothing while it
 * is null. The Handler overload runs the same tree walk later on that handler's thread. expand and
 * collapse both change the view's layout height from an Animation's interpolated time through
 * startHeightAnimation, which sets the duration also used by the arrow rotations.
 */
package com.allen.framework.tools;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;

/**描述: 界面工具:字体、背景、位置、展开收起动画等
 */
public class UIHelper {
	/**
	 * Duration in milliseconds, shared by the height animations and the arrow rotations.
	 */
	private static final int ANIM_DURATION = 300;

	/**
	 * Callback that is handed the observed view, unlike the platform listener, which takes no
	 * argument.
	 */
	public interface OnGlobalLayoutListener {
		void onGlobalLayout(View view);
	}

	/**
	 * view及其所有子孙TextView使用CoreManager.getTypefont()字体;字体未加载完时不做处理
	 */
	public static void applyFont(View view) {
		Typeface typeface = CoreManager.getTypefont();
		if (typeface != null) {
			applyFont(view, typeface);
		}
	}

	/**
	 * 在handler上执行applyFont(view)
	 */
	public static void applyFont(final View view, Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				applyFont(view);
			}
		});
	}

	/**
	 * Depth-first walk: a TextView gets the typeface, a ViewGroup passes it to each child, and any
	 * other view is left alone.
	 */
	private static void applyFont(View view, Typeface typeface) {
		if (view instanceof TextView) {
			// 同一字体时setTypeface不会重新布局
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyFont(group.getChildAt(i), typeface);
			}
		}
	}

	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	/**
	 * view在屏幕上的区域
	 */
	public static Rect locateView(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Combines the top-left corner in screen coordinates with the current size. For example, a
		// view at (10, 200) sized 100x50 gives Rect(10, 200, 110, 250).
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	/**
	 * 每次全局布局都回调listener;view为null时不注册
	 */
	public static void addOnGlobalLayoutListener(final View view, final OnGlobalLayoutListener listener) {
		if (view == null) {
			return;
		}
		// The listener is not removed here, so the callback fires again on every later layout
		// pass.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				listener.onGlobalLayout(view);
			}
		});
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's status bar height dimension by name. If it is not found, the id
		// is 0 and the method returns 0 pixels.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 高度从0展开到内容高度(按屏幕宽度测量),结束后恢复wrap_content
	 */
	public static void expand(final View view, Context context) {
		// The screen width is an upper bound and the height is unbounded, so target is the full
		// content height with the view at most as wide as the screen.
		view.measure(View.MeasureSpec.makeMeasureSpec(ResolutionUtils.getScreenWidth(context), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int target = view.getMeasuredHeight();
		// The height is set to 0 before the view becomes visible, so it starts the animation empty
		// rather than at full size.
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		startHeightAnimation(view, new Animation() {
			@Override
			protected void applyTransformation(float t, Transformation transformation) {
				// On the final frame the height goes back to WRAP_CONTENT so later content changes
				// can resize the view. Earlier frames scale target: target 200 at t 0.25 gives 50.
				view.getLayoutParams().height = t == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (target * t);
				view.requestLayout();
			}
		});
	}

	/**
	 * 高度收起到0,结束后GONE
	 */
	public static void collapse(final View view) {
		// Starts from the last measured height and shrinks it linearly: initial 200 at t 0.75
		// gives 200 - 150 = 50.
		final int initial = view.getMeasuredHeight();
		startHeightAnimation(view, new Animation() {
			@Override
			protected void applyTransformation(float t, Transformation transformation) {
				// The final frame hides the view instead of setting height 0, so it takes no space
				// afterwards.
				if (t == 1) {
					view.setVisibility(View.GONE);
				} else {
					view.getLayoutParams().height = initial - (int) (initial * t);
					view.requestLayout();
				}
			}
		});
	}

	private static void startHeightAnimation(View view, Animation animation) {
		animation.setDuration(ANIM_DURATION);
		view.startAnimation(animation);
	}

	/**
	 * 箭头转为朝上(旋转180度)
	 */
	public static void animUp(View view) {
		// The rotation is absolute, so calling animUp twice does not turn the view any further.
		view.animate().rotation(180).setDuration(ANIM_DURATION);
	}

	/**
	 * 箭头转回朝下
	 */
	public static void animDown(View view) {
		view.animate().rotation(0).setDuration(ANIM_DURATION);
	}

	/**
	 * 嵌套在滚动容器里的ListView按全部item高度及分割线设置自身高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// With no adapter nothing is measured and the list's height is left unchanged.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated fresh and gets the font before it is measured, so its height
			// reflects the typeface it will be shown with.
			View item = adapter.getView(i, null, listView);
			applyFont(item);
			// measure(0, 0) passes UNSPECIFIED on both axes, so each row takes its natural height
			// without being limited by the list's width.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers fall only between rows. For example, 3 rows of 40 px with a 2 px divider give
		// 120 + 2*2 = 124, and an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
