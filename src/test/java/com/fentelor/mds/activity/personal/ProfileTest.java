/*
 * Tests the personal-profile screens against the stub server. It covers fetching the profile into
 * the views and the user_info_table row, and changing phone, e-mail, company, address and
 * password. It also sets the avatar from camera or album, and checks that bad or unauthorised
 * changes are refused. Each test boots the host and signs in as demo_user, keeping the returned
 * preferences for session checks. Helpers open a profile row, type into a focused field, click and
 * collect the resulting toast, and read the first database row. The static AppConfig.autoConnect
 * set by some tests is cleared in down() before shutdown.
 */
package com.fentelor.mds.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.SignIn;
import com.fentelor.mds.VciCase;
import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.DatabaseOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Preferences returned by the sign-in; tests read and overwrite the session guid through them.
     */
    private AppPrefs prefs;

    @Before
    public void up() throws Exception {
        AppHost.boot();
        prefs = SignIn.as("demo_user", "demo1234");
    }

    @After
    public void down() {
        // autoConnect is static and survives between tests, so it is cleared before shutting down.
        AppConfig.autoConnect = false;
        AppHost.shutdown();
    }

    /** Opens the profile and waits for the server's profile to show. */
    private PersonalActivity profile() throws Exception {
        // The 200 ms run lets a closing screen finish, so top() shows where the last step landed
        // before deciding whether to launch.
        AppHost.run(200);
        if (!(AppHost.top() instanceof PersonalActivity)) AppHost.launch(PersonalActivity.class, new Intent());
        PersonalActivity p = AppHost.await(PersonalActivity.class, 5000);
        // A non-empty userInfo is taken as the server's profile having reached the screen.
        AppHost.until(() -> !p.userInfo.isEmpty(), 5000);
        return p;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        EditText e = a.findViewById(id);
        // Focus goes both to the view and to the shadow activity's current focus, as a user's tap
        // would leave it, before the text changes.
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e);
        e.setText(s);
    }

    private <T extends Activity> T open(int row, Class<T> cls) throws Exception {
        // Goes through profile(), so the profile is launched if another screen is on top, then
        // waits up to 3 s for the row's screen.
        profile().findViewById(row).performClick();
        return AppHost.await(cls, 3000);
    }

    /** Clicks and returns the toast it brings, or null when the screen moves on first. */
    private static String click(Activity a, int id) throws Exception {
        // Reset first, so the count and latest toast belong to this click. The wait also ends when
        // the top activity changes. The extra 300 ms lets a late toast arrive, and with none the
        // result is null.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        AppHost.until(() -> ShadowToast.shownToastCount() > 0 || AppHost.top() != a, 5000);
        AppHost.run(300);
        return ShadowToast.getTextOfLatestToast();
    }

    private Map<?, ?> row() {
        // First row of user_info_table as a column-to-value map; the tests assume only the
        // signed-in user has a row.
        return (Map<?, ?>) DatabaseOperator.getInstance(AppHost.app()).queryTable("user_info_table").get(0);
    }

    @Test
    public void fetchesProfileIntoViewAndDatabase() throws Exception {
        // Changes the phone on the server directly with the session guid, so the profile must show
        // a value the local row did not hold.
        SignIn.post(AppConfig.msgCode6, "&guid=" + prefs.getGuid() + "&telno=13700000002"); // changed on another device
        PersonalActivity p = profile();
        assertEquals("demo_user", text(p, R.id.personal_name));
        // The phone is masked to its first three and last four digits: 13700000002 shows as
        // 137****0002. The database keeps the full number.
        assertEquals("137****0002", text(p, R.id.personal_call_number));
        assertEquals("demo@example.com", text(p, R.id.personal_email));
        assertEquals("Demo Garage", text(p, R.id.personal_company_name));
        assertEquals("Harbour Road 1", text(p, R.id.personal_address));
        assertEquals("13700000002", row().get("tel"));
        assertEquals("Harbour Road 1", row().get("position"));
    }

    @Test
    public void changesPhoneWithCode() throws Exception {
        // With autoConnect on, the phone row opens ChangeCallNumberActivity with its code step.
        // With it off, as in the English test, the row opens ChangeCallNumberEnglishActivity.
        AppConfig.autoConnect = true;
        ChangeCallNumberActivity c = open(R.id.personal_call_number_layout, ChangeCallNumberActivity.class);
        type(c, R.id.call_input, "13912345678");
        c.findViewById(R.id.verification_code_send).performClick();
        // verificationCode is set once the send request is answered. The code typed below is the
        // one the stub server recorded for that number.
        AppHost.until(() -> c.verificationCode != null, 5000);
        type(c, R.id.verification_code_detect, AppHost.server.sentCode("13912345678"));
        // The account password must also be given for the change to go through.
        type(c, R.id.verification_code_input, "demo1234");
        click(c, R.id.verification_code_submit);
        assertEquals("139****5678", text(profile(), R.id.personal_call_number));
        assertEquals("13912345678", row().get("tel"));
    }

    @Test
    public void changesPhoneEmailCompanyAndAddressInEnglish() throws Exception {
        // This screen asks only for the new number and the password, with no code.
        Activity c = open(R.id.personal_call_number_layout, ChangeCallNumberEnglishActivity.class);
        type(c, R.id.call_input, "13912345678");
        type(c, R.id.verification_code_input, "demo1234");
        click(c, R.id.verification_code_submit);
        assertEquals("139****5678", text(profile(), R.id.personal_call_number));
        c = open(R.id.personal_email_layout, ChangeEmailEnglishActivity.class);
        type(c, R.id.et_change_email, "new@example.com");
        type(c, R.id.et_password, "demo1234");
        click(c, R.id.submit_email);
        assertEquals("new@example.com", text(profile(), R.id.personal_email));
        c = open(R.id.personal_company_name_layout, CompanyNameActivity.class);
        type(c, R.id.et_companyName, "NorthGarage");
        click(c, R.id.btn_submit);
        assertEquals("NorthGarage", text(profile(), R.id.personal_company_name));
        c = open(R.id.personal_address_layout, ChangeAddressActivity.class);
        type(c, R.id.address_input, "Dock7");
        click(c, R.id.personal_address_submit);
        PersonalActivity p = profile();
        assertEquals("Dock7", text(p, R.id.personal_address));
        // Checks all five fields at once. The phone is read from the screen in its masked form,
        // and the rest from the database row.
        assertEquals("[demo_user, 139****5678, new@example.com, NorthGarage, Dock7]", "[" + row().get("userName") + ", " + text(p, R.id.personal_call_number) + ", "
                + row().get("email") + ", " + row().get("companyName") + ", " + row().get("position") + "]");
    }

    @Test
    public void changesPasswordThenLogsInAgain() throws Exception {
        ChangePassWordAtivity c = open(R.id.personal_change_password_layout, ChangePassWordAtivity.class);
        type(c, R.id.et_old_password, "demo1234");
        type(c, R.id.et_new_password, "fresh5678");
        type(c, R.id.et_confirm_password, "fresh5678");
        click(c, R.id.btn_confirm);
        AppHost.await(LoginActivity.class, 3000);
        // A password change ends the session: the login screen opens and the stored guid becomes
        // "0".
        assertEquals("0", prefs.getGuid());
        // The old password gets no reply from a direct login request.
        org.junit.Assert.assertNull(com.fentelor.mds.util.HttpUtil.post(AppConfig.servletUrl, "serviceno=" + AppConfig.msgCode4, "&username=demo_user&password=demo1234")); // refused
        // The new password must now sign in.
        SignIn.as("demo_user", "fresh5678");
    }

    private static File picture() throws Exception {
        // Writes a blank 40x20 PNG into the host volume, to be returned as the captured or picked
        // picture.
        File f = new File(AppHost.volume, "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Picks the avatar option; the system's camera or album answers with a picture; returns whether the avatar was saved and shown. */
    private boolean avatar(PersonalActivity p, int option) throws Exception {
        File saved = new File(AppConfig.rootPath, "demo_user.jpg");
        // The old avatar file and the view's background are cleared, so the final check only sees
        // what this pick produced.
        saved.delete();
        p.findViewById(R.id.personal_avatar).setBackground(null);
        p.findViewById(R.id.personal_avatar).performClick();
        // Option 0 answers as the camera and any other option as the album, as the branches below
        // show.
        shadowOf((AlertDialog) AppHost.dialog()).clickOnItem(option);
        // The request is peeked, not taken, and answered through receiveResult with its own
        // intent.
        ShadowActivity.IntentForResult asked = shadowOf(p).peekNextStartedActivityForResult();
        Intent answer = new Intent();
        if (option == 0) {
            // For the camera, the picture is copied to where the request's EXTRA_OUTPUT Uri
            // points, and the answer intent stays empty.
            Files.copy(picture().toPath(), new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            // For the album, the answer carries the picture's file Uri as its data.
            answer.setData(Uri.fromFile(picture()));
        }
        shadowOf(p).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        // Saved means the file decodes as a bitmap; shown means the avatar view has a background
        // again.
        return BitmapFactory.decodeFile(saved.getPath()) != null && p.findViewById(R.id.personal_avatar).getBackground() != null;
    }

    /** The system's media store as far as a camera request needs it: a scanned file keeps its file Uri. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers any method by wrapping arg as a file Uri under EXTRA_STREAM; the other
            // members return empty results.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setsAvatarFromCameraOrAlbum() throws Exception {
        // Registers Media under the media store's authority so the profile's camera path reaches
        // it.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // Installs a menu case, attaches a VCI that is then switched off, and opens the main
        // screen through VciCase.
        VciCase.install("menu", "");
        AppHost.attachVci(true);
        AppHost.vciOn = false;
        MainActivity main = VciCase.main();
        main.findViewById(R.id.c17).performClick(); // the side menu, its user row opens the profile
        main.findViewById(R.id.group_lst_header_llt_userInfo).performClick();
        PersonalActivity p = profile();
        assertTrue(avatar(p, 0));
        assertTrue(avatar(p, 1));
        // The title's left image goes back to MainActivity, whose header avatar is checked next.
        p.findViewById(R.id.title_left_image).performClick();
        AppHost.await(MainActivity.class, 3000);
        assertTrue(main.findViewById(R.id.group_lst_header_iv_avatar).getBackground() != null); // refreshed on resume
    }

    @Test
    public void refusesBadFieldsWrongCodeAndWrongPassword() throws Exception {
        AppConfig.autoConnect = true;
        ChangeCallNumberActivity c = open(R.id.personal_call_number_layout, ChangeCallNumberActivity.class);
        // An empty phone field is refused before any code is sent.
        assertEquals(c.getString(R.string.registered_phone_input), click(c, R.id.verification_code_submit));
        type(c, R.id.call_input, "23912345678");
        // A number starting with 2 fails the phone format check, while the same digits starting
        // with 1 pass below.
        assertEquals(c.getString(R.string.registered_phonenum_valid), click(c, R.id.verification_code_submit));
        type(c, R.id.call_input, "13912345678");
        c.findViewById(R.id.verification_code_send).performClick();
        AppHost.until(() -> c.verificationCode != null, 5000);
        // Types a code that surely differs from the one the screen received.
        type(c, R.id.verification_code_detect, c.verificationCode.equals("1000") ? "1001" : "1000");
        assertEquals(c.getString(R.string.code_error), click(c, R.id.verification_code_submit));
        type(c, R.id.verification_code_detect, c.verificationCode);
        type(c, R.id.verification_code_input, "wrong123");
        // With the right code, a wrong account password is still refused.
        assertEquals(c.getString(R.string.change_passwordinput_error), click(c, R.id.verification_code_submit));
        // Leaves through the title's back control before opening the next row.
        c.findViewById(R.id.ivTitleLeft).performClick();

        ChangeEmailActivity e = open(R.id.personal_email_layout, ChangeEmailActivity.class);
        assertFalse(e.findViewById(R.id.layout_password).isShown()); // a password this screen ignores
        type(e, R.id.et_change_email, "new@");
        // An address with nothing after the @ is refused with userid_invalid.
        assertEquals(e.getString(R.string.userid_invalid), click(e, R.id.submit_email));
        e.findViewById(R.id.back_image).performClick();

        ChangePassWordAtivity w = open(R.id.personal_change_password_layout, ChangePassWordAtivity.class);
        type(w, R.id.et_old_password, "demo");
        // With only a four-character old password typed, the length message is shown.
        assertEquals(w.getString(R.string.password_length_invalid), click(w, R.id.btn_confirm));
        type(w, R.id.et_old_password, "wrong123");
        type(w, R.id.et_new_password, "fresh5678");
        type(w, R.id.et_confirm_password, "fresh5679");
        assertEquals(w.getString(R.string.password_input_inconsistent), click(w, R.id.btn_confirm));
        type(w, R.id.et_confirm_password, "fresh5678");
        // With matching new passwords, the wrong old password yields error_11.
        assertEquals(w.getString(R.string.error_11), click(w, R.id.btn_confirm));
        SignIn.as("demo_user", "demo1234"); // the old password still holds
    }

    @Test
    public void refusesChangeWhenSessionIsNoLongerValid() throws Exception {
        // A guid the server does not know must make the company change fail. The screen stays on
        // top and the database row keeps the old name.
        prefs.setGuid("unknown");
        AppHost.launch(PersonalActivity.class, new Intent()).findViewById(R.id.personal_company_name_layout).performClick();
        CompanyNameActivity c = AppHost.await(CompanyNameActivity.class, 3000);
        type(c, R.id.et_companyName, "NorthGarage");
        assertEquals(c.getString(R.string.error_9), click(c, R.id.btn_submit));
        assertTrue(AppHost.top() == c);
        assertEquals("Demo Garage", row().get("companyName"));
    }
}
