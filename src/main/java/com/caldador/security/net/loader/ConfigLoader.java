/*
 * Keeps one JSON-backed configuration object of type T current and tells a subclass each time it
 * is reloaded or replaced. At construction and on each openDoor or closeDoor call, loadConfig
 * reads the bean with Gson. It reads from external storage when the door flag is set, or from the
 * app's private file when it is not, then falls back to the bundled asset and finally to the
 * default bean, and it ends with onConfigChanged(..., false). downloadConfig fetches a candidate
 * on a background task. updateConfig accepts it only if it is valid and has a higher version,
 * notifies with isUpdate true, and writes the raw JSON to the private file that the closed-door
 * path reads next. mLock serialises reads and writes of that private file.
 */
package com.caldador.security.net.loader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.lib.task.TaskExecutor;
import com.common.lib.util.AppInstallChecker;
import com.common.lib.util.DeviceUtils;
import com.common.lib.util.StorageUtils;
import com.google.gson.Gson;
import com.caldador.security.config.InfoHolder;
import com.caldador.security.entity.config.AvlConfig;
import com.caldador.security.entity.info.BaseConfigBean;
import com.caldador.security.entity.info.CustomResponse;
import com.caldador.security.net.NetworkHelper;
import com.caldador.security.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The runtime class of the default bean is the class Gson instantiates for every source, so the
 * default must be an instance of the exact class the JSON should map to.
 */
public abstract class ConfigLoader<T extends BaseConfigBean> {
    private static final String TAG = "avlConfigLoader";
    private final Context mAppContext;
    private final String mFileName;
    private final T mDefaultBean;
    /**
     * Volatile because the download task thread writes it through updateConfig while getConfig may
     * read it on any thread; the reference is replaced, not mutated in place.
     */
    private volatile T mConfigBean;
    /**
     * Chooses the first source in loadConfig: true tries external storage first, false tries the
     * private file first, and both then fall back to the asset.
     */
    private final AtomicBoolean mDoorOpened = new AtomicBoolean(false);
    /**
     * Guards the private file in filesDir, so the read-and-delete in loadFromFile and the write in
     * saveToFile cannot interleave.
     */
    private Object mLock = new Object();

    /**
     * Called after every load with isUpdate false and after an accepted download with isUpdate
     * true. The first call runs inside this class's constructor, before any subclass constructor
     * body has executed.
     */
    public abstract void onConfigChanged(T config, boolean isUpdate);

    public ConfigLoader(Context context, T defaultBean, String fileName) {
        mAppContext = context.getApplicationContext();
        mDefaultBean = defaultBean;
        mFileName = fileName;
        // Loading is synchronous, so constructing a loader performs file I/O on the calling
        // thread.
        loadConfig();
    }

    /**
     * Setting the flag and reloading at once makes getConfig reflect the new source, and
     * subclasses receive onConfigChanged again even when the content is unchanged.
     */
    public void openDoor() {
        mDoorOpened.set(true);
        reloadConfig();
    }

    public void closeDoor() {
        mDoorOpened.set(false);
        reloadConfig();
    }

    public T getConfig() {
        return mConfigBean;
    }

    private void reloadConfig() {
        loadConfig();
    }

    private void loadConfig() {
        final Context context = mAppContext;
        final String fileName = mFileName;
        boolean loadSuc = false;
        if (mDoorOpened.get()) {// 从sdcard加载
            loadSuc = loadFromExternalFile(context, fileName);
            if (!loadSuc) {
                loadSuc = loadFromAssetFile(context, fileName);
            }

        } else {// 从内部文件加载
            loadSuc = loadFromFile(context, fileName);
            if (!loadSuc) {
                loadSuc = loadFromAssetFile(context, fileName);
            }
        }

        // If no source parsed, the field is set to the default bean instance itself, so callers
        // share that object with later fallbacks.
        if (!loadSuc) {// 设置为默认配置
            mConfigBean = mDefaultBean;
        }
        // Fires on every load, including a reload that parsed the same data as before.
        onConfigChanged(mConfigBean, false);
    }

