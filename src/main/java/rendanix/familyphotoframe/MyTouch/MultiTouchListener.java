package rendanix.familyphotoframe.MyTouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user place a view with fingers: one finger drags it, two fingers also pinch-scale and
 * turn it. The view's translation, scale and rotation are changed; its layout stays.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 6f;

    /** Focus point, finger spacing and finger angle of the previous event, in parent coordinates. */
    private float lastX, lastY, lastSpan, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // A finger going up no longer counts, so the gesture goes on with the ones that stay.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] first = null, second = null;
        for (int i = 0; i < event.getPointerCount() && second == null; i++) {
            if (i == skip) {
                continue;
            }
            if (first == null) {
                first = toParent(view, event.getX(i), event.getY(i));
            } else {
                second = toParent(view, event.getX(i), event.getY(i));
            }
        }
        if (first == null || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        float x = first[0], y = first[1], span = 0, angle = 0;
        if (second != null) {
            x = (first[0] + second[0]) / 2;
            y = (first[1] + second[1]) / 2;
            span = (float) Math.hypot(second[0] - first[0], second[1] - first[1]);
            angle = (float) Math.toDegrees(Math.atan2(second[1] - first[1], second[0] - first[0]));
        }
        if (action == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            if (second != null && lastSpan > 0 && span > 0) {
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * span / lastSpan));
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
        }
        // DOWN, POINTER_DOWN and POINTER_UP only start over from the fingers now down.
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        return true;
    }

    /** Maps a point from the view's own (transformed) coordinates into its parent's. */
    private static float[] toParent(View view, float x, float y) {
        float[] point = {x, y};
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }
}
