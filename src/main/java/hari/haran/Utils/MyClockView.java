/*
 * Draws a ring with one hand and the current hour as text, with hour 0 at the top and each hour 15
 * degrees further clockwise. A touch is turned into an hour in the same way. setNewCurrentTime
 * clamps every new time into the range given by setTimeRange, and either end of that range may be
 * null for no bound.
 */
package hari.haran.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fendario.seekbar.util.SeekBarUtils;

import org.joda.time.DateTime;

/**
 * Hour dial drawn as a circle with one hand, 24 hours to a turn. A touch picks the hour, kept
 * within the time range.
 */
public class MyClockView extends View {

    public interface OnTimeChangedListener {
        void onTimeChanged(MyClockView view, DateTime time);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DateTime start, end, current = DateTime.now().hourOfDay().roundFloorCopy();
    private boolean use24Hour;

    public MyClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(SeekBarUtils.loadTypeface(context, SeekBarUtils.RobotoWeight.REGULAR));
    }

    public void setTimeRange(DateTime start, DateTime end, boolean use24Hour) {
        this.start = start;
        this.end = end;
        this.use24Hour = use24Hour;
        setNewCurrentTime(current);
    }

    public DateTime getNewCurrentTime() {
        return current;
    }

    public void setNewCurrentTime(DateTime time) {
        // A time earlier than start gives start and a time later than end gives end; a time inside
        // the range, or with no bounds, is kept as given.
        current = start != null && time.isBefore(start) ? start : end != null && time.isAfter(end) ? end : time;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // atan2 of the offset across and the offset upward gives degrees clockwise from straight
        // up: a touch right of centre gives 90 and a touch to the left gives -90.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // Adding 360 makes the angle positive before dividing by 15 per hour and rounding, and %
        // 24 folds the result: 90 gives 450/15 = 30, so hour 6; -90 gives 18; straight up gives
        // 24, so hour 0.
        int hour = (int) Math.round((angle + 360) / 15) % 24;
        if (hour != current.getHourOfDay())
            setNewCurrentTime(current.withHourOfDay(hour));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) * 0.9f;
        double handAngle = Math.toRadians(current.getHourOfDay() * 15);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.drawLine(cx, cy, cx + (float) (0.8 * radius * Math.sin(handAngle)), cy - (float) (0.8 * radius * Math.cos(handAngle)), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 4);
        canvas.drawText(use24Hour ? SeekBarUtils.HOUR_24_FORMAT.print(current)
                : SeekBarUtils.HOUR_12_FORMAT.print(current) + " " + SeekBarUtils.AM_PM_FORMAT.print(current), cx, cy + radius / 2, paint);
    }
}
