// Stand-in for the ShowCaseView library's GuideView (com.github.mreram:ShowCaseView, not served by any registry):
// a dimmed overlay that frames a target view and shows a title and text next to it; a tap dismisses it.
// Written from the app's callers only.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuideView extends FrameLayout {

    /** Which tap dismisses the guide: outside the text box, anywhere, or on the target view. */
    public enum DismissType {
        outside, anywhere, targetView
    }

    public interface GuideListener {
        void onDismiss(View view);
    }

    private final View target;
    private final DismissType dismissType;
    private final GuideListener listener;
    private final LinearLayout box;
    private final Rect targetRect = new Rect();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GuideView(Builder b) {
        super(b.context);
        target = b.target;
        dismissType = b.dismissType != null ? b.dismissType : DismissType.anywhere;
        listener = b.listener;
        setBackgroundColor(0xB3000000);
        setWillNotDraw(false);
        setClickable(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(3));
        framePaint.setColor(Color.WHITE);

        box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(dp(16), dp(12), dp(16), dp(12));
        box.addView(text(b.title, b.titleTextSize, Typeface.BOLD));
        box.addView(text(b.contentText, b.contentTextSize, Typeface.NORMAL));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Adds the overlay on top of the activity's window, with the text box below or above the target. */
    public void show() {
        Activity activity = activity(getContext());
        if (activity == null || getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (target != null) {
            int[] at = new int[2];
            target.getLocationInWindow(at);
            targetRect.set(at[0], at[1], at[0] + target.getWidth(), at[1] + target.getHeight());
        }

        LayoutParams boxParams = (LayoutParams) box.getLayoutParams();
        boxParams.leftMargin = boxParams.rightMargin = dp(16);
        if (targetRect.centerY() < decor.getHeight() / 2) {
            boxParams.gravity = Gravity.TOP;
            boxParams.topMargin = targetRect.bottom + dp(16);
        } else {
            boxParams.gravity = Gravity.BOTTOM;
            boxParams.bottomMargin = Math.max(0, decor.getHeight() - targetRect.top) + dp(16);
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removes the overlay and tells the listener, with the target view. */
    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) {
            listener.onDismiss(target);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(targetRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            boolean inBox = x >= box.getLeft() && x < box.getRight() && y >= box.getTop() && y < box.getBottom();
            if (dismissType == DismissType.anywhere
                    || (dismissType == DismissType.outside && !inBox)
                    || (dismissType == DismissType.targetView && targetRect.contains(x, y))) {
                dismiss();
            }
        }
        return true; // the views under the overlay get no touches while it shows
    }

    private TextView text(String value, int sizeSp, int style) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(Color.BLACK);
        view.setTypeface(null, style);
        if (sizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String contentText;
        private View target;
        private int titleTextSize;
        private int contentTextSize;
        private DismissType dismissType;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public Builder setTitleTextSize(int sizeSp) {
            this.titleTextSize = sizeSp;
            return this;
        }

        public Builder setContentTextSize(int sizeSp) {
            this.contentTextSize = sizeSp;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
