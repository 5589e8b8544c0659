/*
 * Lets the user set, or add to, the store ("loja") or warehouse ("deposito") stock of one product,
 * given by the "id_position" intent extra. onCreate picks the demo or real local database from the
 * "demoVersion" preference, binds the views, wires the listeners and loads the product through
 * onFirstCheck, which also fills estoqueAtual. Pressing Alterar computes the new count. The demo
 * build and offline mode write it locally, marked unsynced. Online, AlteraEstoque updates Postgres
 * and logs a history row in one transaction, then writes locally, marked synced only if the server
 * accepted it. The static flags somarEstoque and estoqueLoja drive every step and are reset in
 * onCreate.
 */
package br.com.dortaria.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dortaria.R;
import br.com.dortaria.beans.Produto;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.database.sqlite.DBAdapterDemo;
import br.com.dortaria.extras.Functions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ContagemEstoqueActivity extends AppCompatActivity {

    private Button btnAlterar;
    private Button btnMais;
    private Button btnMenos;
    private EditText edtQuantidadeVendasAdd;
    private Switch alterarEstoque;
    private Switch tipoEstoque;
    private TextView txvProdutoVendasAdd;
    private TextView txvProdutoDescricao;
    /**
     * The count that will be written, parsed from the quantity field and reused by the +/- buttons
     * and by AlteraEstoque.
     */
    private double estoque;
    /**
     * Current stock of the selected kind (store or warehouse), reloaded by onFirstCheck whenever
     * the kind changes. It is the base for summing and the "previous" value in the history row.
     */
    private double estoqueAtual;
    /**
     * Product id from the intent; it is 0 when the extra is missing.
     */
    private int cod;
    private DBAdapter dbAdapter;
    private DBAdapterDemo dbAdapterDemo;
    private SharedPreferences prefs;

    /**
     * These are static, so their values outlive an instance. onCreate resets them, so each new
     * screen starts in replace mode on store stock.
     */
    private static boolean somarEstoque = false;
    private static boolean estoqueLoja = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contagem_estoque);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        somarEstoque = false;
        estoqueLoja = true;

        // Only one of the two adapters is created and the other stays null. Every later use
        // therefore re-checks the same preference to pick the non-null one.
        if (prefs.getBoolean("demoVersion", false))
            dbAdapterDemo = new DBAdapterDemo(this);
        else
            dbAdapter = new DBAdapter(this);

        Intent intent = getIntent();
        cod = intent.getIntExtra("id_position", 0);

        // Views must be found before listeners are set and before onFirstCheck writes into them.
        onFindView();
        onSetListener();
        onFirstCheck();
    }

    private void onFindView() {
        btnMais = (Button) findViewById(R.id.btnMais);
        btnMenos = (Button) findViewById(R.id.btnMenos);
        txvProdutoDescricao = (TextView) findViewById(R.id.txvProdutoDescricao);

        txvProdutoVendasAdd = (TextView) findViewById(R.id.TxvProdutoVendasAdd);
        edtQuantidadeVendasAdd = (EditText) findViewById(R.id.EdtQuantidadeVendasAdd);

        btnAlterar = (Button) findViewById(R.id.btnAlterar);

        alterarEstoque = (Switch) findViewById(R.id.switch1);
        tipoEstoque = (Switch) findViewById(R.id.switch2);
    }

    @SuppressLint("SetTextI18n")
    private void onSetListener(){
        btnMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The regex only asks for at least one digit anywhere. An empty field becomes 1.0
                // instead of being incremented; otherwise "2.5" becomes "3.5".
                if(!edtQuantidadeVendasAdd.getText().toString().matches(".*\\d.*"))
                    edtQuantidadeVendasAdd.setText("1.0");
                else {
                    estoque = Double.valueOf(edtQuantidadeVendasAdd.getText().toString());
                    estoque++;
                    edtQuantidadeVendasAdd.setText(String.valueOf(estoque));
                }
            }
        });

        btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field also becomes 1.0 here, not -1.0. There is no lower bound, so
                // "0.0" steps to "-1.0".
                if(!edtQuantidadeVendasAdd.getText().toString().matches(".*\\d.*"))
                    edtQuantidadeVendasAdd.setText("1.0");
                else {
                    estoque = Double.valueOf(edtQuantidadeVendasAdd.getText().toString());
                    estoque--;
                    edtQuantidadeVendasAdd.setText(String.valueOf(estoque));
                }
            }
        });

        btnAlterar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field is treated as 0.0, so the stock is set to zero, or left unchanged
                // in sum mode.
                if(!edtQuantidadeVendasAdd.getText().toString().matches(".*\\d.*"))
                    edtQuantidadeVendasAdd.setText("0.0");

                estoque = Double.valueOf(edtQuantidadeVendasAdd.getText().toString());
                // In sum mode the typed value is added to the loaded stock. Example: estoqueAtual
                // 10 and a typed 3 give 13.
                if (somarEstoque) estoque = estoque + estoqueAtual;

                if (prefs.getBoolean("demoVersion", false)) {
                    dbAdapterDemo.updateEstoqueLojaAjustar(cod, estoque);
                    // The demo path always writes store stock, whichever kind is selected, and
                    // leaves the sync flag at 0.
                    dbAdapterDemo.setEstoqueAjustarSincronizado(cod, 0);
                } else {
                    // Online, the screen waits for the server round trip; the local write happens
                    // in onPostExecute.
                    if(!MainActivity.isTrabalhandoOffline()) {
                        AlteraEstoque alteraEstoque = new AlteraEstoque(ContagemEstoqueActivity.this);
                        alteraEstoque.execute();
                        /* a tela fecha em onPostExecute, quando o servidor responder */
                        return;
                    } else {
                        if (estoqueLoja)
                            dbAdapter.updateEstoqueLojaAjustar(cod, estoque);
                        else
                            dbAdapter.updateEstoqueDepositoAjustar(cod, estoque);
                        // A flag of 0 marks the local change as not yet sent to the server.
                        dbAdapter.setEstoqueAjustarSincronizado(cod, 0);
                    }
                }

                // RESULT_OK tells the calling screen that stock changed.
                setResult(RESULT_OK);
                finish();
            }
        });

        alterarEstoque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means the typed value replaces the stock; unchecked means it is added to
                // it.
                if(isChecked) {
                    alterarEstoque.setText("Alterar estoque");
                    somarEstoque = false;
                }else {
                    alterarEstoque.setText("Somar estoque");
                    somarEstoque = true;
                }
            }
        });

        tipoEstoque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching kind reloads estoqueAtual from the matching column, so a sum starts
                // from the right base.
                if(isChecked) {
                    tipoEstoque.setText("Estoque loja");
                    estoqueLoja = true;
                    onFirstCheck();
                }else {
                    tipoEstoque.setText("Estoque deposito");
                    estoqueLoja = false;
                    onFirstCheck();
                }
            }
        });
    }

    private void onFirstCheck() {
        Produto item = null;

        if (prefs.getBoolean("demoVersion", false))
            item = dbAdapterDemo.getProdutoById(cod);
        else
            item = dbAdapter.getProdutoById(cod);

        // The product's id is formatted through the format_cod string resource.
        txvProdutoVendasAdd.setText(String.format(
                getString(R.string.format_cod), item.getId())
        );
        txvProdutoDescricao.setText(item.getDescricaoCurta());
        edtQuantidadeVendasAdd.setHint("0.0");

        if (estoqueLoja) {
            estoqueAtual = item.getEstoqueLoja();
        } else {
            estoqueAtual = item.getEstoqueDeposito();
        }
    }

    /**
     * classe interna para alterar estoque
     */
    @SuppressLint("StaticFieldLeak")
    private class AlteraEstoque extends AsyncTask<String, Void, String> {
        /**
         * The progress dialog is shown in the constructor, so it appears before execute runs, and
         * onPostExecute dismisses it.
         */
        private ProgressDialog dialogASync;
        /**
         * "0" means success, "connection null" means no connection was obtained, and any other
         * value is the SQLException text. onPostExecute checks this field.
         */
        private String retval;

        public AlteraEstoque(ContagemEstoqueActivity activity) {
            this.dialogASync = new ProgressDialog(activity);
            dialogASync.setIcon(R.mipmap.ic_launcher);
            dialogASync.setIndeterminate(true);
            dialogASync.setTitle("Aguarde!");
            dialogASync.setMessage("Carregando produtos...");
            dialogASync.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Connection conn = null;
            PreparedStatement st;
            String sql = "";

            try {
                this.retval = "0";

                conn = Functions.connPostgre(ContagemEstoqueActivity.this);
                if(conn == null) {
                    this.retval = "connection null";
                    return this.retval;
                }
                // The transaction is opened and committed with plain SQL statements so the stock
                // update and its history row are applied together.
                st = conn.prepareStatement("start transaction;");
                st.execute();

                if (estoqueLoja) {
                    // The new count goes into estoqueloja with the local date and time, and both
                    // numbers are concatenated straight into the SQL.
                    sql = "UPDATE produto SET estoqueloja = " + estoque +
                            ", dataultimaalteracao='" + Functions.dataLocal() + "', horaultimaalteracao='" + Functions.horaLocal() +
                            "' WHERE idproduto = " + cod;
                    st = conn.prepareStatement(sql);
                    st.execute();
                    // The history row stores the old count, the new count and the raw typed
                    // quantity, with alteracaolojaestoque true for store stock. Example: summing 3
                    // onto 10 logs 10, 13 and 3. The user id comes from the local database, read
                    // on this background thread.
                    sql = "INSERT INTO produto_historico (idproduto," +
                            "                            idfuncionariousuario, data, hora,estoqueanterior," +
                            "                           estoqueatual,estoquealterado,operacao," +
                            "                           alteracaolojaestoque,observacao)" +
                            "                        VALUES (" + cod + "," +
                            dbAdapter.getUsuarioLogado() + "," +
                            "                       CURRENT_DATE,'" + Functions.horaLocal() + "'," +
                            estoqueAtual + ", " +
                            estoque + "," +
                            Double.valueOf(edtQuantidadeVendasAdd.getText().toString()) + " ," +
                            "'ALTERADO VIA DORTARIA',true,'')";
                    st = conn.prepareStatement(sql);
                    st.execute();

                } else {
                    sql = "UPDATE produto SET estoquedeposito = " + estoque +
                            ", dataultimaalteracao='" + Functions.dataLocal() + "', horaultimaalteracao='" + Functions.horaLocal() +
                            "' WHERE idproduto = " + cod;
                    st = conn.prepareStatement(sql);
                    st.execute();

                    // Same history row as for the store, but alteracaolojaestoque is false to mark
                    // a warehouse change.
                    sql = "INSERT INTO produto_historico (idproduto," +
                            "                            idfuncionariousuario, data, hora,estoqueanterior," +
                            "                           estoqueatual,estoquealterado,operacao," +
                            "                           alteracaolojaestoque,observacao)" +
                            "                        VALUES (" + cod + "," +
                            dbAdapter.getUsuarioLogado() + "," +
                            "                       CURRENT_DATE,'" + Functions.horaLocal() + "'," +
                            estoqueAtual + ", " +
                            estoque + "," +
                            Double.valueOf(edtQuantidadeVendasAdd.getText().toString()) + " ," +
                            "'ALTERADO VIA DORTARIA',false,'')";
                    st = conn.prepareStatement(sql);
                    st.execute();
                }

                st = conn.prepareStatement("commit work;");
                st.execute();

                conn.close();

            } catch (SQLException sqle) {
                sqle.printStackTrace();
                // The error text replaces "0", so onPostExecute takes the failure branch.
                this.retval = sqle.toString();
                try {
                    if (conn != null) conn.close();
                } catch (SQLException ignored) {
                }
            }
            return this.retval;
        }

        @Override
        protected void onPostExecute(String result) {
            dialogASync.dismiss();

            // The local count is written in both branches; only the sync flag differs. It is 1
            // when the server accepted the change and 0 to leave it pending.
            if (retval.equals("0")) {
                if (estoqueLoja)
                    dbAdapter.updateEstoqueLojaAjustar(cod, estoque);
                else
                    dbAdapter.updateEstoqueDepositoAjustar(cod, estoque);

                dbAdapter.setEstoqueAjustarSincronizado(cod, 1);
                Toast.makeText(getApplicationContext(), "Estoque alterado com sucesso!", Toast.LENGTH_SHORT).show();
            } else {
                if (estoqueLoja)
                    dbAdapter.updateEstoqueLojaAjustar(cod, estoque);
                else
                    dbAdapter.updateEstoqueDepositoAjustar(cod, estoque);

                // On failure there is no message; the change simply stays pending locally.
                dbAdapter.setEstoqueAjustarSincronizado(cod, 0);
            }
            // The screen returns RESULT_OK and closes whether or not the server update succeeded.
            setResult(RESULT_OK);
            finish();
       }
    }
}
