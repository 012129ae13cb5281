/*
 * Shows text clipped to a fixed number of lines, with an arrow image that appears only when the
 * text has more lines than that limit. Tapping anywhere on the view animates the text height open
 * or closed and turns the arrow. The constructor reads the styled attributes, adds the TextView
 * and ImageView children in a layout chosen by the arrow-position constant, applies the text, then
 * attaches the click handler. Line count is known only after layout, so arrow visibility is
 * decided in a posted Runnable. The collapsed height is lineHeight times the line limit, and
 * setText returns the view to it.
 */
package com.allen.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.framework.R;

/**
 * 展开全名控件
 */
public class ExpandTextView extends LinearLayout {

    /**
     * Image for the arrow view; when the arrow attribute is absent this is null and the ImageView
     * shows nothing.
     */
    protected Drawable mArrow;
    protected String text;
    protected int textColor;
    protected float textSize;
    /**
     * Read from the maxLine attribute, default 3; it sets both the initial height and the collapse
     * target in the click handler and setText.
     */
    protected int maxLine; //最大展示行数
    /**
     * Holds one of the six constants declared near the end of the class; 0 (BOTTOM_CENTER) when
     * the attribute is missing.
     */
    protected int mArrow_gravity; //箭头位置

    protected TextView contentView;
    protected ImageView expandView;

