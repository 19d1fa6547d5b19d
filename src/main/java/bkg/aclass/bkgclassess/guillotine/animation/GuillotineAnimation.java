/*
 * Turns a menu view between hidden (-90 degrees) and shown (0 degrees) about its top-left corner,
 * and can turn an action bar view along with it. GuillotineBuilder collects the views, timing and
 * listener. build() passes the builder to the private constructor, which makes one opening and one
 * closing ObjectAnimator and wires the opening view's click to open() and the closing view's click
 * to close(). Each start cancels the other animator. The end callback acts only when the view has
 * really reached its target angle, so a cancelled run neither hides the menu nor notifies the
 * listener.
 */
package bkg.aclass.bkgclassess.guillotine.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import bkg.aclass.bkgclassess.guillotine.interfaces.GuillotineListener;

/**
 * Menu that drops over the screen like a guillotine blade: it turns about its top-left corner from
 * -90 degrees (out of sight above the screen) to 0 when opened, and back when closed.
 */
public class GuillotineAnimation {

    /**
     * Closed angle, used as the start or end of both animators, in the already-closed check and as
     * the offset for the action bar.
     */
    private static final float ROTATION_CLOSED = -90f;

    private final View guillotineView;
    private final View actionBarView;
    private final GuillotineListener listener;
    /**
     * Both animators are built once and replayed; each start runs the same fixed range again.
     */
    private final ObjectAnimator openingAnimation, closingAnimation;

    private GuillotineAnimation(GuillotineBuilder builder) {
        guillotineView = builder.guillotineView;
        actionBarView = builder.actionBarView;
        listener = builder.guillotineListener;
        // A pivot at (0,0) makes the view swing around its top-left corner instead of around its
        // centre, which is Android's default pivot.
        guillotineView.setPivotX(0);
        guillotineView.setPivotY(0);
        openingAnimation = buildAnimation(ROTATION_CLOSED, 0f, builder, true);
        closingAnimation = buildAnimation(0f, ROTATION_CLOSED, builder, false);
        // open() is private, so taps on the opening view are the only way to open the menu;
        // close() can also be called directly.
        builder.openingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        builder.closingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Without this flag the view keeps whatever rotation and visibility its layout gave it.
        if (builder.isClosedOnStart) {
            guillotineView.setRotation(ROTATION_CLOSED);
            guillotineView.setVisibility(View.INVISIBLE);
        }
    }

    private void open() {
        // Does nothing while an opening run is still going or when the menu is already fully open
        // at exactly 0 degrees.
        if (openingAnimation.isRunning() || guillotineView.getRotation() == 0f) return;
        // Cancelling a half-finished close still fires its end callback, but the angle check there
        // stops it from hiding the view.
        closingAnimation.cancel();
        openingAnimation.start();
    }

    public void close() {
        // Mirror of open(): skips a running close or a menu already at the closed angle, then
        // stops any opening run first.
        if (closingAnimation.isRunning() || guillotineView.getRotation() == ROTATION_CLOSED) return;
        openingAnimation.cancel();
        closingAnimation.start();
    }

    private ObjectAnimator buildAnimation(float from, float to, GuillotineBuilder builder, final boolean opening) {
        // The animator works on the view's rotation property and starts from the given angle, so a
        // run jumps to that angle when it begins, even if the previous run stopped half-way.
        ObjectAnimator animator = ObjectAnimator.ofFloat(guillotineView, "rotation", from, to);
        // Builder fields left unset are 0, so with no setDuration call each run finishes at once.
        animator.setStartDelay(builder.startDelay);
        animator.setDuration(builder.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The action bar is pushed down by the blade and comes back with it.
                if (actionBarView != null) {
                    // Adds 90 to the menu angle: a menu at -90 gives the bar 0, a menu at -45
                    // gives 45, and a fully open menu at 0 gives 90.
                    actionBarView.setRotation((Float) animation.getAnimatedValue() - ROTATION_CLOSED);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both directions make the view visible, undoing the INVISIBLE set by a closed
                // start or an earlier close.
                guillotineView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled run also ends here, with the angle short of the target; returning
                // early leaves the visibility and the listener alone.
                if (guillotineView.getRotation() != to) return;
                // Only a close that reaches -90 hides the view.
                if (!opening) guillotineView.setVisibility(View.INVISIBLE);
                if (listener == null) return;
                if (opening) listener.onGuillotineOpened();
                else listener.onGuillotineClosed();
            }
        });
        return animator;
    }

    /**
     * The three views passed to the constructor must not be null, because the GuillotineAnimation
     * constructor calls methods on each. The action bar view, listener, delay, duration and
     * closed-start flag are optional.
     */
    public static class GuillotineBuilder {
        private final View guillotineView, closingView, openingView;
        private View actionBarView;
        private GuillotineListener guillotineListener;
        private long startDelay, duration;
        private boolean isClosedOnStart;

        public GuillotineBuilder(View guillotineView, View closingView, View openingView) {
            this.guillotineView = guillotineView;
            this.closingView = closingView;
            this.openingView = openingView;
        }

        public GuillotineBuilder setActionBarViewForAnimation(View view) {
            actionBarView = view;
            return this;
        }

        public GuillotineBuilder setGuillotineListener(GuillotineListener listener) {
            guillotineListener = listener;
            return this;
        }

        public GuillotineBuilder setStartDelay(long delay) {
            startDelay = delay;
            return this;
        }

        public GuillotineBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public GuillotineBuilder setClosedOnStart(boolean isClosedOnStart) {
            this.isClosedOnStart = isClosedOnStart;
            return this;
        }

        public GuillotineAnimation build() {
            return new GuillotineAnimation(this);
        }
    }
}
