/*
 * Draws ONDAS filled circles, all driven by one fraction that an animator repeats from 0 to 1
 * every DURACAO milliseconds. Each circle is offset by a third of a cycle, so the waves are evenly
 * spaced. A wave's radius grows with its position while its opacity falls, scaled by the
 * drawable's own alpha.
 */
package br.com.dortaria.animations;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Ondas da cor dada que crescem do centro até o raio dado e somem enquanto crescem.
 */
public class WaveDrawable extends Drawable {

    private static final int ONDAS = 3;
    private static final long DURACAO = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    /**
     * This is kept apart from the paint's alpha so that draw can scale it per wave.
     */
    private int alpha = 255;
    private float fracao;
    /**
     * The interpolator is applied only when startAnimation runs, so it must be set before that
     * call.
     */
    private Interpolator waveInterpolator = new LinearInterpolator();

    public WaveDrawable(int color, int radius) {
        this.radius = radius;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setWaveInterpolator(Interpolator interpolator) {
        this.waveInterpolator = interpolator;
    }

    /**
     * Each call creates and starts a new endless animator, and no reference to it is kept.
     */
    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURACAO);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(waveInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fracao = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The per-wave alpha replaces the color's own alpha rather than multiplying it. The
        // paint's alpha is saved here and restored after the loop.
        int alphaCor = paint.getAlpha();
        for (int i = 0; i < ONDAS; i++) {
            // Example with fracao 0.8: the waves sit at 0.8, 0.133 and 0.467. With alpha 255, the
            // first is drawn at 0.8 of the radius with opacity 51.
            float onda = (fracao + (float) i / ONDAS) % 1f;
            paint.setAlpha((int) ((1f - onda) * alpha));
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), onda * radius, paint);
        }
        paint.setAlpha(alphaCor);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The waves are always partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
