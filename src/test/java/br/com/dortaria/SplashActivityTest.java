/*
 * Checks the start-up routing. With no saved server settings, AppStart.launch() points at the
 * settings screen; once an encrypted server row is stored in the local database, it points at the
 * login screen instead.
 */
package br.com.dortaria;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dortaria.activity.LoginActivity;
import br.com.dortaria.activity.SettingsPostgresActivity;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.extras.Functions;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashRoutesToSettingsUntilAServerIsSavedThenToLogin() throws Exception {
        assertEquals(SettingsPostgresActivity.class.getName(), AppStart.launch().getComponent().getClassName());

        String key = Functions.key();
        // Every field is encrypted with the same key from Functions.key(), which is how saved
        // settings are expected to look. The row uses id 1, and the trailing arguments are left as
        // 0 and null.
        new DBAdapter(RuntimeEnvironment.getApplication()).insertOrReplaceSettingsPostgres(1,
                Functions.encrypt("127.0.0.1", key), Functions.encrypt("5432", key),
                Functions.encrypt("loja", key), Functions.encrypt("app", key),
                Functions.encrypt("segredo", key), 0, null, null);

        assertEquals(LoginActivity.class.getName(), AppStart.launch().getComponent().getClassName());
    }
}
