/*
 * Drives the stock-count screen under Robolectric against a live server and the local SQLite
 * store. Tests reach the main screen through downloaded() or build it directly, and set offline
 * mode. They then count products through count(), which sets the two switches and the quantity
 * field and taps the change button. Results are checked in the server's produto and
 * produto_historico tables and in the local DBAdapter or DBAdapterDemo rows. The cases cover
 * online writes, offline and demo counts being kept, and the sync button both succeeding and
 * failing.
 */
package br.com.dortaria.activity;

import static br.com.dortaria.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import br.com.dortaria.R;
import br.com.dortaria.beans.Produto;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.database.sqlite.DBAdapterDemo;

@RunWith(RobolectricTestRunner.class)
public class ContagemEstoqueActivityTest {

    /**
     * Saves the test server, marks employee 7 as logged in and opens the main screen. It returns
     * only once the download success toast appears, so later counts start from synced local
     * products. Employee 7 is also what the tests later expect in the history row's employee
     * column.
     */
    private MainActivity downloaded() throws Exception {
        saveServer();
        new DBAdapter(app()).updateFuncionarioLogado(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Sincronizado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    /**
     * Counts one product as a user does after tapping its card; the screen closes with RESULT_OK,
     * online once the server has answered, without holding up the screen meanwhile.
     */
    private void count(int id, boolean deposito, boolean somar, String quantidade) throws Exception {
        // Online means neither offline mode nor the demo flag is set. Only then is a server round
        // trip expected, so only then are the still-open screen and its showing dialog checked.
        boolean online = !MainActivity.isTrabalhandoOffline() && !app().getSharedPreferences(
                app().getPackageName(), Context.MODE_PRIVATE).getBoolean("demoVersion", false);
        ContagemEstoqueActivity activity = Robolectric.buildActivity(ContagemEstoqueActivity.class,
                new Intent(app(), ContagemEstoqueActivity.class).putExtra("id_position", id)).setup().get();
        ((Switch) activity.findViewById(R.id.switch2)).setChecked(!deposito);
        ((Switch) activity.findViewById(R.id.switch1)).setChecked(!somar);
        ((EditText) activity.findViewById(R.id.EdtQuantidadeVendasAdd)).setText(quantidade);
        // Each switch gets the negation of its argument, so deposito=true unchecks switch2 and
        // somar=true unchecks switch1; the callers' expected values depend on this mapping.
        activity.findViewById(R.id.btnAlterar).performClick();
        if (online) {
            assertFalse(activity.isFinishing());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // Every mode waits for the screen to close and then requires RESULT_OK as its result.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** estoqueanterior, estoqueatual, funcionário and loja of the product's last history row. */
    private double[] lastHistory(int id) throws Exception {
        try (Connection conn = server(); ResultSet rs = conn.createStatement().executeQuery(
                "SELECT estoqueanterior, estoqueatual, idfuncionariousuario, alteracaolojaestoque"
                        + " FROM produto_historico WHERE idproduto = " + id + " ORDER BY idprodutohistorico DESC LIMIT 1")) {
            assertTrue(rs.next());
            // Packs four columns into doubles: [0] previous stock, [1] new stock, [2] employee id,
            // and [3] 1 when the row changed shop stock or 0 when it changed deposit stock.
            return new double[]{rs.getDouble(1), rs.getDouble(2), rs.getInt(3), rs.getBoolean(4) ? 1 : 0};
        }
    }

    @Test
    public void onlineCountWritesTheServerStockAndHistory() throws Exception {
        MainActivity main = downloaded();
        offline(main, false);
        DBAdapter db = new DBAdapter(app());
        // These values are read before counting. The shop value is the expected previous stock in
        // history, and the deposit value is the base for the additive deposit count.
        double loja = db.getProdutoById(1).getEstoqueLoja();
        double deposito = db.getProdutoById(2).getEstoqueDeposito();

        // This is a shop count in replace mode: server shop stock becomes exactly 33, and the
        // local row is flagged as synced (1.0).
        count(1, false, false, "33");
        assertEquals(33, serverNumber("SELECT estoqueloja FROM produto WHERE idproduto = 1"), 0.001);
        assertEquals(1.0, db.getProdutoById(1).getEstoqueAjustarSincronizado(), 0);
        double[] history = lastHistory(1);
        assertEquals(loja, history[0], 0.001);
        assertEquals(33, history[1], 0.001);
        assertEquals(7, history[2], 0);
        assertEquals(1, history[3], 0);

        // This is a deposit count in add mode: with deposit stock D the server ends at D + 4, so
        // 10 would become 14. The history row is flagged as deposit (0).
        count(2, true, true, "4");
        assertEquals(deposito + 4, serverNumber("SELECT estoquedeposito FROM produto WHERE idproduto = 2"), 0.001);
        assertEquals(deposito + 4, db.getProdutoById(2).getEstoqueDepositoAjustar(), 0.001);
        assertEquals(0, lastHistory(2)[3], 0);

        // The server stops answering: the count is kept, not sent.
        saveServer(deadPort());
        count(3, false, false, "21");
        Produto cafe = db.getProdutoById(3);
        assertEquals(21, cafe.getEstoqueLojaAjustar(), 0.001);
        assertEquals(0.0, cafe.getEstoqueAjustarSincronizado(), 0);
    }

    @Test
    public void offlineCountIsKeptUnsentAndListedAsCounted() throws Exception {
        // Only a local product is needed, since an offline count never reaches the server.
        storeProduct(1, "ARROZ", "789", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        offline(main, true);

        ContagemEstoqueActivity activity = Robolectric.buildActivity(ContagemEstoqueActivity.class,
                new Intent(app(), ContagemEstoqueActivity.class).putExtra("id_position", 1)).setup().get();
        EditText quantidade = (EditText) activity.findViewById(R.id.EdtQuantidadeVendasAdd);
        // Two increments and one decrement must leave "1.0", so the buttons change the field in
        // equal steps and show it as a decimal.
        activity.findViewById(R.id.btnMais).performClick();
        activity.findViewById(R.id.btnMais).performClick();
        activity.findViewById(R.id.btnMenos).performClick();
        assertEquals("1.0", quantidade.getText().toString());
        // This first tap saves a shop count of 1.0 for product 1.
        activity.findViewById(R.id.btnAlterar).performClick();

        // A second, additive deposit count on the same product must leave the earlier shop value
        // 1.0 untouched, and neither count may be marked synced.
        count(1, true, true, "5");
        Produto arroz = new DBAdapter(app()).getProdutoById(1);
        assertEquals(1.0, arroz.getEstoqueLojaAjustar(), 0.001);
        assertEquals(125, arroz.getEstoqueDepositoAjustar(), 0.001);
        assertEquals(0.0, arroz.getEstoqueAjustarSincronizado(), 0);

        // The counted list must show product 1 only once, even though it was counted twice.
        tapMenu(main, R.id.menu_item_contado);
        assertEquals(Collections.singletonList(1), cards((RecyclerView) main.findViewById(R.id.rcv_item_contado)));
        // Offline mode is read through a static on MainActivity, so it is switched back off to
        // keep it from carrying into other tests.
        offline(main, false);
    }

    @Test
    public void demoCountIsKeptInTheDemoDatabase() throws Exception {
        // The demo flag in the package-named preferences sends counts to the demo store, and
        // count() reads the same flag to skip its online checks.
        app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("demoVersion", true).apply();
        DBAdapterDemo demo = new DBAdapterDemo(app());
        demo.insertOrReplaceProduto(2, "PRODUTO 2", 1, 50, (byte) 1, (byte) 1, "9876543210", "15726726400", "N/D",
                200, 5, "2016-08-30", "2016-08-29", 0, (byte) 0);

        count(2, false, false, "7");
        assertEquals(7, demo.getProdutoContadoById(2).getEstoqueLojaAjustar(), 0.001);
        assertEquals(0.0, demo.getProdutoById(2).getEstoqueAjustarSincronizado(), 0);
        // The regular database stays empty, showing the demo count went only to the demo store.
        assertTrue(new DBAdapter(app()).getAllProdutoContado().isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapMenu(main, R.id.menu_item_contado);
        assertEquals(Collections.singletonList(2), cards((RecyclerView) main.findViewById(R.id.rcv_item_contado)));
    }

    /** Counts product 3's shop stock and product 5's deposit offline, then taps sync online. */
    private void syncPending(String loja, String deposito) throws Exception {
        // Both counts are made offline so they stay pending. Resetting toasts before tapping sync
        // lets callers wait for the sync's own toast instead of the earlier download toast.
        MainActivity main = downloaded();
        offline(main, true);
        count(3, false, false, loja);
        count(5, true, false, deposito);
        offline(main, false);

        ShadowToast.reset();
        main.findViewById(R.id.fab_sync).performClick();
    }

    @Test
    public void syncButtonSendsEveryPendingShopAndDepositCount() throws Exception {
        syncPending("9", "11");
        waitFor(() -> "Sincronizado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        waitForClosed();

        assertEquals(9, serverNumber("SELECT estoqueloja FROM produto WHERE idproduto = 3"), 0.001);
        assertEquals(11, serverNumber("SELECT estoquedeposito FROM produto WHERE idproduto = 5"), 0.001);
        assertEquals(9, lastHistory(3)[1], 0.001);
        // Employee 7 from downloaded() is also recorded on the deposit history row.
        assertEquals(7, lastHistory(5)[2], 0);
        DBAdapter db = new DBAdapter(app());
        // Both pending lists being empty shows the local pending flags were cleared after the
        // upload.
        assertTrue(db.getEstoqueLojaParaAjustar().isEmpty());
        assertTrue(db.getEstoqueDepositoParaAjustar().isEmpty());
    }

    @Test
    public void failedSyncLeavesEveryCountUnsent() throws Exception {
        // Server shop stock is read before syncing, so the test can show afterwards that it did
        // not change.
        double loja = serverNumber("SELECT estoqueloja FROM produto WHERE idproduto = 3");
        // The sync is expected to fail on the deposit value 1000000000. Product 3's shop count
        // must not reach the server either, and both counts must stay pending.
        syncPending("9", "1000000000");
        waitFor(() -> "Falha ao se conectar com o servidor!".equals(ShadowToast.getTextOfLatestToast()));
        waitForClosed();

        assertEquals(loja, serverNumber("SELECT estoqueloja FROM produto WHERE idproduto = 3"), 0.001);
        DBAdapter db = new DBAdapter(app());
        assertEquals(Collections.singletonList(3), ids(db.getEstoqueLojaParaAjustar()));
        assertEquals(Collections.singletonList(5), ids(db.getEstoqueDepositoParaAjustar()));
    }

    /**
     * Keeps list order, so comparisons with the result also check ordering.
     */
    private static List<Integer> ids(List<Produto> produtos) {
        List<Integer> ids = new ArrayList<>();
        for (Produto produto : produtos) {
            ids.add(produto.getId());
        }
        return ids;
    }
}
