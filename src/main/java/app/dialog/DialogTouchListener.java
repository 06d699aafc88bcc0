package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Passes touches that land outside the dialog's content area on to the dialog as outside touches.
 */
public class DialogTouchListener implements View.OnTouchListener {
    private final int TOUCH_SLOP;
    private final Dialog dialog;
    private final int left, top;

    /**
     * @param dialog The Dialog instance.
     * @param frame The insets whose left and top offset the content bounds.
     */
    public DialogTouchListener(Dialog dialog, Rect frame) {
        this.dialog = dialog;
        this.left = frame.left;
        this.top = frame.top;
        TOUCH_SLOP = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        View decorView = v.findViewById(android.R.id.content);
        // Content bounds are the frame's left/top offset plus the content view's own position, so
        // a frame of (10, 20) and content at (0, 0) sized 300x400 yields the rectangle (10, 20,
        // 310, 420).
        int l = left + decorView.getLeft(), r = l + decorView.getWidth();
        int t = top + decorView.getTop(), b = t + decorView.getHeight();
        RectF decorRect = new RectF(l, t, r, b);
        // Touches inside the content are not consumed here, so the views under them still get
        // them.
        if (decorRect.contains(e.getX(), e.getY())) return false;
        // A copy is sent so the incoming event's action and location stay unchanged; the copy is
        // never recycled here.
        MotionEvent event = MotionEvent.obtain(e);
        // Only an up outside the content is relabelled; other actions go through with their own
        // action unless the branch below replaces them.
        if (e.getAction() == MotionEvent.ACTION_UP)
            event.setAction(MotionEvent.ACTION_OUTSIDE);
        if (Build.VERSION.SDK_INT < 28) {
            // Below API 28 report a down event placed just beyond the touch slop outside the window
            event.setAction(MotionEvent.ACTION_DOWN);
            // One pixel past the negative slop keeps the point strictly outside the slop margin,
            // for example a slop of 16 places it at (-17, -17).
            event.setLocation(-TOUCH_SLOP - 1, -TOUCH_SLOP - 1);
        }
        v.performClick();
        // The result of the dialog's own touch handling becomes the listener's result, so the
        // dialog decides whether the event is consumed.
        return dialog.onTouchEvent(event);
    }
}
