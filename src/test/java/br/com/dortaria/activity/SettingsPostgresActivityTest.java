/*
 * Exercises the server-settings screen. Connection data is typed or QR-scanned, checked against
 * the server, saved encrypted, and then login opens. The tests also cover field validation, the
 * clear button, the device id permission flow, exiting on a double back press, and demo mode. open
 * grants the phone and storage permissions before building the screen, type fills the five FIELDS
 * in order, and assertSavedAndLoginOpened checks that the stored row decrypts back to what was
 * entered.
 */
package br.com.dortaria.activity;

import static br.com.dortaria.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import br.com.dortaria.R;
import br.com.dortaria.beans.SettingsPostgres;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.database.sqlite.DBAdapterDemo;
import br.com.dortaria.extras.Functions;

@RunWith(RobolectricTestRunner.class)
public class SettingsPostgresActivityTest {

    /**
     * The order matches the argument order of type and the order of values checked in
     * assertSavedAndLoginOpened.
     */
    private static final int[] FIELDS = {R.id.edtIp, R.id.edtPort, R.id.edtNamePostgres,
            R.id.edtUserDataBase, R.id.edtPasswordDataBase};

    private SettingsPostgresActivity open() {
        // Granting both permissions first skips the permission request path, which the device id
        // and denial tests cover separately.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SettingsPostgresActivity.class).setup().get();
    }

    /**
     * Fewer than five values throws ArrayIndexOutOfBoundsException, and values beyond the fifth
     * are ignored.
     */
    private void type(Activity activity, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private void assertSavedAndLoginOpened(final SettingsPostgresActivity activity) throws Exception {
        waitFor(() -> activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), startedScreen(activity));
        assertTrue(activity.isFinishing());
        // Only the first saved row is checked.
        SettingsPostgres saved = new DBAdapter(app()).getAllSettingsPostgres().get(0);
        String[] stored = {saved.getIpExternoDb(), saved.getPortaDb(), saved.getNomeDb(), saved.getUserDb(), saved.getPassDb()};
        String[] typed = {HOST, PORT, NAME, USER, PASSWORD};
        // Each stored value must differ from the typed one yet decrypt back to it with
        // Functions.key(), proving the values are saved encrypted.
        for (int i = 0; i < typed.length; i++) {
            assertNotEquals(typed[i], stored[i]);
            assertEquals(typed[i], Functions.decrypt(stored[i], Functions.key()));
        }
    }

