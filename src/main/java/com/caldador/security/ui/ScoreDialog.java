/*
 * Rating prompt that plays a hand animation across five stars, fills them one by one, and then
 * routes the user by the star they tap. onCreate binds the views and starts the hint chain: a
 * slide-in hand, a pop of the first star, a linear swipe that pops the remaining stars at quarter
 * distances, and finally an endless pulse of the circle under the hand. The static currentStep
 * counter is shared between the pop and swipe listeners. Taps write flags and a timestamp through
 * PrefUtils, then open the store, open feedback, or close.
 */
package com.caldador.security.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.util.MarketUtils;
import com.common.lib.util.PrefUtils;
import com.caldador.security.R;
import com.caldador.security.activity.FeedbackActivity;

import org.dragonboy.alog.ALog;

/**
 * 评分弹窗
 */
public class ScoreDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private final String logTag = "ScoreDialog";
	private ImageView handCircle;
	private ImageView handView;
	private View handContainer;
	private TextView titleView;
	private ImageView star1, star2, star3, star4, star5;
	private ImageButton closeButton;
	private View refuseButton;
	private View rateButton;
	private int emptyStarRes = 0;
	private int filledStarRes = 0;
	/**
	 * Static, so all instances share it, and the constructor resets it to 0. Value 0 means star1's
	 * pop is still running. Values 1 to 4 mean the star after that position is next. Values of 5
	 * or more mean the chain is done.
	 */
	private static int currentStep = 0;
	private int score = 0;
	/**
	 * Holds the endless circle pulse once it has started, so dismiss can cancel it; it is null
	 * until then.
	 */
	private AnimatorSet pulseSet;

	public ScoreDialog(Context context) {
		super(context, R.style.upgrade_dialog_style);
		this.context = context;
		currentStep = 0;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_score, null);
		setContentView(contentView);
		bindViews(contentView);
	}

	public void setScore(int score) {
		this.score = score;
	}

	@Override
	public void show() {
		super.show();
		// This runs after super.show so that onCreate has already bound titleView. The title text
		// must contain N: the colored span starts at its first index, while replace swaps every N.
		// Example: "Score N" with score 85 becomes "Score 85", and the span covers indices 6 to 8
		// (exclusive), the digits 85.
		String text = titleView.getText().toString();
		int score_index = text.indexOf("N");
		String scoreText = "" + score;
		text = text.replace("N", scoreText);
		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_main)), score_index,
				score_index + scoreText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleView.setText(spannable);
	}

	private void bindViews(View contentView) {
		handContainer = contentView.findViewById(R.id.score_hand_view);
		handCircle = (ImageView) contentView.findViewById(R.id.hand_circle);
		handView = (ImageView) contentView.findViewById(R.id.hand_view);
		titleView = (TextView) contentView.findViewById(R.id.score_title);
		star1 = (ImageView) contentView.findViewById(R.id.star_1);
		star2 = (ImageView) contentView.findViewById(R.id.star_2);
		star3 = (ImageView) contentView.findViewById(R.id.star_3);
		star4 = (ImageView) contentView.findViewById(R.id.star_4);
		star5 = (ImageView) contentView.findViewById(R.id.star_5);

		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);

		closeButton = (ImageButton) contentView.findViewById(R.id.score_close);
		refuseButton = contentView.findViewById(R.id.score_refuse);
		rateButton = contentView.findViewById(R.id.score_rate);

		refuseButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// The hint chain starts as soon as the views are bound, during onCreate.
		startHandHint();

		emptyStarRes = R.drawable.star_null;
		filledStarRes = R.drawable.star_chose;
	}

	private void applyRating(int rating) {
		// star1 is filled for any rating, and each later star fills once the rating reaches its
		// position. For example, rating 3 fills stars 1 to 3 and empties stars 4 and 5.
		star1.setImageResource(filledStarRes);
		star2.setImageResource(rating >= 2 ? filledStarRes : emptyStarRes);
		star3.setImageResource(rating >= 3 ? filledStarRes : emptyStarRes);
		star4.setImageResource(rating >= 4 ? filledStarRes : emptyStarRes);
		star5.setImageResource(rating >= 5 ? filledStarRes : emptyStarRes);

		// Ratings of 4 or 5 open the store page for a fixed package and leave the dialog open.
		// Lower ratings open FeedbackActivity and dismiss. Both branches set IS_ALREADY_SCORE.
		if (rating >= 4) {
			PrefUtils.putBoolean(context,"IS_ALREADY_SCORE",true);
			MarketUtils.openMarket(context, "com.supo.security");
		} else {
			PrefUtils.putBoolean(context,"IS_ALREADY_SCORE",true);
			Intent intent = new Intent(context, FeedbackActivity.class);
			context.startActivity(intent);
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.star_1:
			applyRating(1);
			break;
		case R.id.star_2:
			applyRating(2);
			break;
		case R.id.star_3:
			applyRating(3);
			break;
		case R.id.star_4:
			applyRating(4);
			break;
		case R.id.star_5:
			applyRating(5);
			break;
		case R.id.score_close:
		// Close and refuse both store score_time and then dismiss, which writes score_time again
		// with a newer time.
		case R.id.score_refuse:
			PrefUtils.putLong(context,"score_time", System.currentTimeMillis());
			dismiss();
			break;
		case R.id.score_rate:
			PrefUtils.putBoolean(context,"IS_ALREADY_SCORE",true);
			MarketUtils.openMarket(context, "com.supo.security");
			dismiss();
			break;
		}
	}

	@Override
	public void dismiss() {
		// score_time is written on every dismissal, whatever button or rating led to it.
		PrefUtils.putLong(context,"score_time", System.currentTimeMillis());
		if (pulseSet != null) {
			pulseSet.cancel();
		}
		super.dismiss();
	}

	private void popStar(final View star) {
		// Each axis scales from 1 to 0 and back to 1 over the set's 240 ms, so the star vanishes
		// at the midpoint.
		final ObjectAnimator animator1 = ObjectAnimator.ofFloat(star, "scaleX", 1.0f, 0, 1.0f);
		final ObjectAnimator animator2 = ObjectAnimator.ofFloat(star, "scaleY", 1.0f, 0, 1.0f);

		animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = Math.abs(Float.parseFloat(animation.getAnimatedValue().toString()));
				ALog.d(logTag, 4, "vaule :" + value);
				// The filled drawable replaces the empty one once the scale drops under 0.4, while
				// the star is small, so the swap is hard to see.
				if (value < 0.4) {
					((ImageView) star).setImageResource(R.drawable.star_chose);
				}
			}
		});

		AnimatorSet set = new AnimatorSet();
		set.setDuration(240);
		set.play(animator1).with(animator2);
		set.start();

		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// This listener advances the same shared step as the swipe listener. At step 0 it
				// starts the swipe; at steps 1 to 4 it pops the next star itself; in every case it
				// increments. Each check needs an exact step value, and every pop moves the step
				// past it, so whichever listener sees a value first handles it and no star pops
				// twice.
				if (currentStep == 0) {
					animateHandSwipe();
				} else if (currentStep == 1) {
					popStar(star2);
				} else if (currentStep == 2) {
					popStar(star3);
				} else if (currentStep == 3) {
					popStar(star4);
				} else if (currentStep == 4) {
					popStar(star5);
				}
				currentStep++;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

		});
	}

	private void animateHandSwipe() {
		// This is the distance from the centre of star1 to the left edge of star5, plus 3 px. The
		// half width uses integer division. Example: star1 at x=100 with width 40 and star5 at
		// x=300 gives 300 - 100 - 20 + 3 = 183, so quarterStep = 45.75.
		float step = star5.getX() - star1.getX() - star1.getWidth() / 2;
		step += 3;

		final ObjectAnimator animator = ObjectAnimator.ofFloat(handContainer, "translationX", 0, step);
		animator.setDuration(1000);
		animator.setInterpolator(new LinearInterpolator());
		animator.start();
		// Stars 2 to 4 each pop as the hand passes one more quarter of the distance, and star5
		// pops 10 px before the end. With the example above, the pops come at 45.75, 91.5, 137.25
		// and 173.
		final float quarterStep = step / 4;
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				ALog.d(logTag, 4, "currentValue" + currentValue);

				// Each check needs both the distance and the exact step, so a star already popped
				// by popStar's end listener is skipped here.
				if (currentValue >= quarterStep) {
					if (currentStep == 1) {
						popStar(star2);
						currentStep++;
					}
				}
				if (currentValue >= quarterStep * 2) {
					if (currentStep == 2) {
						popStar(star3);
						currentStep++;
					}
				}
				if (currentValue >= quarterStep * 3) {
					if (currentStep == 3) {
						popStar(star4);
						currentStep++;
					}
				}
				if (currentValue >= quarterStep * 4 - 10) {

					if (currentStep == 4) {
						popStar(star5);
						currentStep++;
					}
				}
			}
		});

		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The pulse starts only after the full 1000 ms swipe has ended.
				pulseHandCircle();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	private void startHandHint() {
		// An 800 ms linear slide from the score_hand_tanslate resource. Its end pops star1, and
		// with the step at 0 that pop leads into the swipe.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.score_hand_tanslate);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(800);
		handContainer.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				popStar(star1);
			}
		});
	}

	private void pulseHandCircle() {
		handCircle.setVisibility(View.VISIBLE);
		// ImageView.setAlpha(int) sets the image alpha on a 0 to 255 scale, so 125 is roughly
		// half. animator3 then drives the view's float alpha separately.
		handCircle.setAlpha(125);
		final ObjectAnimator animator1 = ObjectAnimator.ofFloat(handCircle, "scaleX", 1.0f, 0, 1.0f);
		// The repeat is infinite; dismiss cancels the pulse.
		animator1.setRepeatCount(ValueAnimator.INFINITE);
		final ObjectAnimator animator2 = ObjectAnimator.ofFloat(handCircle, "scaleY", 1.0f, 0, 1.0f);
		animator2.setRepeatCount(ValueAnimator.INFINITE);
		final ObjectAnimator animator3 = ObjectAnimator.ofFloat(handCircle, "alpha", 1.0f, 0, 1.0f);
		animator3.setRepeatCount(ValueAnimator.INFINITE);

		AnimatorSet set = new AnimatorSet();
		// Assigned before start, so a dismissal right after this point still reaches the set.
		pulseSet = set;
		set.play(animator1).with(animator2).with(animator3);
		set.setDuration(800);
		// Each cycle shrinks and fades the circle to nothing and back over 800 ms, after a 200 ms
		// start delay.
		set.setStartDelay(200);
		set.start();

		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

		});
	}
}
