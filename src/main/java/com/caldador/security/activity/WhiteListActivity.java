/*
 * onCreate reads the ignored package names from ScanManager once and builds two parallel lists:
 * packages, and the display names that the adapter shows. Remove walks the checked positions,
 * drops each package from ScanManager, and removes the same index from both lists before
 * refreshing the view.
 */
package com.caldador.security.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.caldador.security.R;
import com.caldador.security.mgr.ScanManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps the user ignored, by name (the package name of an app no longer installed).
 * Remove takes the checked apps off the list, so the next scan checks them again.
 */
public class WhiteListActivity extends ThemableActivity
{
    /**
     * packages.get(i) and names.get(i) describe the same list row, so the two lists must always
     * change together.
     */
    private final List<String> packages = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = initBackToolbar(R.id.list_toolbar);
        toolbar.setTitle(R.string.ui_title_white_list);

        PackageManager pm = getPackageManager();
        for (String pkg : ScanManager.getInstance().getHandledApps())
        {
            packages.add(pkg);
            try
            {
                // The app's label is the name shown; a package that is no longer installed falls
                // to the catch and shows its package name.
                names.add(pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString());
            }
            catch (PackageManager.NameNotFoundException e)
            {
                names.add(pkg);
            }
        }
        final ListView list = (ListView) findViewById(R.id.list_view);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_multiple_choice, names);
        list.setAdapter(adapter);

        Button remove = (Button) findViewById(R.id.list_button);
        remove.setText(R.string.ui_list_remove);
        remove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The loop walks from the end so that removing index i does not shift the indexes
                // still to be checked. Going forward would skip the row after each removal.
                for (int i = packages.size() - 1; i >= 0; i--)
                {
                    if (list.isItemChecked(i))
                    {
                        ScanManager.getInstance().removeHandledApp(packages.remove(i));
                        names.remove(i);
                    }
                }
                // Checked states are kept by position, so they are cleared before the rows move
                // up. Otherwise the rows that took a removed row's position would appear checked.
                list.clearChoices();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
