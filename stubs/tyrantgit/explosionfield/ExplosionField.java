/*
 * Stand-in for the ExplosionField view library, which no registry here serves: an overlay over the
 * activity on which a view bursts: it shrinks and fades out while a plain ring spreads from it.
 */
package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExplosionField extends View {
    private static final long DURATION = 500;

    /**
     * Running bursts with the bounds of the view that burst.
     */
    private final Map<ValueAnimator, Rect> bursts = new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExplosionField(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField explosionField = new ExplosionField(activity);
        rootView.addView(explosionField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return explosionField;
    }

    public void explode(View view) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        int[] location = new int[2];
        getLocationOnScreen(location);
        bounds.offset(-location[0], -location[1]);

        // The view shrinks at once here. The library first shakes the view briefly, then shrinks
        // it after a short delay and bursts its bitmap into particles.
        view.animate().scaleX(0).scaleY(0).alpha(0).setDuration(DURATION).start();

        final ValueAnimator burst = ValueAnimator.ofFloat(0, 1).setDuration(DURATION);
        burst.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        burst.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bursts.remove(burst);
                invalidate();
            }
        });
        bursts.put(burst, bounds);
        burst.start();
    }

    public void clear() {
        for (ValueAnimator burst : new ArrayList<>(bursts.keySet())) {
            burst.cancel();
        }
        bursts.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Map.Entry<ValueAnimator, Rect> burst : bursts.entrySet()) {
            float fraction = burst.getKey().getAnimatedFraction();
            Rect bounds = burst.getValue();
            paint.setAlpha((int) (255 * (1 - fraction)));
            float radius = Math.max(bounds.width(), bounds.height()) / 2f * (1 + fraction);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        }
    }
}
