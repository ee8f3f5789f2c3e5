package com.caldador.security.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.caldador.security.AvlScanMgr;
import com.caldador.security.R;
import com.caldador.security.constant.Constant;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.entity.info.AppInfo;
import com.caldador.security.mgr.ScanManager;
import com.common.lib.util.AppInstallChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One risk app (extra PKG_KEY) or APK file of a deep scan (extra FILE_PATH): its name, icon and
 * the privacy permissions it asks for, with ignore and uninstall (delete for a file). Handling
 * the app drops it from the findings and returns result code 222. From a risk notification
 * (ProcessType NOTIFY) the app is not among the findings, so it is checked here; an app that
 * matched a signature is said to be dangerous above its permissions.
 */
public class PermissionDetailActivity extends ThemableActivity implements View.OnClickListener
{
    private static final int UNINSTALL = 1;
    private static final int HANDLED = 222;

    private AppInfo app;
    private boolean isFile;
    private boolean isTrojan;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isFile = getIntent().getSerializableExtra(Constant.ProcessKey.ProcessType) == AppEntity.ProcessType.DEEP_SCAN;
        app = findApp(getIntent().getStringExtra("PKG_KEY"), getIntent().getStringExtra("FILE_PATH"));
        if (app == null)
        {
            finish();
            return;
        }
        setContentView(R.layout.activity_list);
        Toolbar toolbar = initBackToolbar(R.id.list_toolbar);
        toolbar.setTitle(app.getAppName());
        toolbar.setLogo(app.getAppIcon());
        List<String> names = new ArrayList<>();
        if (isTrojan)
        {
            names.add(String.format(getString(R.string.notification_danger_title), app.getAppName()));
            names.add(getString(R.string.notification_danger_desc));
        }
        for (String permission : app.getPermissions())
        {
            names.add(permission.substring(permission.lastIndexOf('.') + 1));
        }
        ((ListView) findViewById(R.id.list_view)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        Button ignore = (Button) findViewById(R.id.list_ignore);
        ignore.setVisibility(View.VISIBLE);
        ignore.setOnClickListener(this);
        Button handle = (Button) findViewById(R.id.list_button);
        handle.setText(isFile ? R.string.layout_delete : R.string.layout_uninstall);
        handle.setOnClickListener(this);
    }

    /**
     * The finding with this package or file path, else the installed app checked now; null when
     * neither is found.
     */
    private AppInfo findApp(String pkg, String path)
    {
        for (AppInfo info : ScanManager.getInstance().getRiskApps().values())
        {
            if (pkg != null ? pkg.equals(info.getPackageName()) : path.equals(info.getFilePath()))
            {
                return info;
            }
        }
        List<AppInfo> found = new ArrayList<>();
        List<AppInfo> risks = new ArrayList<>();
        try
        {
            AvlScanMgr.getInstance().checkApp(getPackageManager().getPackageInfo(pkg,
                    PackageManager.GET_PERMISSIONS), found, risks);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
        isTrojan = !found.isEmpty();
        found.addAll(risks);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.list_ignore)
        {
            ScanManager.getInstance().addHandledApps(Collections.singletonList(app));
            ScanManager.getInstance().saveHandledApps();
            handled();
        }
        else if (isFile)
        {
            new File(app.getFilePath()).delete();
            handled();
        }
        else
        {
            startActivityForResult(new Intent(Intent.ACTION_DELETE,
                    Uri.parse("package:" + app.getPackageName())), UNINSTALL);
        }
    }

    /**
     * Back from the system uninstall screen: an app still installed keeps this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UNINSTALL && !AppInstallChecker.isInstalled(this, app.getPackageName()))
        {
            handled();
        }
    }

    private void handled()
    {
        ScanManager.getInstance().removeApp(app);
        setResult(HANDLED);
        finish();
    }
}
