/*
 * Shows one fragment at a time in R.id.container, switched from the toolbar menu: stock counting,
 * counted items, or the online lookup. A static offline flag is shared with the rest of the app
 * through isTrabalhandoOffline, and the menu checkbox mirrors it. Logging out goes through
 * DBAdapterDemo or DBAdapter, depending on the "demoVersion" preference, and then returns to
 * LoginActivity.
 */
package br.com.dortaria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import br.com.dortaria.R;
import br.com.dortaria.database.postgresql.SyncEstoqueTask;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.database.sqlite.DBAdapterDemo;
import br.com.dortaria.fragment.FragmentConsultaOnline;
import br.com.dortaria.fragment.FragmentContagemEstoque;
import br.com.dortaria.fragment.FragmentItemContado;

/**
 * Tela principal: troca entre a contagem de estoque, os itens contados e a consulta online.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Being static, the flag outlives activity recreation and is shared by every MainActivity
     * instance. It starts false each time the process starts.
     */
    private static boolean trabalhandoOffline = false;

    public static boolean isTrabalhandoOffline() {
        return trabalhandoOffline;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // On recreation the fragment manager restores the fragment that was showing, so the
        // counting screen is added only on first creation.
        if (savedInstanceState == null) {
            showFragment(new FragmentContagemEstoque());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The menu is rebuilt with the activity, so the checkbox is set from the static flag
        // rather than kept by the menu.
        menu.findItem(R.id.menu_offline).setChecked(trabalhandoOffline);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_contagem_estoque:
                showFragment(new FragmentContagemEstoque());
                return true;
            case R.id.menu_item_contado:
                showFragment(new FragmentItemContado());
                return true;
            case R.id.menu_consulta_online:
                // The online lookup is built through its factory, while the other two screens use
                // plain constructors.
                showFragment(FragmentConsultaOnline.newInstance());
                return true;
            case R.id.menu_offline:
                // The new value is the opposite of the current check mark: an unchecked item
                // becomes true and checked.
                trabalhandoOffline = !item.isChecked();
                item.setChecked(trabalhandoOffline);
                return true;
            case R.id.menu_sair:
                deslogar();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Envia ao servidor as contagens ainda não sincronizadas.
     */
    public void sincronizaItens() {
        // Each call starts a new SyncEstoqueTask on this activity.
        new SyncEstoqueTask(this).execute();
    }

    private void deslogar() {
        // This reads the same preferences file and key as LoginActivity, so logout uses the
        // adapter matching the mode the user logged in with.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("demoVersion", false)) {
            new DBAdapterDemo(this).deslogar();
        } else {
            new DBAdapter(this).deslogar();
        }
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in the container before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
