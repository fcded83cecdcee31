/*
 * Drives the profile screen that the dashboard opens, after logging in through
 * DashboardTest.dashboard, against a stub backend started for each test. Storing "hide" as the
 * version before any screen starts keeps the login screen's update prompt from appearing, as
 * LoginTest shows. The tests cover the profile fields and update check, the avatar flow through
 * camera or album, crop and upload, the password change, and logout. restart() serves an edited
 * copy of the stub data so the offered version can vary, and native graphics mode gives the test
 * bitmaps real pixels and sizes.
 */
package com.obdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaro.activity.ApkDownloadActivity;
import com.obdaro.activity.ControllerActivity3;
import com.obdaro.activity.LoginActivity;
import com.obdaro.activity.ModificationActivity;
import com.obdaro.activity.PersonalCenterActivity;
import com.obdaro.common.CommSp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCenterTest {

    private StubBackend stub;
    /**
     * Kept in a field so tests can check that the dashboard finishes after a password change or
     * logout, and can rebuild it from its intent.
     */
    private ControllerActivity3 dashboard;

    @Before
    public void setUp() throws Exception {
        stub = Harness.start();
        CommSp.getIns(RuntimeEnvironment.getApplication()).setVersion("hide");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * The red mark turning visible signals that the version reply arrived with a newer version.
     * open() therefore only suits data that offers one; with no newer version it would time out.
     */
    private PersonalCenterActivity open() throws Exception {
        dashboard = DashboardTest.dashboard("13800000001", "abc123");
        dashboard.findViewById(R.id.forward).performClick();
        PersonalCenterActivity center = Harness.follow(dashboard, PersonalCenterActivity.class);
        Harness.await(() -> center.findViewById(R.id.red_oval).getVisibility() == android.view.View.VISIBLE);
        return center;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileAndUpdateDialog() throws Exception {
        PersonalCenterActivity center = open();
        assertEquals("张伟", text(center, R.id.username));
        assertEquals("职务：区域经理", text(center, R.id.userjob));
        assertEquals("权限：华东大区", text(center, R.id.authority));
        assertEquals("目前版本：1.59", text(center, R.id.old_version));
        center.findViewById(R.id.havaanewversion).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.60", ((TextView) dialog.findViewById(R.id.newVersion)).getText().toString());
        assertEquals("2026-12-01", ((TextView) dialog.findViewById(R.id.newUpdateTime)).getText().toString());
        assertEquals(2, ((ListView) dialog.findViewById(R.id.update_dialog_lv)).getAdapter().getCount());
        dialog.findViewById(R.id.btn_ok).performClick();
        // The profile screen hands the update URL to ApkDownloadActivity as the contentUrl extra;
        // LoginTest follows that activity on to the VIEW intent.
        Intent download = shadowOf(center).getNextStartedActivity();
        assertEquals(ApkDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(stub.baseUrl() + "update/sales-radar-1.60.apk", download.getStringExtra("contentUrl"));
    }

    /** Restarts the stub on a copy of its data in which the current version is the one given. */
    private Path restart(String current) throws Exception {
        Path data = Files.createTempDirectory("stub");
        // Files.walk visits each directory before its entries, so createDirectories always runs
        // before any file is copied into it.
        try (Stream<Path> files = Files.walk(new File("stubs/data").toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(new File("stubs/data").toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        Path versions = data.resolve("versions.json");
        // Every quoted 1.60 in versions.json becomes the given version. For example,
        // restart("1.59") makes the offered version equal the app's 1.59, while "1.60.1" keeps it
        // newer.
        Files.write(versions, new String(Files.readAllBytes(versions), "UTF-8").replace("\"1.60\"", "\"" + current + "\"").getBytes("UTF-8"));
        // The old stub stops before the new one starts. Harness.start rewrites the app's URLs to
        // the new address, and the hidden-prompt setting is applied again as in setUp.
        stub.stop();
        stub = Harness.start(data.toFile());
        CommSp.getIns(RuntimeEnvironment.getApplication()).setVersion("hide");
        // The copy's root is returned so a test can add files for the stub to serve.
        return data;
    }

    @Test
    public void noNewerVersionSaysSo() throws Exception {
        restart("1.59");
        dashboard = DashboardTest.dashboard("13800000001", "abc123");
        dashboard.findViewById(R.id.forward).performClick();
        PersonalCenterActivity center = Harness.follow(dashboard, PersonalCenterActivity.class);
        // open() cannot be used here because the red mark never shows, so the test waits instead
        // for the latest dialog, the loading one, to close.
        Harness.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        center.findViewById(R.id.havaanewversion).performClick();
        assertEquals("当前为最新版本，无需升级", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.GONE, center.findViewById(R.id.red_oval).getVisibility());
    }

    @Test
    public void threePartVersionIsOffered() throws Exception {
        // A three-part version, compared against the current 1.59, must still count as newer and
        // be offered.
        restart("1.60.1");
        PersonalCenterActivity center = open();
        center.findViewById(R.id.havaanewversion).performClick();
        assertEquals("1.60.1", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.newVersion)).getText().toString());
    }

    @Test
    public void refusedVersionCheckEndsTheLoading() throws Exception {
        // A failure status is written at the path the version check requests, under a refused/
        // prefix in the copied data.
        Path refused = restart("1.60").resolve("files/refused/core/w/dicts/bbappupdateversion");
        Files.createDirectories(refused.getParent());
        Files.write(refused, "{\"status\":\"failure\"}".getBytes("UTF-8"));
        dashboard = DashboardTest.dashboard("13800000001", "abc123");
        // fromsUrl is pointed at that prefix only after login, so the profile screen's version
        // check gets the failure reply. The final await passes only if that reply still closes the
        // loading dialog.
        CommSp.getIns(dashboard).setFromsUrl(stub.baseUrl() + "refused/");
        dashboard.findViewById(R.id.forward).performClick();
        Harness.follow(dashboard, PersonalCenterActivity.class);
        Harness.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Answers the request that the activity started last, the way the device's camera, album or cropper would. */
    private static Intent answer(Activity activity, int request, Intent data) {
        // Taking the next started-for-result intent consumes it, so consecutive calls answer the
        // camera or album request first and the crop request second.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        // receiveResult delivers RESULT_OK with the given data to the activity's onActivityResult,
        // as the external app would.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started.intent;
    }

    private static Intent cropped() {
        // The 300-pixel width is what the avatar tests later check on the shown images; the bitmap
        // travels in the data extra as the crop result.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 136, 229));
        return new Intent().putExtra("data", photo);
    }

    private static Bitmap shown(Activity activity, int id) {
        android.graphics.drawable.Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        // Returns null when the view shows no bitmap, so a caller's getWidth() then errors.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void avatarIsUploadedShownAndDownloadedOnTheNextStart() throws Exception {
        PersonalCenterActivity center = open();
        center.findViewById(R.id.head_portrait).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo_take).performClick();
        // Request 1 is answered with no data, then request 3 with the cropped bitmap; the crop
        // intent's action is checked afterwards.
        answer(center, 1, null);
        Intent crop = answer(center, 3, cropped());
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Harness.await(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(300, shown(center, R.id.head_portrait).getWidth());
        center.finish();
        // The dashboard is rebuilt from the same intent and only created and started; even so, its
        // name_pic must already show the uploaded 300-pixel image.
        ActivityController<ControllerActivity3> back = Robolectric.buildActivity(ControllerActivity3.class, dashboard.getIntent()).create().start();
        assertEquals(300, shown(back.get(), R.id.name_pic).getWidth());
        // The test waits until more than 100 bytes of the avatar are recorded as downloaded before
        // deleting the saved file named by the filePath extra.
        Harness.await(() -> CommSp.getIns(center).getDownLength() > 100);
        File photo = new File(center.getIntent().getStringExtra("filePath"));
        assertTrue(photo.delete());
        // A fresh dashboard must fetch the photo again: the await passes once the file exists anew
        // and name_pic shows it at 300 pixels.
        ControllerActivity3 next = Robolectric.buildActivity(ControllerActivity3.class).setup().get();
        Harness.await(() -> photo.isFile() && shown(next, R.id.name_pic).getWidth() == 300);
    }

    @Test
    public void albumPhotoWhoseUploadFailsSaysSo() throws Exception {
        PersonalCenterActivity center = open();
        center.findViewById(R.id.head_portrait).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo_album).performClick();
        answer(center, 2, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Stopping the stub between the album answer and the crop answer makes the upload request
        // fail.
        stub.stop();
        answer(center, 3, cropped());
        Harness.await(() -> "文件上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void modify(ModificationActivity activity, String first, String second) {
        ((EditText) activity.findViewById(R.id.newpassword)).setText(first);
        ((EditText) activity.findViewById(R.id.secondpassword)).setText(second);
        activity.findViewById(R.id.sure).performClick();
    }

    private static String dialogText() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void passwordRules() {
        // No stub is involved; each invalid pair below is answered by a dialog on the screen
        // itself. The checks run in this order: first field empty, second field empty, a mismatch,
        // a length under 6 ("abc12" has 5), letters only, then digits only.
        ModificationActivity activity = Robolectric.buildActivity(ModificationActivity.class).setup().get();
        modify(activity, "", "abc123");
        assertEquals("请输入新密码", dialogText());
        modify(activity, "abc123", "");
        assertEquals("请再次输入新密码", dialogText());
        modify(activity, "abc123", "abc124");
        assertEquals("新密码和重复输入的密码不一致，请重新输入！", dialogText());
        modify(activity, "abc12", "abc12");
        assertEquals("密码长度为6-20位，请输入符合长度的密码！", dialogText());
        modify(activity, "abcdefg", "abcdefg");
        assertEquals("密码需包括字母和数字，请输入符合要求的密码！", dialogText());
        modify(activity, "1234567", "1234567");
        assertEquals("密码需包括字母和数字，请输入符合要求的密码！", dialogText());
    }

    @Test
    public void passwordChangeLeadsToLoginWithTheNewPassword() throws Exception {
        PersonalCenterActivity center = open();
        center.findViewById(R.id.modification).performClick();
        ModificationActivity modification = Harness.follow(center, ModificationActivity.class);
        modify(modification, "xyz789", "xyz789");
        Harness.await(() -> shadowOf(modification).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(modification).getNextStartedActivity().getComponent().getClassName());
        // Accepting the change finishes the editor, the profile screen and the dashboard together.
        assertTrue(modification.isFinishing() && center.isFinishing() && dashboard.isFinishing());
        // The stub keeps the change for the rest of its life, so the new password now logs in and
        // the old one gets the wrong-password toast.
        DashboardTest.dashboard("13800000001", "xyz789");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Harness.submit(login, "13800000001", "abc123");
        Harness.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordChangeShowsTheServersRefusal() throws Exception {
        PersonalCenterActivity center = open();
        center.findViewById(R.id.modification).performClick();
        ModificationActivity modification = Harness.follow(center, ModificationActivity.class);
        // Storing another account's login name makes the stub refuse the change, and the editor
        // must stay open after the refusal toast.
        CommSp.getIns(modification).setLoginName("13800000003");
        modify(modification, "xyz789", "xyz789");
        Harness.await(() -> "只能修改本人的密码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modification.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsAndOpensLogin() throws Exception {
        PersonalCenterActivity center = open();
        center.findViewById(R.id.btn_loyout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.tv_logout)).getText().toString());
        // Cancel must leave both the screen and the saved password untouched.
        dialog.findViewById(R.id.btn_cancle).performClick();
        assertFalse(center.isFinishing());
        assertNotEquals("", CommSp.getIns(center).getPassWord());
        center.findViewById(R.id.btn_loyout).performClick();
        // Confirming clears the saved password, sets the first-run flag read by getFrist, opens
        // login, and finishes both this screen and the dashboard.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("", CommSp.getIns(center).getPassWord());
        assertTrue(CommSp.getIns(center).getFrist());
        assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertTrue(center.isFinishing() && dashboard.isFinishing());
    }
}
