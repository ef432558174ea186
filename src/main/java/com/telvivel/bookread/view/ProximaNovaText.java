package com.telvivel.bookread.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the font of assets/fonts/ProximaNova-Regular.ttf. The font is loaded once and
 * shared; the layout editor shows the default font.
 */
public class ProximaNovaText extends AppCompatTextView {

    private static Typeface typeface;

    public ProximaNovaText(Context context) {
        super(context);
        setFont();
    }

    public ProximaNovaText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public ProximaNovaText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont();
    }

    private void setFont() {
        if (isInEditMode()) {
            return;
        }
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/ProximaNova-Regular.ttf");
        }
        setTypeface(typeface);
    }
}