    private String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null while no alert dialog has been shown, which lets waitFor wait until one
        // appears.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void typedServerIsCheckedThenSavedEncryptedAndLoginOpens() throws Exception {
        SettingsPostgresActivity activity = open();
        type(activity, HOST, PORT, NAME, USER, PASSWORD);
        activity.findViewById(R.id.menu_item_conexao).performClick();
        assertSavedAndLoginOpened(activity);
    }

    @Test
    public void emptyFieldShowsRequiredErrorAndConnectsToNothing() throws Exception {
        SettingsPostgresActivity activity = open();
        // Two spaces count as empty. The required error must land on that field alone, and not on
        // the valid IP field.
        type(activity, HOST, PORT, "  ", USER, PASSWORD);
        activity.findViewById(R.id.menu_item_conexao).performClick();

        EditText name = (EditText) activity.findViewById(R.id.edtNamePostgres);
        assertEquals(activity.getString(R.string.error_field_required), String.valueOf(name.getError()));
        assertNull(((EditText) activity.findViewById(R.id.edtIp)).getError());
        // Idling the main looper for three seconds lets any delayed work run before the test
        // asserts that nothing was started or saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(startedScreen(activity));
        assertTrue(new DBAdapter(app()).getAllSettingsPostgres().isEmpty());
    }

    @Test
    public void serverThatDoesNotAnswerShowsTheConnectionDialog() throws Exception {
        SettingsPostgresActivity activity = open();
        // The port field gets deadPort(), so the connection check fails and nothing is saved.
        type(activity, HOST, deadPort(), NAME, USER, PASSWORD);
        activity.findViewById(R.id.menu_item_conexao).performClick();

        waitFor(() -> latestDialogMessage() != null);
        assertEquals("Não foi possível conectar-se a base de dados.", latestDialogMessage());
        assertNull(startedScreen(activity));
        assertTrue(new DBAdapter(app()).getAllSettingsPostgres().isEmpty());
    }

    /**
     * Taps the scan menu item, then answers the SCAN request with the given contents as the scan
     * result.
     */
    private void scan(SettingsPostgresActivity activity, String contents) {
        installScanner();
        activity.findViewById(R.id.menu_item_scan).performClick();
        answer(activity, SCAN, scanned(contents));
    }

    @Test
    public void qrCodeCarryingTheEncryptedServerConnects() throws Exception {
        SettingsPostgresActivity activity = open();
        // The QR text is the five values joined by semicolons in FIELDS order, then encrypted with
        // the app key.
        scan(activity, Functions.encrypt(HOST + ";" + PORT + ";" + NAME + ";" + USER + ";" + PASSWORD, Functions.key()));
        assertSavedAndLoginOpened(activity);
    }

    @Test
    public void qrCodeWithOtherTextShowsTheInvalidDialog() throws Exception {
        SettingsPostgresActivity activity = open();
        // The same layout as plain text is rejected, so scanned data must be encrypted to be
        // accepted.
        scan(activity, "1.2.3.4;5432;loja;app;senha");

        assertEquals("Os Dados obtidos na leitura do QR Code são inválidos.", latestDialogMessage());
        // The invalid-data dialog hides its positive button.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(startedScreen(activity));
        assertTrue(new DBAdapter(app()).getAllSettingsPostgres().isEmpty());
    }

    @Test
    public void clearButtonEmptiesItsFieldAndHidesWhileTheFieldIsEmpty() {
        SettingsPostgresActivity activity = open();
        EditText port = (EditText) activity.findViewById(R.id.edtPort);
        View clear = activity.findViewById(R.id.imgClearPort);
        assertEquals(View.GONE, clear.getVisibility());

        // The clear icon shows once the port has text, empties the field when tapped and hides
        // again; text made only of spaces also keeps it hidden.
        port.setText("5432");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", port.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        port.setText("   ");
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void deviceIdNeedsThePhonePermissionAndIsRequestedWithoutIt() {
        // A device id is set on the telephony shadow before the screen reads it.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // This screen is built without open(), so no permission is granted and it must request
        // both.
        SettingsPostgresActivity activity = Robolectric.buildActivity(SettingsPostgresActivity.class).setup().get();
        TextView id = (TextView) activity.findViewById(R.id.txvId);
        assertEquals("", id.getText().toString());
        List<String> requested = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Both permissions are asked for in a single request, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE), requested);

        // The user grants both.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, requested.toArray(new String[0]),
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Device ID: 358240051111110", id.getText().toString());
        assertFalse(activity.isFinishing());

        // Granted before the screen opens: shown at once, nothing requested.
        SettingsPostgresActivity again = open();
        assertEquals("Device ID: 358240051111110", ((TextView) again.findViewById(R.id.txvId)).getText().toString());
        // null shows that no request was made this time.
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void deniedPermissionSendsTheUserToTheAppSettings() {
        SettingsPostgresActivity activity = Robolectric.buildActivity(SettingsPostgresActivity.class).setup().get();
        // Drains any start made during setup, so the next read is the one caused by the denial.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial opens this app's details settings page and closes the screen.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondBackPressWithinTwoSecondsExits() {
        SettingsPostgresActivity activity = open();
        // The first press only warns.
        activity.onBackPressed();
        assertEquals("Pressione novamente para sair", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // After 2100 ms, just past the two-second window, the earlier press has expired, so this
        // press again only warns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // This press comes right after the previous one, inside the window, so it exits.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void demoFillsTheDemoDatabaseAndEveryLaterScreenUsesIt() {
        SettingsPostgresActivity activity = open();
        // Demo sets the flag and fills the demo database with five products while the regular
        // database stays empty, then it opens login.
        activity.findViewById(R.id.menu_item_demo).performClick();

        assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("demoVersion", false));
        assertEquals(5, new DBAdapterDemo(app()).getAllProduto().size());
        assertTrue(new DBAdapter(app()).getAllProduto().isEmpty());
        assertEquals(LoginActivity.class.getName(), startedScreen(activity));
        assertTrue(activity.isFinishing());

        // Login lets the demo straight in, with no server.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUsuario)).setText("demo");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("demo");
        // With the demo flag set, this login starts the main screen at once, with no server
        // involved.
        login.findViewById(R.id.btnEntrar).performClick();
        assertEquals(MainActivity.class.getName(), startedScreen(login));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main list shows the five demo products in id order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), cards((RecyclerView) main.findViewById(R.id.rcv_contagem_estoque)));
        // Sync is refused in demo mode with a toast.
        main.findViewById(R.id.fab_sync).performClick();
        assertEquals("Não é possível sincronizar no Modo Demo!", ShadowToast.getTextOfLatestToast());
    }
}
