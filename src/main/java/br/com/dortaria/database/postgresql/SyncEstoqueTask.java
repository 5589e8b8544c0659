/*
 * Pushes locally adjusted stock counts to the PostgreSQL server in the background. It first checks
 * that conf_gerais holds a qualifying versaobanco row. Then, inside one explicit transaction, it
 * updates each pending product's store or deposit stock and writes a history row for it. Only
 * after the commit does it mark those products as synchronized in the local SQLite database. The
 * outcome is kept in retval as success, versaoerror or null, and onPostExecute turns it into a
 * toast or a message dialog on the UI thread.
 */
package br.com.dortaria.database.postgresql;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.dortaria.beans.Produto;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.dialog.MensagemDialog;
import br.com.dortaria.extras.Functions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public class SyncEstoqueTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private DBAdapter dbAdapter;
    /**
     * Shared between doInBackground and onPostExecute: null means no connection or an SQL failure,
     * versaoerror means a failed version check, and success means a committed sync.
     */
    private String retval;

    public SyncEstoqueTask(Context context) {
        this.context = context;
        this.dbAdapter = new DBAdapter(context);
    }

    @Override
    protected String doInBackground(String... params) {

        int linhaAtual = 0;

        Connection connGerais = Functions.connPostgre(context);
        if (connGerais == null) {
            return null;
        }

        try {
            // The scrollable result type is needed because the rows are counted with rs.last
            // followed by getRow.
            PreparedStatement pstme = connGerais.prepareStatement(
                    "SELECT versaobanco FROM conf_gerais WHERE versaobanco >= '1057'",
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);


            ResultSet rs = pstme.executeQuery();
            rs.last();

            // getRow after last gives the row count; when nothing matched there is no current row
            // and it returns 0.
            linhaAtual = rs.getRow();
            connGerais.close();

        } catch (SQLException e) {
            e.printStackTrace();
            retval = null;
            return retval;
        }

        // Exactly one matching row is required; zero rows, or more than one, go to the versaoerror
        // branch.
        if (linhaAtual == 1) {

            String query = "";
            // Ids collected here are flagged as synchronized locally only after the server commit
            // succeeds.
            ArrayList<Integer> enviados = new ArrayList<>();
            Connection conn = Functions.connPostgre(context);
            if (conn == null) {
                return null;
            }

            try {
                // The transaction is opened as a plain SQL statement, so the UPDATE and INSERT
                // statements below take effect as one unit that the commit further down makes
                // permanent; an exception skips both the commit and the local flags.
                conn.prepareStatement("start transaction;").execute();

                for (Produto produto : dbAdapter.getEstoqueLojaParaAjustar()) {
                    query = "UPDATE produto SET estoqueloja=? WHERE idproduto=?";
                    PreparedStatement update = conn.prepareStatement(query);
                    update.setObject(1, produto.getEstoqueLojaAjustar());
                    update.setObject(2, produto.getId());
                    update.execute();
                    // The history row stores the stock before the change as estoqueanterior and
                    // the adjusted value as both estoqueatual and estoquealterado; the boolean
                    // true marks a store change, while the deposit loop writes false.
                    query = "INSERT INTO produto_historico (idproduto,                            idfuncionariousuario, data, hora,estoqueanterior,                           estoqueatual,estoquealterado,operacao,                           alteracaolojaestoque,observacao)                        VALUES (?, ?,                       CURRENT_DATE, ?, ?, ?, ? ,'ALTERADO VIA DORTARIA',true,'')";

                    PreparedStatement insert = conn.prepareStatement(query);
                    insert.setObject(1, produto.getId());
                    insert.setObject(2, dbAdapter.getUsuarioLogado());
                    // The local time is bound as Types.OTHER, which leaves the server to convert
                    // the value to the hora column's type.
                    insert.setObject(3, Functions.horaLocal(), Types.OTHER);
                    insert.setObject(4, produto.getEstoqueLoja());
                    insert.setObject(5, produto.getEstoqueLojaAjustar());
                    insert.setObject(6, produto.getEstoqueLojaAjustar());
                    insert.execute();
                    enviados.add(produto.getId());
                }

                // Deposit adjustments follow the same UPDATE and history pattern against
                // estoquedeposito; a product pending in both lists is updated in both loops, and
                // its id is added to enviados twice.
                for (Produto produto : dbAdapter.getEstoqueDepositoParaAjustar()) {
                    query = "UPDATE produto SET estoquedeposito=? WHERE idproduto=?";

                    PreparedStatement update = conn.prepareStatement(query);
                    update.setObject(1, produto.getEstoqueDepositoAjustar());
                    update.setObject(2, produto.getId());
                    update.execute();
                    query = "INSERT INTO produto_historico (idproduto,                            idfuncionariousuario, data, hora,estoqueanterior,                           estoqueatual,estoquealterado,operacao,                           alteracaolojaestoque,observacao)                        VALUES (?, ?,                       CURRENT_DATE, ?, ?, ?, ? ,'ALTERADO VIA DORTARIA',false,'')";

                    PreparedStatement insert = conn.prepareStatement(query);
                    insert.setObject(1, produto.getId());
                    insert.setObject(2, dbAdapter.getUsuarioLogado());
                    insert.setObject(3, Functions.horaLocal(), Types.OTHER);
                    insert.setObject(4, produto.getEstoqueDeposito());
                    insert.setObject(5, produto.getEstoqueDepositoAjustar());
                    insert.setObject(6, produto.getEstoqueDepositoAjustar());
                    insert.execute();
                    enviados.add(produto.getId());
                }

                PreparedStatement statement = conn.prepareStatement("commit work;");
                statement.execute();
                /* marcados como sincronizados so depois do commit */
                for (int id : enviados) {
                    // If the commit throws, this loop is never reached and every local adjustment
                    // stays pending for a later run.
                    dbAdapter.setEstoqueAjustarSincronizado(id, 1);
                }
                retval = "success";
                statement.close();

                conn.close();

            } catch (SQLException e) {
                e.printStackTrace();
                // Any SQL failure in the batch becomes null, which onPostExecute reports with the
                // connection failure toast.
                retval = null;
                try {
                    conn.close();
                } catch (SQLException ignored) {
                }
            }

        } else {
            retval = "versaoerror";
        }

        return retval;
    }

    @Override
    protected void onPostExecute(String param) {
        super.onPostExecute(param);
        // Tests the retval field rather than param; they hold the same value because every return
        // in doInBackground yields retval, or null while retval is still unset.
        if (retval != null && retval.equals("versaoerror")) {
            MensagemDialog dialog = new MensagemDialog(context, "Falha ao sincronizar, sua versão do Athos não é a mais atual. Atualize para continuar usando o Dortaria!");
            dialog.createDialog().show();
            dialog.disableButton(DialogInterface.BUTTON_NEUTRAL);
        }

        if (retval != null && retval.equals("success")) {
            Toast.makeText(context, "Sincronizado com sucesso!", Toast.LENGTH_SHORT).show();
        }

        if (retval == null) {
            Toast.makeText(context, "Falha ao se conectar com o servidor!", Toast.LENGTH_SHORT).show();
        }
    }
}
