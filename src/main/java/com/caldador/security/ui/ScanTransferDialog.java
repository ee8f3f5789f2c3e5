/*
 * Shows a bottom-anchored result dialog after a scan or cleanup task and then closes it by itself.
 * The title and the optional detail line are chosen by the process type. The constructor fixes the
 * window position and animation. onCreate inflates the layout and fills the text views from the
 * type and the message. show starts a spring-driven scale bounce on the animated view and
 * schedules dismissal after 1500 ms. The Handler and Runnable fields hold that pending dismissal,
 * so cancelAutoDismiss can drop it while the dialog stays open.
 */
package com.caldador.security.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.nineoldandroids.view.ViewHelper;
import com.caldador.security.R;
import com.caldador.security.entity.AppEntity;

import org.dragonboy.alog.ALog;

/**
 * 扫描Dialog
 */
public class ScanTransferDialog extends Dialog {
	private final String logTag = "ScanTransferDialog";
	private Context context = null;
	private TextView typeView = null;
	private TextView resultView = null;
	private AppEntity.ProcessType processType;
	private String message;
	private View mainView = null;
	private View animatorView = null;

	public ScanTransferDialog(Context context, AppEntity.ProcessType type, String message) {
		super(context, R.style.transfer);
		this.context = context;
		this.message = message;
		processType = type;
		// Gravity and window animations are set on the window here, before the dialog is first
		// shown, so it enters from the bottom edge.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogBottom);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_scan_transfer, null);
		setContentView(contentView);
		bindViews(contentView);
	}

	private void bindViews(View contentView) {
		typeView = (TextView) contentView.findViewById(R.id.transfer_type);
		resultView = (TextView) contentView.findViewById(R.id.transfer_result);
		mainView = contentView.findViewById(R.id.transfer_main);
		animatorView = contentView.findViewById(R.id.transfer_animator);

		// processType must not be null, because a switch on a null enum throws
		// NullPointerException. The three scan types share one fixed safety title and put the
		// message on the second line, which is made visible only then. CLEAN, CPU_COOLER and
		// BATTERY put the message in the title itself. In each case a null or empty message leaves
		// the layout's own text in place.
		switch (processType) {
		case PRIVACY_CLEAN:
		case DEEP_SCAN:
		case SECURITY_SCAN: {
			typeView.setText(context.getResources().getString(R.string.result_state_safety));
			if (!TextUtils.isEmpty(message)) {
				resultView.setText(message);
				resultView.setVisibility(View.VISIBLE);
			}
		}
			break;
		case CLEAN: {
			if (!TextUtils.isEmpty(message)) {
				typeView.setText(message);
			}
		}
			break;
		case CPU_COOLER: {
			if (!TextUtils.isEmpty(message)) {
				typeView.setText(message);
			}
		}
			break;
		case BATTERY: {
			if (!TextUtils.isEmpty(message)) {
				typeView.setText(message);
			}
		}
			break;
		}
	}

	/**
	 * Created when the dialog is constructed, so it posts to that thread's looper.
	 */
	Handler handler = new Handler();
	Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public void cancelAutoDismiss() {
		handler.removeCallbacks(dismissRunnable);
	}

	@Override
	public void show() {
		super.show();
		startSpringAnimation();
		// Auto-close after 1500 ms unless cancelAutoDismiss runs first.
		handler.postDelayed(dismissRunnable, 1500);
	}

	SpringSystem springSystem = SpringSystem.create();

	private void startSpringAnimation() {
		final com.facebook.rebound.Spring spring = springSystem.createSpring();
		// The spring starts at 0.5 and moves to 0.0, so the scale formula takes the view from 0.75
		// up to 1.0. Tension 70 with friction 3 is lightly damped, so the spring overshoots below
		// 0 and the view briefly grows past full size before it settles.
		spring.setCurrentValue(0.5);
		spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(70.0, 3.0)).addListener(new SpringListener() {
			@Override
			public void onSpringUpdate(com.facebook.rebound.Spring spring) {
				// 工具类为Nineoldandroids
				float value = 1f - (float) spring.getCurrentValue() * 0.5f;
				ViewHelper.setScaleX(animatorView, value);
				ViewHelper.setScaleY(animatorView, value);
			}

			// The rest, activate and end-state callbacks only log the current value.
			@Override
			public void onSpringAtRest(com.facebook.rebound.Spring spring) {
				ALog.d(logTag, 4, "onSpringAtRest!!!!!!!!!!!! " + spring.getCurrentValue());
			}

			@Override
			public void onSpringActivate(com.facebook.rebound.Spring spring) {
				ALog.d(logTag, 4, "onSpringActivate!!!!!!!!!!!! " + spring.getCurrentValue());
			}

			@Override
			public void onSpringEndStateChange(com.facebook.rebound.Spring spring) {
				ALog.d(logTag, 4, "onSpringEndStateChange!!!!!!!!!!!! " + spring.getCurrentValue());
			}
		});
		spring.setEndValue(0.0);
	}
}
