/*
 * Runs MainActivity under Robolectric to check the stock-count tab from end to end. It covers the
 * download of server products into the local SQLite store, the refusal of a server with an older
 * schema version, the failure message for an unreachable port, and how the local product list
 * filters by typed text, barcode scan and speech. Helpers imported from Harness prepare server and
 * local data and answer the activities the app starts. Each test builds its own MainActivity.
 * Server rows changed by a test are restored in finally blocks, so later tests and runs see the
 * seeded data.
 */
package br.com.dortaria.fragment;

import static br.com.dortaria.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import br.com.dortaria.R;
import br.com.dortaria.activity.ContagemEstoqueActivity;
import br.com.dortaria.activity.MainActivity;
import br.com.dortaria.beans.Produto;
import br.com.dortaria.database.sqlite.DBAdapter;

@RunWith(RobolectricTestRunner.class)
public class FragmentContagemEstoqueTest {

    /**
     * After sync, the progress bar's maximum of 5 matches the five product ids asserted below.
     * Each product's stock is compared with the server's own row rather than a fixed number.
     */
    @Test
    public void openingTheStockListDownloadsTheServersActiveProducts() throws Exception {
        saveServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The assertions must wait for the success toast, because returning from setup() does not
        // mean the sync has finished.
        waitFor(() -> "Sincronizado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        waitForClosed();
        // The dialog is read only after waitForClosed, so it must already be dismissed while
        // keeping its configured maximum.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, ((ProgressBar) progress.findViewById(R.id.pgb_progresso)).getMax());
        assertFalse(progress.isShowing());

        DBAdapter db = new DBAdapter(app());
        ArrayList<Integer> ids = new ArrayList<>();
        for (Produto p : db.getAllProduto()) {
            ids.add(p.getId());
        }
        // Sorting makes the comparison independent of the order in which getAllProduto returns
        // rows.
        Collections.sort(ids);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids);
        Produto cafe = db.getProdutoById(3);
        assertEquals("CAFE TORRADO 500G", cafe.getDescricaoCurta());
        // serverNumber reads the expected stock straight from the server table, so a change to the
        // seed data does not break the test. The 0.001 delta absorbs floating-point error.
        assertEquals(serverNumber("SELECT estoqueloja FROM produto WHERE idproduto = 3"), cafe.getEstoqueLoja(), 0.001);
        assertEquals(serverNumber("SELECT estoquedeposito FROM produto WHERE idproduto = 3"), cafe.getEstoqueDeposito(), 0.001);
        assertEquals("2024-03-02", cafe.getDataUltimaVenda());
        // Product 4 is stored locally even though its vendeProduto value is 0.
        assertEquals(0, db.getProdutoById(4).getVendeProduto());

        // A change that the server dates after its newest one, though before this device's clock,
        // comes with the next download.
        try {
            // Date and time are added into one timestamp before the second is added, then split
            // back with ::date and ::time. This makes product 4 the newest row even across
            // midnight: a newest stamp of 10:00:00 gives 10:00:01.
            serverUpdate("UPDATE produto SET estoqueloja = 77, (dataultimaalteracao, horaultimaalteracao) ="
                    + " (SELECT m::date, m::time FROM (SELECT max(dataultimaalteracao + horaultimaalteracao)"
                    + " + interval '1 second' AS m FROM produto) t) WHERE idproduto = 4");
            // Without this reset, waitFor would match the first sync's toast at once and read
            // product 4 before the second download.
            ShadowToast.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> "Sincronizado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(77, db.getProdutoById(4).getEstoqueLoja(), 0.001);
        } finally {
            // This puts product 4 back to its seeded stock and change time, even if the assertion
            // above failed.
            serverUpdate("UPDATE produto SET estoqueloja = 8, dataultimaalteracao = '2024-02-27',"
                    + " horaultimaalteracao = '10:15:00' WHERE idproduto = 4");
        }
    }

    @Test
    public void downloadRefusesAnOldServerAndReportsNoServer() throws Exception {
        // This sets the server's version one below the 1057 that the finally block restores, which
        // is the case the app must refuse.
        serverUpdate("UPDATE conf_gerais SET versaobanco = 1056");
        try {
            saveServer();
            Robolectric.buildActivity(MainActivity.class).setup();
            // String.valueOf keeps the check from throwing while the latest dialog has no message
            // yet.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Atualize"));
        } finally {
            serverUpdate("UPDATE conf_gerais SET versaobanco = 1057");
        }
        // A refused server leaves the local product table empty.
        assertTrue(new DBAdapter(app()).getAllProduto().isEmpty());

        // On a port where nothing listens, the connection failure is reported as a toast rather
        // than a dialog.
        saveServer(deadPort());
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "Falha ao se conectar com o servidor!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsEveryLocalProductAndSearchesThemThreeWays() throws Exception {
        // Only local rows are used here, and no server is saved. The list shows them in id order.
        storeProduct(1, "ARROZ BRANCO", "7891000100103", 0);
        storeProduct(2, "FEIJAO CARIOCA", "7891000200209", 0);
        storeProduct(3, "CAFE TORRADO", "7891000300305", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rcv_contagem_estoque);
        assertEquals(Arrays.asList(1, 2, 3), cards(list));

        // Typed: digits find by id or barcode, text by description.
        searchView(main).setQuery("2", false);
        assertEquals(Collections.singletonList(2), cards(list));
        searchView(main).setQuery("7891000300305", false);
        assertEquals(Collections.singletonList(3), cards(list));
        searchView(main).setQuery("cafe", false);
        assertEquals(Collections.singletonList(3), cards(list));
        searchView(main).setQuery("macarrao", false);
        // With no match, the empty-list layout replaces the full one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnl_lista_vazia).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lnl_lista_cheia).getVisibility());

        // A barcode scan.
        installScanner();
        tapMenu(main, R.id.menu_cod_barra);
        answer(main, SCAN, scanned("7891000100103"));
        assertEquals(Collections.singletonList(1), cards(list));
        // A successful scan brings the full-list layout back after the empty result above.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnl_lista_cheia).getVisibility());

        // Speech.
        tapMenu(main, R.id.menu_voice);
        // Of the two spoken results, the first is used and upper-cased, which gives "FEIJAO".
        answer(main, RecognizerIntent.ACTION_RECOGNIZE_SPEECH, spoken("feijao", "feijão"));
        assertEquals("FEIJAO", searchView(main).getQuery().toString());
        assertEquals(Collections.singletonList(2), cards(list));

        // A card opens its product; coming back reloads the whole list.
        tapCard(list, 0);
        ShadowActivity.IntentForResult count = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ContagemEstoqueActivity.class.getName(), count.intent.getComponent().getClassName());
        // The extra carries the product id (2), not the adapter position (0).
        assertEquals(2, count.intent.getIntExtra("id_position", 0));
        // The stock is changed directly in the database before the result arrives, so the reload
        // must read it afresh to show 15.
        new DBAdapter(app()).updateEstoqueLojaAjustar(2, 15);
        shadowOf(main).receiveResult(count.intent, Activity.RESULT_OK, null);
        // The result clears the filter, so all three products return. Product 2 sits at adapter
        // position 1.
        assertEquals(Arrays.asList(1, 2, 3), cards(list));
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(1);
        // The stored double 15 is shown with its decimal, as "15.0".
        assertEquals("15.0", ((TextView) card.itemView.findViewById(R.id.txt_qtd_estoque_ajustar)).getText().toString());
    }
}
