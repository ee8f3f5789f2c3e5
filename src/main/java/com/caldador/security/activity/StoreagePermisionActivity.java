/*
 * Base screen for features that need storage permission. onCreate calls doCreateInit, then
 * doPermissionCheck, which runs actionAfterGrantPermission at once if storage access is already
 * held, or otherwise calls showDialog. Subclasses override these three empty hooks. The grant is
 * rechecked on two returns: onActivityResult with request code 2, and a runtime permission result
 * with code 3. On a denial, PrefsManager records whether the system would still show a rationale.
 */
package com.caldador.security.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.caldador.security.prefs.PrefsManager;
import com.caldador.security.mgr.PermissionMgr;
import com.caldador.security.utils.PermissionUtils;

public class StoreagePermisionActivity extends ThemableActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // doCreateInit runs first, so a subclass can set itself up before the check may call
        // actionAfterGrantPermission.
        doCreateInit();
        doPermissionCheck();
    }

    public void doCreateInit() {}

    public void actionAfterGrantPermission() {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 2, the hook runs only if the permission is now held. A grant that is
        // still missing does nothing.
        if (requestCode == 2 && PermissionUtils.hasStoragePermission(this))
        {
            actionAfterGrantPermission();
        }
    }

    void doPermissionCheck()
    {
        if (PermissionUtils.hasStoragePermission(this))
        {
            actionAfterGrantPermission();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            boolean shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!PermissionMgr.getInstance().isFirstRequest() && !shouldShowRationale)
            {
                // nothing is done here; the dialog below is shown in every case
            }
        }
        showDialog();

    }

    protected void showDialog()
    {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3)
        {
            // The length check matters because Android delivers empty arrays when a permission
            // request is cancelled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults != null && grantResults.length > 0)
            {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    actionAfterGrantPermission();
                } else
                {
                    if (permissions != null && permissions.length > 0)
                    {
                        // After a denial, false from shouldShowRequestPermissionRationale means
                        // the user chose not to be asked again. That answer is stored for later
                        // reminders.
                        boolean remind = shouldShowRequestPermissionRationale(permissions[0]);
                        PrefsManager.getInstance().setStoragePermissionNeedRemind(remind);
                    }
                }
            }
        }
    }
}
