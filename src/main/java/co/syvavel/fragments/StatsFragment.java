/*
 * Shows four dashboard figures for one user, counting each up in steps before showing its exact
 * value. newInstance stores the user's uid in the arguments, onCreate reads it into userId, and
 * onCreateView starts a GetDashboardStats task with it. When the task returns a non-null Stats, a
 * ValueAnimator ticks for DEFAULT_ANIMATION_DURATION and raises each text view by a sixth of its
 * total every 15 frames. The animator's end callback then writes the raw values from Stats over
 * the stepped numbers.
 */
package co.syvavel.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.asynctasks.GetDashboardStats;
import co.syvavel.entities.Stats;
import co.syvavel.entities.User;
import co.syvavel.utils.Convert;

public class StatsFragment extends Fragment {

    /**
     * Duration in milliseconds, the unit that ValueAnimator.setDuration takes.
     */
    public final static long DEFAULT_ANIMATION_DURATION = 1500L;

    private GetDashboardStats.OnGetDashboardStats listener;

    private String userId;

    private TextView txtEarnings;
    private TextView txtSavings;
    private TextView txtRedemptions;
    private TextView txtRemainRedemptions;

    private ValueAnimator animator;

    public StatsFragment() {
        // Required empty public constructor
    }

    /**
     * The uid goes through the argument bundle under key UID, so it is still there when the system
     * re-creates the fragment with the empty constructor.
     */
    public static StatsFragment newInstance(User user) {
        StatsFragment fragment = new StatsFragment();
        Bundle args = new Bundle();
        args.putString("UID", user.getUid());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, userId stays null and is still passed to the stats task.
        if (getArguments() != null) {
            userId = getArguments().getString("UID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_stats, container, false);

        txtEarnings = layout.findViewById(R.id.text_earnings);
        txtRemainRedemptions = layout.findViewById(R.id.text_remain_redemptions);
        txtRedemptions = layout.findViewById(R.id.text_num_redemptions);
        txtSavings = layout.findViewById(R.id.text_savings);

        listener = new GetDashboardStats.OnGetDashboardStats() {
            @Override
            public void onGetStats(final Stats stats) {
                // A null result leaves the four text views as the layout inflated them.
                if (stats != null) {

                    // Integer division: a total of 100 gives an increment of 16, so six steps show
                    // 96, and the end callback later writes the exact value.
                    final int earningsIncrement = Convert.toIntegerN(stats.getTotalEarnings()) / 6;
                    final int savingsIncrement = Convert.toIntegerN(stats.getTotalSavings()) / 6;
                    final int redemptionsIncrement = Convert.toIntegerN(stats.getNumRedemptions()) / 6;
                    final int remainingIncrement = Convert.toIntegerN(stats.getRemainRedemptions()) / 6;
                    final int interval = Convert.toIntegerN(stats.getNumRedemptions()) / 6;
                    // Single-element arrays serve as counters that the anonymous listener can
                    // change, since it may only capture effectively final locals.
                    final int[] frames = {0};
                    final int[] steps = {0};

                    // ofInt(0, 0) animates no real range; the animator only serves as a per-frame
                    // clock for the update listener, which never reads the animated value.
                    animator = ValueAnimator.ofInt(0, 0);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {

                            // step the displayed values up every 15 frames
                            frames[0]++;
                            // steps[0] has no upper limit, so the number of steps depends on the frame
                            // rate. At about 60 fps, 1.5 s gives about 90 frames, which is 6
                            // steps.
                            if (frames[0] == 0 || frames[0] % 15 == 0) {
                                steps[0]++;
                                // Each value shown is its increment times the step count; with an
                                // increment of 16, step 3 shows $48.
                                txtEarnings.setText("$" + String.valueOf(earningsIncrement * steps[0]));
                                txtSavings.setText("$" + String.valueOf(savingsIncrement * steps[0]));
                                txtRedemptions.setText(String.valueOf(redemptionsIncrement * steps[0]));
                                txtRemainRedemptions.setText(String.valueOf(remainingIncrement * steps[0]));
                            }

                        }
                    });

                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(DEFAULT_ANIMATION_DURATION);
                    animator.start();
                    // This listener is added after start, but the end callback still arrives
                    // because the animation ends on a later frame.
                    animator.addListener(new ValueAnimator.AnimatorListener(){

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The end state uses the values from Stats unchanged, so the rounding
                            // loss of the stepped counts is not left on screen.
                            txtEarnings.setText("$" + stats.getTotalEarnings());
                            txtSavings.setText("$" + stats.getTotalSavings());
                            txtRedemptions.setText(stats.getNumRedemptions());
                            txtRemainRedemptions.setText(stats.getRemainRedemptions());
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }
                    });
                }
            }
        };

        // The task starts on every view creation, so each time the view is rebuilt the stats are
        // fetched and animated again.
        new GetDashboardStats(listener).execute(userId);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
