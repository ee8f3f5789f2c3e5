/*
 * A tap trims the text and hands it to send, which refuses an empty one at once. Otherwise the
 * feedback URL is read on the main thread, and the request is built and sent on a TaskExecutor
 * thread. The toast and finish then run back on the UI thread. The screen closes only when sending
 * worked, so after a failure the text stays in place for another try.
 */
package com.caldador.security.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.caldador.security.R;
import com.caldador.security.entity.info.CustomResponse;
import com.caldador.security.net.NetworkHelper;
import com.common.lib.task.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

import mobi.norlevio.browserlibrary.config.RemoteConfig;

/**
 * Feedback screen: the text is posted to the config's feedback URL off the main thread, and a
 * toast tells the outcome. An empty text is refused.
 */
public class FeedbackActivity extends ThemableActivity
{
    private EditText mText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mText = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Trimmed, so text of only spaces counts as empty.
                send(mText.getText().toString().trim());
            }
        });
    }

    private void send(final String text)
    {
        if (TextUtils.isEmpty(text))
        {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Read before leaving the main thread; the runnable uses this final copy.
        final String url = RemoteConfig.getConfig(this).getProtocolUrl().getFeedback();
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "text/plain; charset=utf-8");
                CustomResponse response = NetworkHelper.parseResponse(
                        NetworkHelper.request(FeedbackActivity.this, url, headers, text, true));
                // Counts as sent only when a response was parsed and its code is 0. A null from
                // parseResponse, or any other code, shows the failure toast.
                final boolean sent = response != null && response.code == 0;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(FeedbackActivity.this, sent ? R.string.feedback_sent : R.string.feedback_failed,
                                Toast.LENGTH_SHORT).show();
                        if (sent)
                        {
                            finish();
                        }
                    }
                });
            }
        });
    }
}
