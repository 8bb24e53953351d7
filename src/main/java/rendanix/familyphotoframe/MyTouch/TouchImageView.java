package rendanix.familyphotoframe.MyTouch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed with two fingers and moved with one. A touch that
 * stays within the touch slop is left to ImageView, so click and long click listeners (and the
 * drag a long click starts) work as usual. A new picture starts again from the layout's scale type.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private ScaleType baseType;
    private float zoom = 1f;
    private int touchSlop;
    /**
     * True from the moment a touch turns into a zoom or a move until the next finger down.
     */
    private boolean gesture;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                useMatrix();
                matrix.postScale(next / zoom, next / zoom, detector.getFocusX(), detector.getFocusY());
                zoom = next;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gesture = false;
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startGesture(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on moving with the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - last.x;
                float dy = event.getY() - last.y;
                if (!gesture && Math.hypot(dx, dy) > touchSlop) {
                    startGesture(event);
                }
                if (gesture && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    useMatrix();
                    matrix.postTranslate(dx, dy);
                    setImageMatrix(matrix);
                }
                if (gesture) {
                    last.set(event.getX(), event.getY());
                }
                break;
        }
        return gesture || super.onTouchEvent(event);
    }

    /**
     * A zoom or a move is no tap: ImageView gets a cancel, so no click or long click follows.
     */
    private void startGesture(MotionEvent event) {
        if (gesture) {
            return;
        }
        gesture = true;
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * The first zoom or move starts from the matrix the layout's scale type draws with.
     */
    private void useMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            baseType = getScaleType();
            matrix.set(getImageMatrix());
            zoom = 1f;
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    private void resetZoom() {
        // baseType is still null while ImageView's constructor sets the layout's src.
        if (baseType != null) {
            setScaleType(baseType);
            baseType = null;
        }
    }
}
