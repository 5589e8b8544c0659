/*
 * Tests the online product list, which reads products from the server. It covers the full list,
 * searches by typed text and by scanned barcode, refusal of a server whose versaobanco is 1056,
 * and leaving the list while a search runs. onlineList starts with an unreachable server so the
 * start-up sync fails, turns offline mode off, saves the reachable server and opens the online
 * list. search sets the query and waits for the list's adapter to be replaced.
 */
package br.com.dortaria.fragment;

import static br.com.dortaria.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import br.com.dortaria.R;
import br.com.dortaria.activity.MainActivity;
import br.com.dortaria.card.ConsultaOnlineAdapter;

@RunWith(RobolectricTestRunner.class)
public class FragmentConsultaOnlineTest {

    /**
     * Each result installs a new adapter, so a change of adapter is how the helper knows the
     * search has finished.
     */
    private List<Integer> search(MainActivity main, RecyclerView list, String text) throws Exception {
        RecyclerView.Adapter<?> before = list.getAdapter();
        searchView(main).setQuery(text, false);
        waitFor(() -> list.getAdapter() != before);
        return cards(list);
    }

    /** The main screen, with the online list opened on the shop server. */
    private MainActivity onlineList() throws Exception {
        // Starting against an unreachable server makes the start-up sync end with its failure
        // toast, so the reachable server saved afterwards is only used by the online list.
        saveServer(deadPort());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Falha ao se conectar com o servidor!".equals(ShadowToast.getTextOfLatestToast()));
        offline(main, false);
        saveServer();
        tapMenu(main, R.id.menu_consulta_online);
        return main;
    }

    @Test
    public void readsActiveProductsLiveAndSearchesThem() throws Exception {
        MainActivity main = onlineList();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rcv_consulta_online);

        waitFor(() -> list.getAdapter() != null);
        List<Integer> all = cards(list);
        // Sorted, because the order of the server's rows is not part of the check.
        Collections.sort(all);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), all);
        ConsultaOnlineAdapter adapter = (ConsultaOnlineAdapter) list.getAdapter();
        // The stock shown for product 3 must equal the server's current value, showing the list
        // reads live data.
        int cafe = cards(list).indexOf(3);
        assertEquals(serverNumber("SELECT estoqueloja FROM produto WHERE idproduto = 3"),
                adapter.getItemContado(cafe).getQtdEstoque(), 0.001);

        assertEquals(Collections.singletonList(3), search(main, list, "3"));
        assertEquals(Collections.singletonList(1), search(main, list, "100103"));
        assertEquals(Collections.singletonList(5), search(main, list, "oleo"));
        // A query that matches nothing empties the list, shows a toast, and makes the empty-list
        // view visible.
        assertEquals(Collections.emptyList(), search(main, list, "fora de linha"));
        assertEquals("Nenhum produto encontrado!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnl_lista_vazia).getVisibility());

        installScanner();
        tapMenu(main, R.id.menu_cod_barra);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // A scanned barcode runs the same kind of search and narrows the list to product 2.
        answer(main, SCAN, scanned("7891000200209"));
        waitFor(() -> list.getAdapter() != shown);
        assertEquals(Collections.singletonList(2), cards(list));
        waitForClosed();
    }

    @Test
    public void refusesAnOldServer() throws Exception {
        // The server's versaobanco is lowered to 1056 and set to 1057 in the finally block, so
        // later tests see that version even when this one fails.
        serverUpdate("UPDATE conf_gerais SET versaobanco = 1056");
        try {
            onlineList();
            // The refusal is recognised by a dialog whose message contains "Atualize".
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Atualize"));
        } finally {
            serverUpdate("UPDATE conf_gerais SET versaobanco = 1057");
        }
    }

    @Test
    public void leavingTheListWhileASearchRunsIsSafe() throws Exception {
        MainActivity main = onlineList();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rcv_consulta_online);
        waitFor(() -> list.getAdapter() != null);

        // A default handler collects uncaught exceptions from any thread, including background
        // search threads, and the previous handler is restored in the finally block.
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            searchView(main).setQuery("macarrao", false);
            // Switching fragments right after the query lets the search finish after its list has
            // been left.
            tapMenu(main, R.id.menu_item_contado);
            // Waits a fixed three seconds, so a late search result has time to arrive and fail if
            // it were going to.
            long end = System.currentTimeMillis() + 3000;
            waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // No uncaught exception may have been recorded.
        assertEquals(Collections.emptyList(), crashes);
    }
}
