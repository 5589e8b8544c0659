/*
 * Tests the login screen against the test server. A valid employee is accepted and its id 7 is
 * stored as the logged user, and a blank password is stopped before anything is sent. A wrong
 * password and an unreachable server each end in a dialog, and only the accepted case starts the
 * main screen. logIn fills both fields and taps the enter button.
 */
package br.com.dortaria.activity;

import static br.com.dortaria.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import br.com.dortaria.R;
import br.com.dortaria.database.sqlite.DBAdapter;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity logIn(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtUsuario)).setText(user);
        ((EditText) activity.findViewById(R.id.edtSenha)).setText(password);
        activity.findViewById(R.id.btnEntrar).performClick();
        return activity;
    }

    @Test
    public void employeeLogsInOnTheServerAndItsIdIsKept() throws Exception {
        saveServer();
        LoginActivity activity = logIn("maria", "estoque123");

        waitFor(() -> "Login aceito".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), startedScreen(activity));
        // 7 is the employee id expected for these credentials on the test server, now kept in the
        // local database.
        assertEquals(7, new DBAdapter(app()).getUsuarioLogado());
    }

    @Test
    public void emptyFieldShowsRequiredErrorAndSendsNothing() {
        saveServer();
        // A single space counts as empty, so the value is trimmed before the required check.
        LoginActivity activity = logIn("maria", " ");

        EditText password = (EditText) activity.findViewById(R.id.edtSenha);
        assertEquals(activity.getString(R.string.error_field_required), String.valueOf(password.getError()));
        // Idling the main looper for three seconds lets any delayed work run, so the missing
        // screen start is not just a matter of timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(startedScreen(activity));
        // 0 means no user is logged in.
        assertEquals(0, new DBAdapter(app()).getUsuarioLogado());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        saveServer();
        LoginActivity activity = logIn("maria", "errada");

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(startedScreen(activity));
        assertEquals(0, new DBAdapter(app()).getUsuarioLogado());
    }

    @Test
    public void serverErrorShowsTheConnectionDialog() throws Exception {
        // The saved server uses deadPort(), so the login cannot connect and the connection dialog
        // is expected.
        saveServer(deadPort());
        LoginActivity activity = logIn("maria", "estoque123");

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Não foi possível conectar-se a base de dados.", String.valueOf(shadowOf(dialog).getMessage()));
        assertNull(startedScreen(activity));
    }
}
