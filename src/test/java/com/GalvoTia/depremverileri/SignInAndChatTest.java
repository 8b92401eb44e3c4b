/*
 * Starts the sign-in screens and the chat screen directly with explicit intents and checks what
 * each button does. start builds an activity and runs it through setup. type fills an EditText.
 * click performs a click and then idles the main looper, so posted work and toasts have landed
 * before the asserts. Results are read from the shadow activity, and the login test passes results
 * back by hand with callOnActivityResult and receiveResult.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.GalvoTia.defaults.login.LoginActivity;
import com.GalvoTia.defaults.login.NewPassActivity;
import com.GalvoTia.defaults.login.RegisterActivity;
import com.GalvoTia.depremverileri.ui.chat.ChannelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screens and the chat screen, each opened by an explicit intent (nothing in the app opens them). */
@RunWith(RobolectricTestRunner.class)
public class SignInAndChatTest {

    /**
     * setup() runs create, start, post-create, resume and visible, so the views are ready for
     * findViewById.
     */
    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Without idling, work that the click posts to the main looper would not yet have run when
        // toasts or finishing are checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loginGoogleSignInFailsHereAndTheOtherButtonsAreNotWired() throws Exception {
        // a device without the Play services app: its sign-in screen can't be started
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.girisButton);
        click(login, R.id.uyeOlButton);
        click(login, R.id.yeniSifreButton);
        // None of the three buttons started an activity.
        assertNull(shadowOf(login).getNextStartedActivity());
        // RegisterActivity's results: only request 9001 is handled here
        shadowOf(login).callOnActivityResult(LoginActivity.DEFAULT_REQUEST_CODE, 9002, new Intent().setData(Uri.parse("loginok")));
        shadowOf(login).callOnActivityResult(LoginActivity.DEFAULT_REQUEST_CODE, 9004, new Intent().setData(Uri.parse("loginok")));
        assertFalse(login.isFinishing());

        ((ViewGroup) login.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(9001, request.requestCode);
        // the library's sign-in screen answers with its failure, which the login screen takes silently
        Class<? extends Activity> hubClass = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity hub = Robolectric.buildActivity(hubClass, request.intent).setup().get();
        // The library screen finishes immediately here.
        assertTrue(hub.isFinishing());
        shadowOf(login).receiveResult(request.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertFalse(login.isFinishing());
        // No toast appears, so the failure goes unreported.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void registerChecksTheFieldsAndReturns9002() {
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.yeniUyeButton);
        assertEquals(register.getString(R.string.fill_required_fields), ShadowToast.getTextOfLatestToast());
        // The trailing space and mixed case are accepted; the next failure comes only from the
        // five-character password.
        type(register, R.id.uyeEmail, "Yeni.Uye@ornek.com ");
        type(register, R.id.uyeParola, "12345");
        click(register, R.id.yeniUyeButton);
        // Five characters are rejected; the six used next pass.
        assertEquals(register.getString(R.string.password_must_be_six_char), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());

        type(register, R.id.uyeParola, "123456");
        click(register, R.id.yeniUyeButton);
        assertTrue(register.isFinishing());
        assertEquals(9002, shadowOf(register).getResultCode());
        // Registering and choosing login instead both answer with data "loginok" and differ only
        // in result code, 9002 against 9004.
        assertEquals("loginok", shadowOf(register).getResultIntent().getDataString());
    }

    @Test
    public void registerWithABlankEmailAsksForTheFields() {
        RegisterActivity register = start(RegisterActivity.class);
        // An email of spaces only counts as empty and gets the same toast as no input.
        type(register, R.id.uyeEmail, "   ");
        type(register, R.id.uyeParola, "123456");
        click(register, R.id.yeniUyeButton);
        assertEquals(register.getString(R.string.fill_required_fields), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void registerLoginInsteadReturns9004() {
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.uyeGirisButton);
        assertTrue(register.isFinishing());
        assertEquals(9004, shadowOf(register).getResultCode());
        assertEquals("loginok", shadowOf(register).getResultIntent().getDataString());
    }

    @Test
    public void newPassSendsTheResetMailOrCancels() {
        NewPassActivity newPass = start(NewPassActivity.class);
        // With an empty email, only a toast appears and the screen stays open.
        click(newPass, R.id.yeniParolaGonder);
        assertEquals(newPass.getString(R.string.please_fill_email_address), ShadowToast.getTextOfLatestToast());
        assertFalse(newPass.isFinishing());
        type(newPass, R.id.uyeEmail, "Unutan@Ornek.com");
        click(newPass, R.id.yeniParolaGonder);
        assertEquals(newPass.getString(R.string.link_sent_to_you), ShadowToast.getTextOfLatestToast());
        assertTrue(newPass.isFinishing());

        NewPassActivity cancelled = start(NewPassActivity.class);
        // Cancel finishes without needing an email.
        click(cancelled, R.id.yeniParolaGonderIptal);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void chatShowsItsLayout() {
        ChannelActivity chat = start(ChannelActivity.class);
        ViewGroup content = chat.findViewById(android.R.id.content);
        // The content view holds exactly one child, a FrameLayout.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
