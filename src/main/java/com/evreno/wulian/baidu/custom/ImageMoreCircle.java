/*
 * Draws a tile made of an optional filled circle, an icon glyph rendered to a bitmap, and a
 * wrapped caption beneath it, all taken from a HomeIcon passed to setData. setData copies the
 * entity's fields and redraws, and its two-size overload also fixes the size that onMeasure
 * reports. onDraw works out every position from the view's current width and height on each pass.
 * onTouchEvent toggles isPress, so the circle shows the press colour while a finger is down, and
 * it calls the stored click listener on release.
 */
package com.evreno.wulian.baidu.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.evreno.wulian.baidu.entity.HomeIcon;
import com.evreno.wulian.baidu.util.DensityUtil;
import com.evreno.wulian.baidu.util.UnicodeUtil;

/**
 * 带有光圈的图片(触摸时候会有一个阴影的圆）
 */

public class ImageMoreCircle extends View {

    private static final String TAG = "ImageMoreCircle";
    private String iconBitmapString;
    private String tvBody;
    private boolean isExactlyWidthHeight = true;//是否是精确的宽度值和高度值
    /**
     * onMeasure reports these as they are. Both stay 0 until setData(width, height, data) gets a
     * pair summing to more than 1, so before that the view measures 0 by 0.
     */
    private int ExactlyWidth;
    private int ExactlyHeight;
    private Context context;
    public static int screenWidth;
    public static int screenHeight;
    private int myWidth;
    private int myHeight;
    private int pix;    //基准像素
    private OnClickListener clickListen;
    private Paint paint;
    private Paint textPaint;
    long oldTime;
    float mRadiusCircel; //控件的半径
    float mCircleX; //中心点X坐标
    float mCircleY; //中心点Y坐标
    private boolean isPress = false;    //是否按下了当前控件
    int widgetWidth;    //控件整体的宽高（比图片大）
    int widgetHeight;
    /**
     * A colour value of 0 counts as unset: no background circle is drawn, and the press circle
     * falls back to gray.
     */
    private int backColor;  //背景颜色
    private int backPressColor;  //按下状态的背景颜色
    private int backSelectColor;  //选中状态的背景颜色
    private HomeIcon homeIcon;  //数据

    public ImageMoreCircle(Context context) {
        super(context);
        pix = DensityUtil.dip2px(context, 10);
        initView(context);
    }

