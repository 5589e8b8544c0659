/*
 * Walks the main screen's menu through the stock-count list, the counted list, and offline mode
 * toggling. It checks that the online search opens but refuses to query while offline, and that
 * logout clears the user and returns to login. shown idles the looper before reading the
 * container, so pending fragment transactions are applied first.
 */
package br.com.dortaria.activity;

import static br.com.dortaria.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.dortaria.R;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.fragment.FragmentConsultaOnline;
import br.com.dortaria.fragment.FragmentContagemEstoque;
import br.com.dortaria.fragment.FragmentItemContado;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void switchesListsAndOfflineModeThenLogsOut() throws Exception {
        // The saved server uses deadPort(), so none of the steps below depend on a reachable
        // server.
        saveServer(deadPort());
        new DBAdapter(app()).updateFuncionarioLogado(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof FragmentContagemEstoque);

        tapMenu(main, R.id.menu_item_contado);
        assertTrue(shown(main) instanceof FragmentItemContado);

        // Offline mode is static state that may carry over from earlier tests, so it is forced off
        // first; the next tap then turns it on.
        if (MainActivity.isTrabalhandoOffline()) {
            tapMenu(main, R.id.menu_offline);
        }
        tapMenu(main, R.id.menu_offline);
        assertTrue(MainActivity.isTrabalhandoOffline());
        tapMenu(main, R.id.menu_consulta_online);
        assertTrue(shown(main) instanceof FragmentConsultaOnline);
        // The online fragment still opens while offline, but shows this toast instead of querying.
        assertEquals("Não é possível fazer uma consulta online no modo offline!", ShadowToast.getTextOfLatestToast());

        tapMenu(main, R.id.menu_offline);
        assertFalse(MainActivity.isTrabalhandoOffline());
        tapMenu(main, R.id.menu_contagem_estoque);
        assertTrue(shown(main) instanceof FragmentContagemEstoque);

        // Logging out resets the stored user to 0, starts login and closes the main screen.
        tapMenu(main, R.id.menu_sair);
        assertEquals(0, new DBAdapter(app()).getUsuarioLogado());
        assertEquals(LoginActivity.class.getName(), startedScreen(main));
        assertTrue(main.isFinishing());
    }
}
