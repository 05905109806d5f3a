/*
 * A HorizontalScrollView with only the XML inflation constructor; it adds no behaviour, and code
 * can't build it from a Context alone.
 */
package com.cy.yyjia.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 网页底部按钮栏的横向滚动容器
 */
public class CenterShowHorizontalScrollView extends HorizontalScrollView {
    public CenterShowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
