/*
 * Tests how the app config reaches RemoteConfig and ConfigManager from the bundled asset, the
 * internal file, an external copy or a local HTTP server, and that feedback is posted to that
 * server. setUp clears the AppConfigLoader singleton and starts ConfigServer on a free port,
 * serving files from configDir and storing posted feedback in feedbackDir; tearDown stops the
 * server and clears the singleton again. In these tests closeDoor loads the internal
 * app_config.json, falling back to the asset when that file is absent or broken, and openDoor
 * loads the external copy. asset builds a config text pointing at the server, write puts it in
 * place, and awaitTasks lets downloads and posts on the TaskExecutor finish before the checks.
 */
package com.caldador.security.net;

import android.app.Application;
import android.widget.EditText;

import com.caldador.security.R;
import com.caldador.security.activity.FeedbackActivity;
import com.caldador.security.config.InfoHolder;
import com.caldador.security.net.loader.AppConfigLoader;
import com.caldador.security.net.loader.ConfigLoader;
import com.common.lib.task.TaskExecutor;
import com.common.lib.util.StorageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mobi.norlevio.browserlibrary.config.ConfigManager;
import mobi.norlevio.browserlibrary.config.RemoteConfig;
import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;
import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import server.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest
{
    /**
     * The seven push rules the bundled asset must define, each of them switched on.
     */
    private static final String[] RULES = {"PUSH_JUNK_FOND", "PUSH_LOW_POWER", "PUSH_MEMORY_CLEAN",
            "PUSH_PRIVATE_CLEAN", "PUSH_RISK_FOND", "PUSH_NEW_INSTALL_DANGEROUS", "PUSH_DAILY_FIRST_EXIST"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private HttpServer server;
    private File configDir;
    private File feedbackDir;

    @Before
    public void setUp() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        resetLoader();
        // TemporaryFolder gives each test fresh folders and deletes them afterwards, so files
        // served or posted never cross tests.
        configDir = tmp.newFolder("config");
        feedbackDir = tmp.newFolder("feedback");
        // Port 0 lets the system choose a free port; asset reads it back through
        // server.getAddress().
        server = ConfigServer.start(0, configDir, feedbackDir);
    }

    @After
    public void tearDown() throws Exception
    {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
        resetLoader();
    }

    @Test
    public void assetConfigReachesConfigManager()
    {
        // No file is written in this test, so these values come from the bundled asset: check
        // interval 14400, junk size 500 and version 1.
        PushConfigBean push = ConfigManager.getInstance(app).getPushConfigBean();
        for (String rule : RULES)
        {
            assertEquals(rule, push.getRuleItemByName(rule).getName());
            assertTrue(push.getRuleItemByName(rule).isOpen());
        }
        assertEquals(14400, push.getRuleItemByName("PUSH_JUNK_FOND").getCheckInteval());
        assertEquals(500, push.globRule.junkSize);
        assertEquals(1, RemoteConfig.getConfig(app).getVersion());
        assertNotEquals("-1", InfoHolder.getInstance().getId());
    }

    @Test
    public void newerServerVersionIsDownloadedUsedAndSavedEqualIsNot() throws Exception
    {
        AppConfigLoader loader = AppConfigLoader.getInstance(app);
        // The internal file holds version 1 and the server holds version 2 with junk size 800.
        write(new File(app.getFilesDir(), "app_config.json"), asset(1, 500));
        loader.closeDoor();
        write(new File(configDir, "app_config.json"), asset(2, 800));

        // The download runs on the TaskExecutor; version 2 is newer than 1, so it is taken, and
        // reloading with closeDoor still gives 800, which shows it was also saved to the internal
        // file.
        loader.downloadConfig();
        awaitTasks();
        assertEquals(2, RemoteConfig.getConfig(app).getVersion());
        assertEquals(800, ConfigManager.getInstance(app).getPushConfigBean().globRule.junkSize);
        loader.closeDoor();
        assertEquals(800, ConfigManager.getInstance(app).getPushConfigBean().globRule.junkSize);

        // Same version 2 with a different junk size: it is not newer, so the value stays 800.
        write(new File(configDir, "app_config.json"), asset(2, 900));
        loader.downloadConfig();
        awaitTasks();
        assertEquals(800, ConfigManager.getInstance(app).getPushConfigBean().globRule.junkSize);
    }

    @Test
    public void omittedFieldsKeepTheirDefaults() throws Exception
    {
        // Only version, junkSize and one checkInteval are given; the checks below show the
        // defaults that fill the rest, such as a usage interval of 604800 seconds (7 × 24 × 3600).
        write(new File(app.getFilesDir(), "app_config.json"), "{\"version\": 3, \"consts\": {},"
                + " \"push\": {\"globRule\": {\"junkSize\": 700}, \"rules\": {\"PUSH_JUNK_FOND\": {\"checkInteval\": 60}}}}");
        AppConfigLoader.getInstance(app).closeDoor();
        assertEquals(604800, (int) RemoteConfig.getConfig(app).getConsts().getUsageInterval());
        PushConfigBean push = ConfigManager.getInstance(app).getPushConfigBean();
        assertEquals(700, push.globRule.junkSize);
        assertEquals(3, push.globRule.oneDayMaxNum);
        assertEquals(120, push.globRule.multiInterval);
        PushConfigBean.PushRuleItem rule = push.getRuleItemByName("PUSH_JUNK_FOND");
        assertEquals(60, rule.getCheckInteval());
        assertTrue(rule.isOpen());
        assertEquals(2, rule.getPriority());
        assertEquals(1, rule.getDailyTimes());
    }

    @Test
    public void openDoorUsesExternalCopy() throws Exception
    {
        AppConfigLoader loader = AppConfigLoader.getInstance(app);
        File external = new File(StorageUtils.getExternalDir(), "app_config.json");
        external.getParentFile().mkdirs();
        // The external folder is created first because write does not make parent folders.
        write(external, asset(7, 300));

        loader.openDoor();
        assertEquals(7, RemoteConfig.getConfig(app).getVersion());
        assertEquals(300, ConfigManager.getInstance(app).getPushConfigBean().globRule.junkSize);
        loader.closeDoor();
        // No internal file exists here, so closeDoor falls back to the asset, version 1.
        assertEquals(1, RemoteConfig.getConfig(app).getVersion());
    }

    @Test
    public void badInternalFileIsDeletedAndDefaultBeanIsLastFallback() throws Exception
    {
        File internal = new File(app.getFilesDir(), "app_config.json");
        // An unparsable internal file is deleted and the asset values are used instead.
        write(internal, "{ not json");
        AppConfigLoader.getInstance(app).closeDoor();
        assertFalse(internal.exists());
        assertEquals(14400, ConfigManager.getInstance(app).getPushConfigBean()
                .getRuleItemByName("PUSH_JUNK_FOND").getCheckInteval());

        AppConfigBean defaultBean = new AppConfigBean();
        // A loader for a file that exists nowhere returns the very default object it was given;
        // assertSame checks identity, not equality.
        ConfigLoader<AppConfigBean> missing = new ConfigLoader<AppConfigBean>(app, defaultBean, "missing.json")
        {
            @Override
            public void onConfigChanged(AppConfigBean config, boolean isUpdate)
            {
            }
        };
        assertSame(defaultBean, missing.getConfig());
    }

    @Test
    public void feedbackReachesServerAndEmptyTextIsRefused() throws Exception
    {
        // The config has to point at the test server so the feedback post reaches it.
        write(new File(app.getFilesDir(), "app_config.json"), asset(1, 500));
        AppConfigLoader.getInstance(app).closeDoor();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.feedback_text);

        // Text made only of spaces counts as empty: a toast is shown and nothing is posted.
        text.setText("  ");
        activity.findViewById(R.id.feedback_send).performClick();
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        text.setText("The scan works well");
        activity.findViewById(R.id.feedback_send).performClick();
        awaitTasks();
        assertEquals(app.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Exactly one post is stored, and its body is the typed text in UTF-8.
        File[] posts = feedbackDir.listFiles();
        assertEquals(1, posts.length);
        assertEquals("The scan works well", new String(Files.readAllBytes(posts[0].toPath()), "UTF-8"));
    }

    /**
     * The asset config with the given version and junk size, its URLs pointing at the server.
     */
    private String asset(int version, int junkSize) throws Exception
    {
        InputStream in = app.getAssets().open("app_config.json");
        // The \A delimiter makes Scanner return the whole stream as one token.
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // replaceFirst treats its first argument as a regex and changes only the first match;
        // replace swaps every literal occurrence of the junk size and of the port.
        return json.replaceFirst("\"version\": 1", "\"version\": " + version)
                .replace("\"junkSize\": 500", "\"junkSize\": " + junkSize)
                .replace("localhost:8080", "localhost:" + server.getAddress().getPort());
    }

    private static void write(File file, String text) throws Exception
    {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Waits until the single background thread has run what was queued, then runs the main looper.
     */
    private static void awaitTasks() throws InterruptedException
    {
        // A marker task is queued behind the work already waiting; the 20-second timeout makes the
        // test fail instead of hanging, and idling the main looper afterwards runs callbacks those
        // tasks posted back to it.
        final CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The loader is a singleton holding the context of the test that made it.
     */
    private static void resetLoader() throws Exception
    {
        // Clearing the static sInstance both before and after each test keeps a loader holding
        // another test's context from being reused.
        Field instance = AppConfigLoader.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