    /**
     * Instance fields initialised before the constructor body runs, so they act only as fallbacks
     * while attributes are read; changing them afterwards has no effect on that instance.
     */
    public int defaultTextColor = Color.BLACK;
    /**
     * Passed to getDimensionPixelSize as the fallback, so it is taken as 14 pixels, not scaled
     * points.
     */
    public int defaultTextSize = 14;
    public int defaultLine = 3;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithAttrs(context, attrs);//获取参数
        bindListener();
    }

    /**
     * All attributes are read before initalize runs, because it needs mArrow and mArrow_gravity to
     * build the children, and bindTextView needs contentView to exist.
     */
    protected void initWithAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextView);
        int textColor = a.getColor(R.styleable.ExpandTextView_textColor, defaultTextColor);
        textSize = a.getDimensionPixelSize(R.styleable.ExpandTextView_textSize, defaultTextSize);
        maxLine = a.getInt(R.styleable.ExpandTextView_maxLine, defaultLine);
        text = a.getString(R.styleable.ExpandTextView_text);
        mArrow = a.getDrawable(R.styleable.ExpandTextView_arrow);
        mArrow_gravity = a.getInt(R.styleable.ExpandTextView_arrow_gravity, 0);
        initalize();
        bindTextView(textColor, textSize, maxLine, text);
        a.recycle();
    }

    /**
     * Sets orientation and gravity from mArrow_gravity, then adds the text first and the arrow
     * second, so the arrow sits below the text for the BOTTOM_ values and to its right for the
     * RIGHT_ values. An unmatched value leaves orientation and gravity as they were and keeps the
     * text full width.
     */
    protected void initalize() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (mArrow_gravity) {
            case BOTTOM_CENTER:
                setOrientation(LinearLayout.VERTICAL);// 竖直方向
                setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case BOTTOM_LEFT:
                setOrientation(LinearLayout.VERTICAL);// 竖直方向
                setGravity(Gravity.LEFT);
                break;
            case BOTTOM_RIGHT:
                setOrientation(LinearLayout.VERTICAL);// 竖直方向
                setGravity(Gravity.RIGHT);
                break;
            case RIGHT_CENTER:
                // With MATCH_PARENT width in a horizontal row the text would take the space left
                // for the arrow; full height lets the gravity place the arrow at top, centre or
                // bottom.
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setOrientation(LinearLayout.HORIZONTAL);// 水平方向
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case RIGHT_TOP:
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setOrientation(LinearLayout.HORIZONTAL);// 水平方向
                setGravity(Gravity.TOP);
                break;
            case RIGHT_BOTTOM:
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setOrientation(LinearLayout.HORIZONTAL);// 水平方向
                setGravity(Gravity.BOTTOM);
                break;
        }

        contentView = new TextView(getContext());
        addView(contentView, params);
        expandView = new ImageView(getContext());
        // 14 dp of margin above and below the arrow; at density 2.75 this is 38.5 + 0.5, cast to
        // 39 px.
        int dp14 = dip2px(getContext(), 14f);
        expandView.setImageDrawable(mArrow);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, dp14, 0, dp14);// 4个参数按顺序分别是左上右下
        addView(expandView, llp);
    }

    protected void bindTextView(int textColor, float textSize, final int line, String content) {
        contentView.setTextColor(textColor);
        // textSize already holds pixels from getDimensionPixelSize, so COMPLEX_UNIT_PX keeps it
        // from being scaled again.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setText(content);
        contentView.setHeight(contentView.getLineHeight() * line);//初始化固定行高

        // arrow显示与否
        post(new Runnable() {
            @Override
            public void run() {
                // getLineCount reflects the full text only after the TextView is laid out, hence
                // the post; the arrow shows only when that count exceeds the collapsed rows.
                expandView.setVisibility(contentView.getLineCount() > line ? View.VISIBLE : View.GONE);
            }
        });
    }

    protected void bindListener() {
        // 展开监听事件
        setOnClickListener(new OnClickListener() {

            // Expanded state lives in this listener instance, starts false (collapsed) and flips
            // on every tap.
            boolean isExpand;

            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                // Stopping the running height animation first makes startValue the height the view
                // has reached, so a tap mid-animation moves on from there.
                contentView.clearAnimation();
                final int startValue = contentView.getHeight();
                final int deltaValue;
                final int defaultDuration = 350;

                // 收起的时候，deltaValue负值
                if (isExpand) {

                    // Target is the full text height; with line height 40 px, 5 lines and 120 px
                    // now, deltaValue is 80 and the view grows to 200 px.
                    deltaValue = contentView.getLineHeight() * contentView.getLineCount() - startValue;
                    RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(defaultDuration);
                    // Fill-after keeps the arrow turned 180 degrees once the rotation ends instead
                    // of snapping back.
                    animation.setFillAfter(true);
                    expandView.startAnimation(animation);
                } else {
                    // Target is maxLine rows again, so deltaValue is negative when shrinking; from
                    // 200 px to 120 px it is -80.
                    deltaValue = contentView.getLineHeight() * maxLine - startValue;
                    RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(defaultDuration);
                    animation.setFillAfter(true);
                    expandView.startAnimation(animation);
                }

                // Each frame calls setHeight with interpolatedTime running from 0 to 1; halfway
                // through the example above that is 120 + 80 × 0.5 = 160 px.
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        contentView.setHeight((int) (startValue + deltaValue * interpolatedTime));
                    }
                };
                // Same 350 ms as the arrow rotation, so both finish together.
                animation.setDuration(defaultDuration);
                contentView.startAnimation(animation);
            }
        });
    }


    //////////////////////////////export////////////////////////////////////////

    public TextView getTextView() {
        // Calling setText directly on this TextView skips the collapse and arrow-visibility steps
        // that this class's setText performs.
        return contentView;
    }

    /**
     * Returns to the collapsed height of maxLine rows and re-decides arrow visibility after
     * layout, as bindTextView does at construction.
     */
    public void setText(CharSequence charSequence) {
        contentView.setText(charSequence);
        contentView.setHeight(contentView.getLineHeight() * maxLine);//初始化固定行高
        post(new Runnable() {
            @Override
            public void run() {
                expandView.setVisibility(contentView.getLineCount() > maxLine ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Values of the arrow_gravity attribute: 0 to 2 stack the arrow under the text, 3 to 5 put it
     * to the right.
     */
    public static final int BOTTOM_CENTER = 0;
    public static final int BOTTOM_LEFT = 1;
    public static final int BOTTOM_RIGHT = 2;


    public static final int RIGHT_TOP = 3;
    public static final int RIGHT_CENTER = 4;
    public static final int RIGHT_BOTTOM = 5;

    /**
     * Multiplies dp by screen density and adds 0.5 before the int cast, rounding to the nearest
     * pixel.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
