/*
 * Drives the home page's update prompt against a local HTTPS file server that serves a version
 * record naming 2.0. The first test taps update now and checks that the apk lands in the cache
 * folder and that an install intent starts. The second test checks two cases for later: without
 * the box ticked, no ignored version is stored; with the box ticked, 2.0 is stored and the prompt
 * stays away after the next fresh process.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import server.HttpsFileServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's once-per-process update prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeUpdateTest {
    /**
     * The record the server returns: versionName and updateLog are what the prompt's title and
     * body show, and updateUrl is the download the update button fetches.
     */
    private static final String VERSION = "{\"versionName\":\"2.0\",\"updateLog\":\"新增了计算器\","
            + "\"updateUrl\":\"https://vendor.example/app/miaotoolbox.apk\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path root;
    private HttpsFileServer server;

    @Before
    public void setUp() throws Exception {
        // Each start is preceded by freshProcess, so the prompt's once-per-process rule does not
        // hide it; the second test repeats the call between starts for the same reason.
        SettingsFlow.freshProcess();
        root = folder.getRoot().toPath();
        server = SettingsFlow.serve(root);
        SettingsFlow.put(root, "https://vendor.example/app/version", VERSION);
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void aNewerVersionPromptsAndUpdateNowInstallsIt() throws Exception {
        byte[] apk = "PK\3\4 version 2.0".getBytes("UTF-8");
        // The apk is written under the served root at the host-and-path of updateUrl, so the
        // download reads these bytes.
        Files.write(root.resolve("vendor.example/app/miaotoolbox.apk"), apk);
        Activity home = AppFlow.start();
        SettingsFlow.settle();

        Dialog prompt = SettingsFlow.shownDialog();
        assertNotNull(SettingsFlow.inDialog(prompt, "发现新版本 v2.0 🐾"));
        assertNotNull(SettingsFlow.inDialog(prompt, "新增了计算器"));
        AppFlow.click(SettingsFlow.inDialog(prompt, "立即更新"));
        assertFalse(prompt.isShowing());
        // The prompt closes and an AlertDialog takes its place; settle then lets the pending work
        // finish before the file is checked.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        SettingsFlow.settle();

        // The download is saved byte for byte as miaotoolbox_update.apk in the cache folder.
        assertArrayEquals(apk, Files.readAllBytes(new File(home.getCacheDir(), "miaotoolbox_update.apk").toPath()));
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNull(SettingsFlow.shownDialog());
    }

    @Test
    public void laterWithTheBoxTickedIgnoresThatVersionFromTheNextStart() throws Exception {
        AppFlow.start();
        SettingsFlow.settle();
        Dialog prompt = SettingsFlow.shownDialog();
        AppFlow.click(SettingsFlow.inDialog(prompt, "下次再说"));
        assertFalse(prompt.isShowing());
        assertNull(SettingsFlow.prefs("app_update_prefs").getString("ignored_version", null));

        SettingsFlow.freshProcess();
        AppFlow.start();
        SettingsFlow.settle();
        prompt = SettingsFlow.shownDialog();
        // The box label starts with a space and must match exactly.
        AppFlow.click(SettingsFlow.inDialog(prompt, " 忽略此版本，不再提示"));
        AppFlow.click(SettingsFlow.inDialog(prompt, "下次再说"));
        assertFalse(prompt.isShowing());
        assertEquals("已忽略此版本", ShadowToast.getTextOfLatestToast());
        assertEquals("2.0", SettingsFlow.prefs("app_update_prefs").getString("ignored_version", null));

        SettingsFlow.freshProcess();
        AppFlow.start();
        SettingsFlow.settle();
        // With 2.0 recorded as ignored, no prompt shows even though the server still offers 2.0.
        assertNull(SettingsFlow.shownDialog());
    }
}
