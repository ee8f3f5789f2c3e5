/*
 * Upgrade prompt that lists the changelog and version from UpgradeInfo and offers to open the
 * store. onCreate binds the views and then fills them, in that order, because populate uses the
 * adapter created in bindViews. The update button opens the store and then closes the dialog, and
 * the close button only closes it. Each call to show also calls setPromptShown on UpgradeInfo.
 */
package com.caldador.security.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.common.lib.util.MarketUtils;
import com.caldador.security.R;
import com.caldador.security.upgrade.UpgradeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级提示对话框
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {
	private Context context = null;
	private ImageButton closeButton = null;
	private View updateButton = null;
	private ListView versionList = null;
	private TextView versionText = null;
	private UpgradeAdapter adapter = null;
	private List<String> changelog = null;

	public UpgradeDialog(Context context) {
		super(context, R.style.upgrade_dialog_style);
		this.context = context;
		// A tap outside the dialog does not close it.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade, null);
		setContentView(contentView);
		bindViews(contentView);
		populate();
	}

	private void bindViews(View contentView) {
		closeButton = (ImageButton) contentView.findViewById(R.id.upgrade_close);
		updateButton = contentView.findViewById(R.id.upgrade_update_btn);
		versionList = (ListView) contentView.findViewById(R.id.upgrade_lsv);
		versionText = (TextView) contentView.findViewById(R.id.upgrade_version);
		closeButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		adapter = new UpgradeAdapter();
	}

	private void populate() {
		// Reads the changelog and the version name from the UpgradeInfo singleton. The version
		// gets a leading v, so 2.3 is shown as v2.3. The list must not be null, because getCount
		// calls size on it.
		changelog = UpgradeInfo.getInstance(context).getChangeLog();
		versionText.setText("v" + UpgradeInfo.getInstance(context).getVersionName());
		adapter.setItems(changelog);
		versionList.setAdapter(adapter);
	}

	private void openStore() {
		MarketUtils.openMarket(context, "com.supo.security");
	}

	public class UpgradeAdapter extends BaseAdapter {
		/**
		 * Starts empty, so getCount returns 0 until setItems runs. setItems keeps the caller's
		 * list object rather than a copy.
		 */
		private List<String> items = new ArrayList<String>();
		private LayoutInflater inflater = LayoutInflater.from(context);

		public void setItems(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as a tag, so only new rows are
			// inflated and searched for the text view.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.upgrade_lsv_item, null);
				holder.contentView = (TextView) convertView.findViewById(R.id.upgrade_item_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String content = items.get(position);
			holder.contentView.setText(content);
			return convertView;
		}

		public final class ViewHolder {
			public TextView contentView;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.upgrade_update_btn:
			openStore();
			// falls through: the dialog is closed after opening the store
		case R.id.upgrade_close:
			dismiss();
			break;
		}
	}

	@Override
	public void show() {
		super.show();
		// setPromptShown runs after the window is shown, on every call to show.
		UpgradeInfo.getInstance(context).setPromptShown();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