    /**
     * Builds the device query string once and caches it in the static mUrlParam, for example
     * bid=...&lang=...&...&geo=... with no trailing ampersand. If any lookup throws, the cache
     * stays unset and the method returns it as is, so the next call tries again.
     */
    private String getExtraUrlInfo() {
        if (TextUtils.isEmpty(mUrlParam)) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("bid=").append(InfoHolder.getInstance().getId()).append("&");
                sb.append("lang=").append(DeviceUtils.getLanguage()).append("&");
                Locale locale = Locale.getDefault();
                sb.append("country=").append(locale.getCountry()).append("&");
                sb.append("pkname=")
                        .append(mAppContext.getPackageName())
                        .append("&");
                sb.append("version=").append(AppInstallChecker.getInstance(mAppContext).getVersion()).append("&");
                sb.append("channel=").append(AppInstallChecker.getInstance(mAppContext).getChannel()).append("&");
                sb.append("os=android&");
                sb.append("apiver=").append(Build.VERSION.SDK_INT).append("&");
                sb.append("resolu=").append(DeviceUtils.getResolution(mAppContext)).append("&");
                sb.append("geo=").append(DeviceUtils.getGeo(mAppContext));

                mUrlParam = sb.toString();
            } catch (Exception e) {
            }
        }
        return mUrlParam;
    }

    /**
     * Static, so every loader instance and subclass reuses the first successfully built parameter
     * string for the life of the process.
     */
    static String mUrlParam;

    /**
     * The asset copy is packaged with the app and is the last file source before the default bean;
     * failures here are only printed.
     */
    private boolean loadFromAssetFile(Context context, final String fileName) {
        InputStreamReader reader = null;
        boolean isParseSuc = false;
        try {
            reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
            isParseSuc = parse(reader, mDefaultBean);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isParseSuc;
    }

    /**
     * Unlike the other sources, a private file that fails to parse is deleted, so later
     * closed-door loads go straight to the asset. A missing file simply returns false.
     */
    private boolean loadFromFile(Context context, final String fileName) {
        InputStreamReader reader = null;
        boolean isParseSuc = false;
        synchronized (mLock) {
            try {
                reader = new InputStreamReader(context.openFileInput(fileName), "UTF-8");
            } catch (Exception e) {
            }

            if (reader != null) {
                isParseSuc = parse(reader, mDefaultBean);
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!isParseSuc) {
                    // 解析失败删除文件
                    File file = new File(context.getFilesDir(), fileName);
                    file.delete();
                }
            }
        }

        return isParseSuc;
    }

    /**
     * Reads the same file name under the directory returned by StorageUtils.getExternalDir(). Any
     * open failure is swallowed and reported as false, and a file that fails to parse is left in
     * place.
     */
    private boolean loadFromExternalFile(Context context, final String fileName) {
        InputStreamReader reader = null;
        boolean isParseSuc = false;
        try {
            File file = new File(StorageUtils.getExternalDir(), fileName);
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        } catch (Exception e) {
        }

        if (reader != null) {
            isParseSuc = parse(reader, mDefaultBean);
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isParseSuc;
    }

    /**
     * Writes the result directly into mConfigBean, so a failed source can still change it. Gson
     * returns null for empty input, which gives false and a null field until a later source or the
     * default replaces it.
     */
    private boolean parse(final Reader reader, final T defaultBean) {
        boolean isParseSuc = false;
        try {
            Gson gson = new Gson();
            mConfigBean = (T) gson.fromJson(reader, defaultBean.getClass());
            isParseSuc = mConfigBean != null;
        } catch (Exception e) {
        }
        return isParseSuc;
    }

    /**
     * Runs on TaskExecutor so the network call stays off the caller's thread. The request URL is
     * the per-file URL, then file_ver with the current bean's version, then the cached device
     * parameters, for example base&file_ver=3&bid=.... Nothing happens when no URL is configured.
     */
    public void downloadConfig() {
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                String downLoadUrl = AvlConfig.getConfig(mAppContext)
                        .getAvlUrl().getUrl(mFileName);
                if (!TextUtils.isEmpty(downLoadUrl)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(downLoadUrl);
                    sb.append("&file_ver=").append(mConfigBean.getVersion()).append("&");
                    sb.append(getExtraUrlInfo());

                    String ret = NetworkHelper.request(
                            mAppContext, sb.toString(),
                            null, "", false);
                    CustomResponse response = NetworkHelper
                            .parseResponse(ret);
                    // Only a parsed response with code 0 is applied; any other code or an
                    // unparsable reply leaves the current config untouched.
                    if (response != null && response.code == 0) {
                        LogUtils.log("avl download config:"
                                + ret);
                        updateConfig(response.data);
                    } else {
                        LogUtils.log("avl download config faled");
                    }

                }
            }
        });
    }

    /**
     * A candidate replaces the current bean only if it parses, passes isValid and has a strictly
     * higher version. With a current version of 3, a download of version 3 is dropped, while
     * version 4 is applied, announced and saved. The raw JSON is what gets saved, not a
     * re-serialised bean.
     */
    private void updateConfig(String jsonData) {
        final T newBean = parse(jsonData, mDefaultBean);
        if (newBean != null && newBean.isValid()) {
            if (mConfigBean == null || mConfigBean.getVersion() < newBean.getVersion()) {
                mConfigBean = newBean;
                onConfigChanged(mConfigBean, true);
                // 更新到文件
                saveToFile(mAppContext, mFileName, jsonData);
            }
        }
    }

    /**
     * Unlike the Reader overload, this returns the bean without touching mConfigBean, and yields
     * null when the JSON cannot be parsed.
     */
    private T parse(String jsonData, final T defaultBean) {
        T bean = null;
        try {
            Gson gson = new Gson();
            bean = (T) gson.fromJson(jsonData, defaultBean.getClass());
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 保存到文件中
     */
    private boolean saveToFile(Context context, final String fileName, String data) {
        // Replaces the private file's whole content under MODE_PRIVATE. It returns true only after
        // close succeeds, so a true result means the written data was flushed without error.
        boolean saveSuc = false;
        if (data != null) {
            synchronized (mLock) {
                OutputStreamWriter writer = null;
                try {
                    FileOutputStream output = context.openFileOutput(
                            fileName, Context.MODE_PRIVATE);
                    writer = new OutputStreamWriter(
                            output, "UTF-8");
                    writer.write(data);
                    writer.close();
                    saveSuc = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
        return saveSuc;
    }
}
