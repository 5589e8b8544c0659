/*
 * Covers the developer-mode screen reached from the login menu. Backup copies the local database
 * file to external storage and offers to share it. Wiping clears the database and all preferences
 * and reopens server settings, and changing the server address reopens settings with only the IP
 * field editable. Each test opens the screen with openFromLogin, taps a button by its label with
 * tap, and answers the resulting dialog with press.
 */
package br.com.dortaria.activity;

import static br.com.dortaria.Harness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import br.com.dortaria.R;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.database.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class DeveloperModeActivityTest {

    /**
     * Asserts that the login menu item starts developer mode, then builds that screen separately,
     * because Robolectric records started intents rather than launching them.
     */
    private DeveloperModeActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapMenu(login, R.id.menu_developer_mode);
        assertEquals(DeveloperModeActivity.class.getName(), startedScreen(login));
        return Robolectric.buildActivity(DeveloperModeActivity.class).setup().get();
    }

    /**
     * Finds the button by its visible label in the content view and returns the latest alert
     * dialog, so callers can answer or inspect it.
     */
    private AlertDialog tap(DeveloperModeActivity activity, String button) {
        button(activity.findViewById(android.R.id.content), button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backupCopiesTheAppDatabaseAndSharesIt() throws Exception {
        saveServer();
        storeProduct(1, "ARROZ", "789", 0);
        DeveloperModeActivity activity = openFromLogin();

        AlertDialog dialog = tap(activity, "Backup");
        assertEquals("Backup concluido com sucesso!", String.valueOf(shadowOf(dialog).getMessage()));
        File backup = new File(Environment.getExternalStorageDirectory(), "backup.db");
        // A byte-for-byte comparison against the live database file proves the backup is a full
        // copy.
        assertArrayEquals(Files.readAllBytes(app().getDatabasePath(DBHelper.DATABASE_NAME).toPath()),
                Files.readAllBytes(backup.toPath()));

        // The neutral button shares the backup as a chooser wrapping an ACTION_SEND, whose stream
        // is the backup file.
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(backup).getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void apagarWipesDatabaseAndPreferencesAndOpensSettings() {
        saveServer();
        storeProduct(1, "ARROZ", "789", 0);
        app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("demoVersion", true).apply();
        DeveloperModeActivity activity = openFromLogin();

        // In this dialog the negative button is the confirming choice.
        press(tap(activity, "Apagar base de dados"), AlertDialog.BUTTON_NEGATIVE);

        DBAdapter db = new DBAdapter(app());
        assertTrue(db.getAllProduto().isEmpty());
        assertTrue(db.getAllSettingsPostgres().isEmpty());
        // Every preference is gone, including the demo flag set above.
        assertTrue(app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(SettingsPostgresActivity.class.getName(), startedScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alterarOpensSettingsWithOnlyTheSavedIpEditable() {
        saveServer();
        DeveloperModeActivity activity = openFromLogin();

        press(tap(activity, "Alterar endereço do servidor"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(SettingsPostgresActivity.class.getName(), startedScreen(activity));

        SettingsPostgresActivity settings = Robolectric.buildActivity(SettingsPostgresActivity.class).setup().get();
        EditText ip = (EditText) settings.findViewById(R.id.edtIp);
        // The IP field shows the saved host and stays editable, while port, name, user and
        // password are locked and the port clear button is hidden.
        assertEquals(HOST, ip.getText().toString());
        assertTrue(ip.isEnabled());
        for (int id : new int[]{R.id.edtPort, R.id.edtNamePostgres, R.id.edtUserDataBase, R.id.edtPasswordDataBase}) {
            assertFalse(settings.findViewById(id).isEnabled());
        }
        assertEquals(View.GONE, settings.findViewById(R.id.imgClearPort).getVisibility());
    }
}
