/*
 * Stand-in for MPAndroidChart's PieChart (not served by any registry here): a plain View that
 * draws the slices of its PieData as a ring around a hole, each slice's formatted value on it,
 * the centre text in the hole and a legend of the slice labels below, with only the setters the
 * app calls. Layouts inflate it, hence the two constructors.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class PieChart extends View {

    /** Legend text size and colour-box size, in dp. */
    private static final float LEGEND_TEXT_DP = 11f;
    private static final float LEGEND_BOX_DP = 9f;
    /** Width of the transparent circle drawn around the hole, as a share of the radius. */
    private static final float TRANSPARENT_CIRCLE_WIDTH = 0.05f;

    private PieData data;
    private String description = "";
    /** Hole radius as a percentage of the pie's radius. */
    private float holeRadius = 50f;
    private int transparentCircleAlpha = 100;
    private CharSequence centerText;
    /** In dp. */
    private float centerTextSize = 12f;
    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    private float rotationAngle = 270f;
    private boolean touchEnabled = true;
    /** How much of each slice animateY has grown so far, 0 to 1. */
    private float phaseY = 1f;
    private ValueAnimator animator;

    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF outer = new RectF();
    private final RectF inner = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** Drawn at the bottom right when not empty. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** Grows the slices from nothing to their full size over the given time. */
    public void animateY(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseY = 0f;
        animator.start();
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /** Alpha (0-255) of the white circle around the hole; 0 draws none. */
    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
        invalidate();
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        List<String> labels = data.getXVals();

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        // Legend first: it takes its lines off the bottom of the view.
        bottom -= drawLegend(canvas, set, labels, left, right, bottom);

        if (description != null && description.length() > 0) {
            textPaint.setTextSize(dp(LEGEND_TEXT_DP));
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, bottom - textPaint.descent(), textPaint);
            bottom -= textPaint.getFontSpacing();
        }

        float total = 0f;
        for (Entry e : entries) {
            total += Math.abs(e.getVal());
        }
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float holeR = radius * holeRadius / 100f;
        outer.set(cx - radius, cy - radius, cx + radius, cy + radius);
        inner.set(cx - holeR, cy - holeR, cx + holeR, cy + holeR);

        if (total > 0f) {
            // Slices.
            float angle = rotationAngle;
            slicePaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < entries.size(); i++) {
                float sweep = Math.abs(entries.get(i).getVal()) / total * 360f * phaseY;
                if (sweep > 0f) {
                    slicePaint.setColor(set.getColor(i));
                    path.reset();
                    if (sweep >= 360f) {
                        path.addOval(outer, Path.Direction.CW);
                        if (holeR > 0f) {
                            path.addOval(inner, Path.Direction.CCW);
                        }
                    } else {
                        path.arcTo(outer, angle, sweep, true);
                        if (holeR > 0f) {
                            path.arcTo(inner, angle + sweep, -sweep);
                        } else {
                            path.lineTo(cx, cy);
                        }
                        path.close();
                    }
                    canvas.drawPath(path, slicePaint);
                }
                angle += sweep;
            }

            // Values, in the middle of each slice's ring.
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            ValueFormatter formatter = set.getValueFormatter();
            float textR = (radius + holeR) / 2f;
            angle = rotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                float sweep = Math.abs(entry.getVal()) / total * 360f * phaseY;
                if (sweep > 0f) {
                    double middle = Math.toRadians(angle + sweep / 2f);
                    String text = formatter != null
                            ? formatter.getFormattedValue(entry.getVal(), entry, 0, viewPortHandler)
                            : String.valueOf(entry.getVal());
                    float x = cx + (float) (textR * Math.cos(middle));
                    float y = cy + (float) (textR * Math.sin(middle))
                            - (textPaint.ascent() + textPaint.descent()) / 2f;
                    canvas.drawText(text, x, y, textPaint);
                }
                angle += sweep;
            }
        }

        // The transparent circle just outside the hole.
        if (holeR > 0f && transparentCircleAlpha > 0) {
            float width = radius * TRANSPARENT_CIRCLE_WIDTH;
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(width);
            circlePaint.setColor(Color.WHITE);
            circlePaint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, holeR + width / 2f, circlePaint);
        }

        // The centre text, wrapped to the hole (or to the pie when there is no hole).
        if (centerText != null && centerText.length() > 0) {
            textPaint.setTextSize(dp(centerTextSize));
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.LEFT);
            int width = (int) ((holeR > 0f ? holeR : radius) * 2f * 0.9f);
            if (width > 0) {
                StaticLayout layout = new StaticLayout(centerText, textPaint, width,
                        Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                canvas.save();
                canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Draws a colour box and the label of each slice, in rows from left to right, at the bottom
     * of the given area, and answers the height it took.
     */
    private float drawLegend(Canvas canvas, PieDataSet set, List<String> labels,
                             float left, float right, float bottom) {
        if (labels == null || labels.isEmpty()) {
            return 0f;
        }
        textPaint.setTextSize(dp(LEGEND_TEXT_DP));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float box = dp(LEGEND_BOX_DP);
        float gap = dp(4f);
        float lineHeight = Math.max(textPaint.getFontSpacing(), box) + gap;

        // First pass counts the rows, second pass draws them from the top row down.
        int rows = 1;
        float x = left;
        for (String label : labels) {
            float itemWidth = box + gap + textPaint.measureText(label) + 2 * gap;
            if (x > left && x + itemWidth > right) {
                rows++;
                x = left;
            }
            x += itemWidth;
        }
        float height = rows * lineHeight;
        float y = bottom - height + gap;
        x = left;
        slicePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            float itemWidth = box + gap + textPaint.measureText(label) + 2 * gap;
            if (x > left && x + itemWidth > right) {
                y += lineHeight;
                x = left;
            }
            float middle = y + (lineHeight - gap) / 2f;
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, middle - box / 2f, x + box, middle + box / 2f, slicePaint);
            canvas.drawText(label, x + box + gap, middle - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            x += itemWidth;
        }
        return height;
    }
}
