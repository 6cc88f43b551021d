/*
 * Draws a 3x3 dot grid and turns one touch stroke into an ordered list of cell indexes.
 * onTouchEvent adds each dot the finger comes near to cells and redraws; on lift it hands a copy
 * to the listener. The grid geometry is worked out from the view size on every call, so the
 * centres and the hit radius follow any size change. reset lets the owner either clear the stroke
 * or keep it shown in red until the next touch.
 */
package com.quaralia.ui.component.lockpattern.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 grid of dots. A finger stroke connects the dots it passes; when the finger lifts, the
 * touched cells (0-8, row by row) go to the listener.
 */
public class LockPatternView extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cells in the order touched; each index appears at most once.
     */
    private final List<Integer> cells = new ArrayList<>();
    /**
     * Last finger position; onDraw uses it as the loose end of the line that follows the finger.
     */
    private float touchX;
    private float touchY;
    private boolean error;
    private OnPatternListener listener;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the pattern; with error the pattern stays and is shown in red until touched again.
     */
    public void reset(boolean error) {
        // With error the cells stay, so the wrong pattern is drawn in red; the next ACTION_DOWN
        // clears them.
        if (!error) {
            cells.clear();
        }
        this.error = error;
        invalidate();
    }

    private float cellSize() {
        // The grid is square and sized by the shorter side; e.g. a 900x1200 view gives cells of
        // 300.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int cell) {
        // Centres the grid along the longer side: in a 900x1200 view, cell 1 (column 1, row 0)
        // sits at x 0+300*1.5=450 and y (1200-900)/2+300*0.5=300.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (cell % 3 + 0.5f);
    }

    private float centerY(int cell) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (cell / 3 + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Red while in error, blue otherwise; the same colour serves the lines and the touched
        // dots.
        int color = error ? 0xFFE03F3F : 0xFF2E6CE5;
        float radius = cellSize() / 8;
        linePaint.setColor(color);
        for (int i = 1; i < cells.size(); i++) {
            canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)), centerX(cells.get(i)), centerY(cells.get(i)), linePaint);
        }
        // In error the loose line to the finger is left out, so the red pattern shows only its
        // fixed segments.
        if (!cells.isEmpty() && !error) {
            int last = cells.get(cells.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            dotPaint.setColor(cells.contains(i) ? color : 0xFFBFC4CC);
            // Touched dots are drawn 1.4 times larger; the base radius is an eighth of a cell.
            canvas.drawCircle(centerX(i), centerY(i), cells.contains(i) ? radius * 1.4f : radius, dotPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke always starts empty and out of error, then falls through so the
                // down point can already hit a dot.
                reset(false);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // A dot counts when the finger comes within a third of a cell of its centre (100
                // px for 300 px cells); dots the stroke passes between without coming that close
                // are not added.
                float hit = cellSize() / 3;
                for (int i = 0; i < 9; i++) {
                    // Already-touched dots are skipped, so crossing a dot again doesn't repeat it.
                    if (!cells.contains(i) && Math.hypot(touchX - centerX(i), touchY - centerY(i)) < hit) {
                        cells.add(i);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!cells.isEmpty() && listener != null) {
                    // Moving the touch point onto the last dot gives the loose line zero length
                    // after the lift.
                    touchX = centerX(cells.get(cells.size() - 1));
                    touchY = centerY(cells.get(cells.size() - 1));
                    // A copy goes out, so the owner keeps its list after the next stroke clears
                    // cells.
                    listener.onPatternDetected(new ArrayList<>(cells));
                }
                break;
            default:
                // Other actions, such as a cancel, drop the stroke without telling the listener.
                reset(false);
        }
        invalidate();
        // Returning true keeps the MOVE and UP events of this stroke coming to this view.
        return true;
    }

    public interface OnPatternListener {
        void onPatternDetected(List<Integer> cells);
    }
}
