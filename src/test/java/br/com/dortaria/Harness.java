package br.com.dortaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.dortaria.activity.MainActivity;
import br.com.dortaria.card.ConsultaOnlineAdapter;
import br.com.dortaria.card.ContagemEstoqueAdapter;
import br.com.dortaria.card.ItemContadoAdapter;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.extras.Functions;

/**
 * What the tests share: the shop server that stubs/shop-server.sh started, waiting on the app's
 * background tasks, and a user's taps on menus, lists and buttons.
 */
public final class Harness {

    public static final String HOST = System.getenv("SHOP_DB_HOST");
    public static final String PORT = System.getenv("SHOP_DB_PORT");
    public static final String NAME = System.getenv("SHOP_DB_NAME");
    public static final String USER = System.getenv("SHOP_DB_USER");
    public static final String PASSWORD = System.getenv("SHOP_DB_PASSWORD");

    private Harness() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a server as ConnectionPostgreSQL saves it after a successful connection. */
    public static void saveServer(String port) {
        String key = Functions.key();
        new DBAdapter(app()).insertOrReplaceSettingsPostgres(1, Functions.encrypt(HOST, key),
                Functions.encrypt(port, key), Functions.encrypt(NAME, key),
                Functions.encrypt(USER, key), Functions.encrypt(PASSWORD, key), 0, null, null);
    }

    public static void saveServer() {
        saveServer(PORT);
    }

    /**
     * Stores a product as a download does (shop stock 40, deposit 120), with the shop count given;
     * a count other than 0 waits to be sent.
     */
    public static void storeProduct(int id, String descricao, String codigoBarra, double contado) {
        new DBAdapter(app()).insertOrReplaceProduto(id, descricao, 1, 40, (byte) 1, (byte) 1, codigoBarra, "N/D",
                "N/D", 200, 10, "2024-02-20", "2024-03-01", contado, (byte) (contado == 0 ? 1 : 0), 120, 0.0);
    }

    /** A port on this machine where nothing listens. */
    public static String deadPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return String.valueOf(socket.getLocalPort());
        }
    }

    /** A connection of the test's own, to check what the app wrote on the server. */
    public static Connection server() throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://" + HOST + ":" + PORT + "/" + NAME, USER, PASSWORD);
    }

    public static double serverNumber(String sql) throws SQLException {
        try (Connection conn = server(); ResultSet rs = conn.createStatement().executeQuery(sql)) {
            assertTrue(sql, rs.next());
            return rs.getDouble(1);
        }
    }

    /** The server's other open connections: the app's, and any a task left open. */
    public static int openConnections() throws SQLException {
        return (int) serverNumber("SELECT count(*) FROM pg_stat_activity WHERE datname = current_database()"
                + " AND pid <> pg_backend_pid()");
    }

    /**
     * Checks, for a few seconds, that the app's tasks have closed every connection that they opened;
     * a connection left to the garbage collector would be closed later.
     */
    public static void waitForClosed() throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (openConnections() != 0) {
            assertTrue("connections left open", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void serverUpdate(String sql) throws SQLException {
        try (Connection conn = server()) {
            conn.createStatement().executeUpdate(sql);
        }
    }

    /** Runs the main looper until the condition holds, while the app's tasks work in the background. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's screen that the activity started last, passing over other apps' intents. */
    public static String startedScreen(Activity activity) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
                return intent.getComponent().getClassName();
            }
        }
        return null;
    }

    /** Taps an item of the activity's toolbar menu, as a user would. */
    public static void tapMenu(Activity activity, int id) {
        idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Switches "Trabalhar offline" on the main screen's menu until it reads as wanted. */
    public static void offline(MainActivity main, boolean on) {
        if (MainActivity.isTrabalhandoOffline() != on) {
            tapMenu(main, R.id.menu_offline);
        }
        assertTrue(MainActivity.isTrabalhandoOffline() == on);
    }

    public static SearchView searchView(Activity activity) {
        idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
    }

    public static void tapCard(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Presses a button of a dialog; its listener runs on the main looper. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Installs a barcode scanner app, so that the app's scan intent has somewhere to go. */
    public static void installScanner() {
        ComponentName scanner = new ComponentName("com.google.zxing.client.android",
                "com.google.zxing.client.android.CaptureActivity");
        IntentFilter filter = new IntentFilter(SCAN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(scanner, filter);
    }

    public static final String SCAN = "com.google.zxing.client.android.SCAN";

    /**
     * Answers the activity's last request for a result as the other app would: checks the request's
     * action and hands back RESULT_OK with the result.
     */
    public static void answer(Activity activity, String action, Intent result) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    public static Intent scanned(String contents) {
        return new Intent().putExtra("SCAN_RESULT", contents);
    }

    public static Intent spoken(String... texts) {
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(texts)));
    }

    /** The ids of the products on the cards of a list, in order. */
    public static List<Integer> cards(RecyclerView list) {
        idle();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter instanceof ContagemEstoqueAdapter) {
                ids.add(((ContagemEstoqueAdapter) adapter).getItemContado(i).getCodProduto());
            } else if (adapter instanceof ItemContadoAdapter) {
                ids.add(((ItemContadoAdapter) adapter).getItemContado(i).getCodProduto());
            } else {
                ids.add(((ConsultaOnlineAdapter) adapter).getItemContado(i).getCodProduto());
            }
        }
        return ids;
    }

    /** The button that shows the text, anywhere under the view. */
    public static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = button(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
