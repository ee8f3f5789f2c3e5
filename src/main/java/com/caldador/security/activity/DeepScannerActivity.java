/*
 * Builds a title-only tool screen with no action button. showDialog asks for storage access, and
 * actionAfterGrantPermission runs the file scan. The walk over external storage runs on a
 * TaskExecutor thread and fills two local lists. From runOnUiThread these are stored in
 * ScanManager, then the result list is opened, so the lists are in place before that screen
 * starts.
 */
package com.caldador.security.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.caldador.security.AvlScanMgr;
import com.caldador.security.R;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.entity.info.AppInfo;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.prefs.PrefsManager;
import com.common.lib.task.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SD scan: with storage access, checks every APK file on external storage with the scan's rules
 * off the main thread, puts the trojan files and the risky APKs into ScanManager and opens the
 * result list. Without it, a dialog asks for the access (request code 3), or sends the user to the
 * app's settings (request code 2) once the system no longer asks.
 */
public class DeepScannerActivity extends StoreagePermisionActivity
{
    @Override
    public void doCreateInit()
    {
        // The screen offers no button; its message line is set when the scan starts.
        setContentView(R.layout.activity_tool);
        ((TextView) findViewById(R.id.tool_title)).setText(R.string.ui_title_deep_scanner);
        findViewById(R.id.tool_action).setVisibility(View.GONE);
    }

    @Override
    protected void showDialog()
    {
        new AlertDialog.Builder(this)
                .setMessage(R.string.tool_storage_message)
                .setCancelable(false)
                .setPositiveButton(R.string.tool_allow, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The choice rests only on the stored preference, not on a fresh check of
                        // the permission state.
                        if (PrefsManager.getInstance().isStoragePermissionNeedRemind())
                        {
                            ActivityCompat.requestPermissions(DeepScannerActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                        } else
                        {
                            // The package URI makes the settings page open on this app rather than
                            // on a list of apps.
                            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null)), 2);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The dialog cannot be cancelled, so declining is the only way out without
                        // access, and it closes the screen.
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void actionAfterGrantPermission()
    {
        ((TextView) findViewById(R.id.tool_message)).setText(R.string.tool_deep_scanning);
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                final List<AppInfo> trojans = new ArrayList<>();
                final List<AppInfo> risks = new ArrayList<>();
                // Runs on the worker thread; the lists stay local to this runnable until they are
                // handed to the UI thread.
                checkApks(Environment.getExternalStorageDirectory(), trojans, risks);
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The intent carries only the DEEP_SCAN type, so the lists reach the
                        // result screen through ScanManager and are stored here first.
                        ScanManager.getInstance().setDeepScanResult(trojans, risks);
                        Intent intent = new Intent(DeepScannerActivity.this, ScanResultActivity.class);
                        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.DEEP_SCAN);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Depth-first walk: each subfolder is entered as it is met. Each file whose name ends in .apk
     * in any case, such as Game.APK, goes to checkApkFile, which adds it to trojans, to risks or
     * to neither.
     */
    private static void checkApks(File dir, List<AppInfo> trojans, List<AppInfo> risks)
    {
        File[] files = dir.listFiles();
        // listFiles returns null for a folder that cannot be read, and the walk then skips it.
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (file.isDirectory())
            {
                checkApks(file, trojans, risks);
            } else if (file.getName().toLowerCase(Locale.US).endsWith(".apk"))
            {
                AvlScanMgr.getInstance().checkApkFile(file, trojans, risks);
            }
        }
    }
}