    public ImageMoreCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        pix = DensityUtil.dip2px(context, 10);
        initView(context);
    }

    public ImageMoreCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pix = DensityUtil.dip2px(context, 10);
        initView(context);
    }

    /**
     * 初始化画笔
     */
    public void initView(Context context) {
        this.context = context;

        //圆形画笔
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(7);
        paint.setColor(Color.rgb(240, 240, 240));
        paint.setAntiAlias(true);
        //文本画笔
        textPaint = new TextPaint();
        //抗锯齿
        textPaint.setAntiAlias(true);

        textPaint.setTextSize(DensityUtil.sp2px(context, 20));
        textPaint.setColor(Color.BLACK);
        //从左边开始
        textPaint.setTextAlign(Paint.Align.LEFT);

        //重写了控件，此方法必需
        setWillNotDraw(false);
    }


    /**
     * 重新定义宽度和高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever super computed from the measure specs, so the parent's constraints are
        // ignored and the stored size is used.
        setMeasuredDimension(ExactlyWidth, ExactlyHeight);//设置宽度和高度
    }

    /**
     * 在此实现绘制
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //控件的高度和宽度
        widgetWidth = getWidth();
        widgetHeight = getHeight();

        /*从视觉上来说，更适合的选择是 垂直居中与图片更上方一些，所以此处的比例如此*/
        //这个值，最大值
        int maxBall = Math.min(widgetWidth, (int) (getHeight() / 1.2));
        //中心点X坐标
        mCircleX = widgetWidth / 2;
        mCircleY = widgetHeight / 2;
        float radius = maxBall * 0.4f;//背景圆的半径
        float space = maxBall * (1f / 6f);//中间距离

        //绘制背景圆
        if (backColor != 0) {
            paint.setColor(backColor);
            canvas.drawCircle(mCircleX, mCircleY - space, radius, paint);
        }

        // This is drawn after the background circle, so the press colour covers it at the same
        // centre and radius.
        if (isPress) {
            if (backPressColor != 0) {
                paint.setColor(backPressColor);
            } else {
                paint.setColor(Color.GRAY);
            }
            canvas.drawCircle(mCircleX, mCircleY - space, radius, paint);
        }


        //绘制图片
        if (iconBitmapString != null) {
            // The glyph bitmap is rebuilt on every draw and needs homeIcon to be set, because its
            // text colour comes from it. The bitmap is centred on the circle's centre, which sits
            // space above the view's middle.
            Bitmap bitmap = string2Bitmap(context, iconBitmapString, maxBall,homeIcon.getTextColor());
            //图片的宽高
            int bitWidth = bitmap.getWidth();
            int bitHeight = bitmap.getHeight();
            canvas.drawBitmap(bitmap, mCircleX - bitWidth / 2, mCircleY - bitHeight / 2 - space, paint);
        }

        //绘制文本，需要时自动换行
        if (tvBody != null) {
            // A "white" marker in the caption turns the text colour white and is then stripped
            // from the stored field. Later draws no longer see the marker, but the paint stays
            // white.
            if (tvBody.contains("white")) {
                textPaint.setColor(Color.WHITE);
                tvBody = tvBody.replace("white", "");
            }
            // Resets the size to 14sp on every draw, overriding the 20sp set in initView.
            textPaint.setTextSize(DensityUtil.sp2px(context, 14));
            float textX = (float) widgetWidth / 2;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // The caption block is centred vertically one radius below the unshifted middle,
            // nudged down by half the font's bottom metric.
            float textY = mCircleY + radius + fm.bottom / 2;
            Point bodyPoint = new Point((int) textX, (int) textY);
            textCenter(tvBody, (TextPaint) textPaint, canvas, bodyPoint, widgetWidth, Layout.Alignment.ALIGN_CENTER, 0.8F, 0.0F, false);
        }
    }


    /**
     * 将文本转换为图片
     * param content:需要转图片的 内容
     */
    public Bitmap string2Bitmap(Context context, String content, int maxBall, int color) {
        EduSohoIconView eduSohoIconView = new EduSohoIconView(context);

        eduSohoIconView.setGravity(Gravity.CENTER);

        // Strings longer than two characters are converted with UnicodeUtil.ascii2native; shorter
        // ones are used as given.
        if (content.length() > 2) {
            eduSohoIconView.setText(UnicodeUtil.ascii2native(content));
        } else {
            eduSohoIconView.setText(content);
        }
        // The glyph size is half of maxBall after px2sp conversion, so the icon scales with the
        // same value that sizes the circle.
        eduSohoIconView.setTextSize(DensityUtil.px2sp(context, maxBall) / 2);
        if (color != 0) {
            eduSohoIconView.setTextColor(color);
        } else {
            eduSohoIconView.setTextColor(Color.WHITE);
        }
        eduSohoIconView.setDrawingCacheEnabled(true);
        // The view is measured with UNSPECIFIED specs so it takes its natural size, then laid out
        // at the origin. The drawing cache needs this laid-out size to render into.
        eduSohoIconView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        eduSohoIconView.layout(0, 0, eduSohoIconView.getMeasuredWidth(), eduSohoIconView.getMeasuredHeight());
        eduSohoIconView.buildDrawingCache();
        return eduSohoIconView.getDrawingCache();
    }

    /**
     * 实现文本居中
     *
     * @param content 要绘制的内容
     * @param paint   绘制paint
     * @param canvas  画板
     * @param center  中心点坐标
     * @param width   每行的最大宽度
     */

    public void textCenter(String content, TextPaint paint, Canvas canvas, Point center, int width, Layout.Alignment align, float spacingmult, float spacingadd, boolean includepad) {
        // The layout wraps the content to width pixels, then the canvas is shifted so the block's
        // centre lands on center. Example: a 200 by 40 block centred at (100, 220) is translated
        // by (0, 200).
        StaticLayout layout = new StaticLayout(content, paint, width, align, spacingmult, spacingadd, includepad);
        // save and restore keep the translation from affecting anything drawn after this call.
        canvas.save();
        int textHeight = layout.getHeight();
        int textWidth = layout.getWidth();
        canvas.translate(-textWidth / 2 + center.x, -textHeight / 2 + center.y);
        layout.draw(canvas);
        canvas.restore();
    }


    /**
     * 设置数据
     *
     * @param width  控件宽
     * @param height 控件高
     * @param data   数据 实体
     */
    public void setData(int width, int height, HomeIcon data) {
        iconBitmapString = data.getIconFont();
        tvBody = data.getBodyText();
        backColor = data.getBackColor();
        backPressColor = data.getBackPressColor();
        backSelectColor = data.getBackSelectColor();
        homeIcon=data;
        // Any pair summing to more than 1 fixes the measured size. Otherwise the stored size is
        // kept. Either way a new layout pass is requested.
        if (width + height > 1) {
            isExactlyWidthHeight = false;
            this.ExactlyWidth = width;
            this.ExactlyHeight = height;
        }
        requestLayout();
        /*注意只有是在UI线程才能够调用此方法，如果是在子线程，则用postInvalidate()来代替*/
        invalidate();
    }

    /**
     * 设置数据
     *
     * @param data 数据 实体
     */
    public void setData(HomeIcon data) {
        // Unlike the overload above, this keeps the current measured size and only redraws, with
        // no new layout pass.
        iconBitmapString = data.getIconFont();
        tvBody = data.getBodyText();
        backColor = data.getBackColor();
        backPressColor = data.getBackPressColor();
        backSelectColor = data.getBackSelectColor();
        homeIcon=data;
        invalidate();
    }

    public HomeIcon getData() {
        return homeIcon;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on DOWN is what keeps MOVE, UP and CANCEL coming to this view. isPress
        // decides the circle colour in onDraw.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isPress = true;
            invalidate();
            this.oldTime = System.currentTimeMillis();
            return true;//返回true才能继续收到后续的触摸事件
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The listener fires on UP only if DOWN set the press state, and press is then
            // cleared. CANCEL clears press without a click.
            if (isPress && clickListen != null) {
                clickListen.onClick(this);
            }

            isPress = false;
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            isPress = false;
            invalidate();
        }
        return super.onTouchEvent(event);

    }

    /**
     * 点击时通知自己保存的监听器
     */
    @Override
    public boolean performClick() {
        if (clickListen != null) {
            clickListen.onClick(this);
        }
        return super.performClick();
    }


    /**
     * 保存点击监听器，在onTouchEvent()和performClick()中回调
     */
    @Override
    public void setOnClickListener(OnClickListener clickListen) {
        // The listener is kept only in this field and is not passed on to View's own
        // setOnClickListener.
        this.clickListen = clickListen;
    }


}
