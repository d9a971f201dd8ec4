// Stand-in for the guide overlay library (no registry serves it): a dimmed overlay over the
// activity that shows a title and a text beside the target view, and goes away on a tap anywhere.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;

public class GuideView extends FrameLayout {
    private final View target;
    private final LinearLayout box;

    private GuideView(Context context, Builder builder) {
        super(context);
        target = builder.target;
        setBackgroundColor(0x99000000);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        box.addView(textView(context, builder.title, builder.titleTextSize, Typeface.BOLD));
        box.addView(textView(context, builder.contentText, builder.contentTextSize, Typeface.NORMAL));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // DismissType.anywhere: a tap on the overlay or the box removes it
        setOnClickListener(view -> ((ViewGroup) getParent()).removeView(this));
    }

    private static TextView textView(Context context, String text, int textSizeSp, int style) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(textSizeSp);
        textView.setTypeface(null, style);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    /** Gravity.auto: the box goes below the target, or above it when the target sits low. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] targetAt = new int[2];
        int[] selfAt = new int[2];
        target.getLocationInWindow(targetAt);
        getLocationInWindow(selfAt);
        int x = Math.max(0, Math.min(targetAt[0] - selfAt[0], getWidth() - box.getWidth()));
        int y = targetAt[1] - selfAt[1];
        y = y + target.getHeight() / 2 > getHeight() / 2 ? y - box.getHeight() : y + target.getHeight();
        box.layout(x, y, x + box.getWidth(), y + box.getHeight());
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String contentText;
        private View target;
        private int titleTextSize = 18;
        private int contentTextSize = 14;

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

        /**
         * The gravity is ignored here, and the box is always placed as for auto; the library keeps
         * the value given and places the message by it.
         */
        public Builder setGravity(Gravity gravity) {
            return this;
        }

        /**
         * The dismiss type is ignored: any tap on the overlay removes it. The library keeps the
         * type given and dismisses according to it.
         */
        public Builder setDismissType(DismissType dismissType) {
            return this;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, this);
        }
    }
}
