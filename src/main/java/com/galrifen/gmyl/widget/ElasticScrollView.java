package com.galrifen.gmyl.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 弹性滚动视图
 */
public class ElasticScrollView extends ScrollView {

    /**
     * 滚动内容视图
     */
    private View content;

    /**
     * 原始位置区域
     */
    private Rect originalBounds = new Rect();

    /**
     * Y坐标
     */
    private float lastY;

    /**
     * 构造函数
     * 
     * @param context
     */
    public ElasticScrollView(Context context) {
        super(context);
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // 取得子内容视图，默认为第一个视图
        if (getChildCount() > 0)
            this.content = getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // 如果没有滚动内容，调用父类的处理方法
        if (content == null)
            return super.onTouchEvent(ev);

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 记录Y坐标
            lastY = ev.getY();
            break;

        case MotionEvent.ACTION_MOVE:
            // 移动的距离
            float shift = lastY - ev.getY();
            // 滚动内容
            scrollBy(0, (int) shift);
            // 记录新的Y坐标
            lastY = ev.getY();

            // 最大滚动范围
            int maxScrollY = content.getMeasuredHeight() - getHeight();
            // 当前滚动距离
            int scrollY = getScrollY();

            // At the top or bottom edge the child itself is moved by shift to show the stretch. If
            // the content is shorter than the view, maxScrollY is negative and only the top
            // matches.
            if (scrollY == 0 || scrollY == maxScrollY) {

                // 开始记录初始坐标
                if (originalBounds.isEmpty()) {
                    originalBounds.set(content.getLeft(), content.getTop(),
                            content.getRight(), content.getBottom());
                }

                // 平移
                content.layout(content.getLeft(), content.getTop() - (int) shift,
                        content.getRight(), content.getBottom() - (int) shift);
            }

            break;

        case MotionEvent.ACTION_UP:
            // On release the child animates from its displaced top back to the recorded bounds. The
            // animation's offsets are relative to the restored position.
            // The bounds are then cleared so the next drag records afresh.
            if (!originalBounds.isEmpty()) {

                // 创建移动动画
                TranslateAnimation animation = new TranslateAnimation(0, 0,
                        content.getTop() - originalBounds.top, 0);

                animation.setDuration(200);

                // 启动动画
                content.startAnimation(animation);

                // 还原原始坐标
                content.layout(originalBounds.left, originalBounds.top,
                        originalBounds.right, originalBounds.bottom);

                // 清空原始坐标数据
                originalBounds.setEmpty();
            }

            break;

        default:
            break;
        }

        // ScrollView still handles every event, including scrolling and flings.
        return super.onTouchEvent(ev);
    }

}
