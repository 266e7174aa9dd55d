/*
 * An ImageView that takes the width it is offered and sets its height to nine sixteenths of that
 * width, ignoring the height spec.
 */
package lk.bhasha.parliament.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ImageViewPlusPlusPlus extends ImageView {

	public ImageViewPlusPlusPlus(Context context) {
		super(context);
	}

	public ImageViewPlusPlusPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewPlusPlusPlus(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// keep a 16:9 aspect ratio
		int height = width * 9 / 16;
		setMeasuredDimension(width, height);
	}
}
