/*
 * Downloads the active products changed on the PostgreSQL server since the last recorded sync and
 * stores them in the local SQLite database. After the same version check used by the stock sync,
 * it queries the products whose change timestamp is newer than the stored sync date and hour. It
 * counts them and writes each row through insertOrReplaceProduto while reporting progress.
 * Progress codes published from the background thread become show, update and dismiss calls on the
 * sync dialog in onProgressUpdate, which reads the posTotal and posAtual fields. The newest change
 * timestamp seen becomes the new sync mark, and onPostExecute reports the outcome held in retval.
 */
package br.com.dortaria.database.postgresql;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.dialog.DialogSincronizacao;
import br.com.dortaria.dialog.MensagemDialog;
import br.com.dortaria.extras.Functions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class SyncProdutoTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private DBAdapter dbAdapter;
    private DialogSincronizacao dialogSincronizacao;
    /**
     * posTotal is set once from the row count before the dialog is shown; posAtual counts the rows
     * stored so far. onProgressUpdate reads both when it later runs on the UI thread, so it may
     * see a higher posAtual than when the update was published.
     */
    private int posTotal, posAtual;
    private String retval, dataUltimaAtualizacao, horaUltimaAtualizacao;
    /**
     * Codes passed through publishProgress; onProgressUpdate compares values[0] against each of
     * them.
     */
    public static final int
            SET_MAX_AND_SHOW = 0,
            UPDATE_PROGRESS = 1,
            DISMISS_DIALOG = 2;

    public SyncProdutoTask(Context context) {
        this.context = context;
        this.dbAdapter = new DBAdapter(context);
        dialogSincronizacao = new DialogSincronizacao(context, SET_MAX_AND_SHOW);
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        super.onProgressUpdate(values);
        if (values[0] == SET_MAX_AND_SHOW) {
            dialogSincronizacao.setTotalProgress(posTotal);
            dialogSincronizacao.show();
        }
        if (values[0] == UPDATE_PROGRESS) {
            dialogSincronizacao.updateCurrentProgress(posAtual);

        }
        if (values[0] == DISMISS_DIALOG) {
            dialogSincronizacao.dismiss();
        }
    }

    @Override
    protected String doInBackground(String... params) {

        int linhaAtual = 0;

        Connection connGerais = Functions.connPostgre(context);
        if (connGerais == null) {
            return null;
        }

        try {
            PreparedStatement pstme = connGerais.prepareStatement(
                    "SELECT versaobanco FROM conf_gerais WHERE versaobanco >= '1057'",
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);


            ResultSet rs = pstme.executeQuery();
            rs.last();

            linhaAtual = rs.getRow();
            connGerais.close();

        } catch (SQLException e) {
            e.printStackTrace();
            retval = null;
            return retval;
        }

        if (linhaAtual == 1) {

            // Index 0 is read as the date and index 1 as the hour of the last sync; they are
            // joined with a space and bound as the lower bound of the query.
            String lastUpdateHora = dbAdapter.getSincProduto()[1];
            String lastUpdateData = dbAdapter.getSincProduto()[0];
            // Reused for every row; each of its 14 slots is overwritten before
            // insertOrReplaceProduto reads it, with 0 or N/D filling in for null columns.
            String[] produto = new String[14];
            // A product with no change date falls back to its registration date, then to a fixed
            // early date, and a missing hour falls back to midnight, so the sum compared with the
            // parameter is never null. DESC order puts the newest change first, and PostgreSQL
            // places null dates first in descending order.
            String query = "" +
                    "SELECT idproduto, descricaocurta, idunidade, "
                    + "statusproduto, vendeproduto, "
                    + " codigobarra1, codigobarra2, referencia, dataultimaalteracao,"
                    + " horaultimaalteracao, estoqueloja, "
                    + "estoqueminimo, estoquemaximo, dataultimaentrada, dataultimavenda, " +
                    "estoquedeposito" +
                    " FROM produto" +
                    " WHERE statusproduto='true'" +
                    " AND tipoproduto='true'" +
                    " AND (COALESCE(dataultimaalteracao,dataCadastro, '31-12-1889') " +
                    "+ COALESCE(horaultimaalteracao, '00:00:00') > ?)" +
                    " ORDER BY dataultimaalteracao DESC, horaultimaalteracao DESC ";

            Connection conn = Functions.connPostgre(context);
            if (conn == null) {
                return null;
            }

            try {
                PreparedStatement pstm = conn.prepareStatement(query,
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                // Bound as Types.OTHER, so the server parses the joined date and hour text itself
                // before the comparison.
                pstm.setObject(1, lastUpdateData + " " + lastUpdateHora, Types.OTHER);

                ResultSet rs = pstm.executeQuery();
                // Counting with last and getRow needs the scrollable type; beforeFirst then
                // rewinds so the loop starts at the first row.
                rs.last();

                posTotal = rs.getRow();
                publishProgress(SET_MAX_AND_SHOW);
                rs.beforeFirst();
                retval = "success";
                while (rs.next()) {
                    /* a alteracao mais recente do servidor: a primeira linha com data */
                    if (dataUltimaAtualizacao == null) {
                        dataUltimaAtualizacao = rs.getString(9);
                        horaUltimaAtualizacao = rs.getString(10);
                    }
                    // Columns are read in a different order from the SELECT: slot 3 takes
                    // estoqueloja (column 11), slot 9 the last entry date (14), slot 10 the
                    // maximum (13) and slot 11 the minimum (12). Numeric slots default to 0 so
                    // that Integer.valueOf and Double.valueOf can parse them.
                    produto[0] = rs.getString(1) != null ? rs.getString(1) : "0";
                    produto[1] = rs.getString(2) != null ? rs.getString(2) : "N/D";
                    produto[2] = rs.getString(3) != null ? rs.getString(3) : "0";
                    produto[3] = rs.getString(11) != null ? rs.getString(11) : "0";
                    produto[4] = String.valueOf(rs.getBoolean(4));
                    produto[5] = String.valueOf(rs.getBoolean(5));
                    produto[6] = rs.getString(6) != null ? rs.getString(6) : "N/D";
                    produto[7] = rs.getString(7) != null ? rs.getString(7) : "N/D";
                    produto[8] = rs.getString(8) != null ? rs.getString(8) : "N/D";
                    produto[9] = rs.getString(14) != null ? rs.getString(14) : "N/D";
                    produto[10] = rs.getString(13) != null ? rs.getString(13) : "0";
                    produto[11] = rs.getString(12) != null ? rs.getString(12) : "0";
                    produto[12] = rs.getString(15) != null ? rs.getString(15) : "N/D";
                    produto[13] = rs.getString(16) != null ? rs.getString(16) : "0";

                    // Each server row is written with the store adjustment passed as 0.0 and the
                    // synchronized flag as 1, and the values from the server fill the remaining
                    // fields.
                    dbAdapter.insertOrReplaceProduto(Integer.valueOf(produto[0]), //id
                            produto[1], //desc
                            Integer.valueOf(produto[2]), //idunidade
                            Double.valueOf(produto[3]), //estoqueloja
                            (byte) Functions.compareBooleanDefaultTrue(produto[4]), //statusproduto
                            (byte) Functions.compareBooleanDefaultTrue(produto[5]),//vendeproduto
                            produto[6],//codbarra1
                            produto[7],//codbarra2
                            produto[8],//referencia
                            Double.valueOf(produto[10]), //estoquemaximo
                            Double.valueOf(produto[11]), //estoqueminimo
                            produto[9],//ultentrada
                            produto[12], //ultvenda
                            0.0, //estoqueloja_ajustar
                            (byte) 1, //estoqueajustar_sincronizado
                            Double.valueOf(produto[13]), // estoque deposito
                            0.0);
                    posAtual++;

                    // With a single row no per-row update is published; the dialog only gets its
                    // maximum and is then dismissed.
                    if (posTotal > 1)
                        publishProgress(UPDATE_PROGRESS);
                }
                // With no rows, or only rows with no change date, the stored sync mark stays as it
                // was, so the next run queries from the same lower bound.
                if (dataUltimaAtualizacao != null)
                    dbAdapter.updateSincProduto(dataUltimaAtualizacao, horaUltimaAtualizacao);

                publishProgress(DISMISS_DIALOG);
                rs.close();
                pstm.close();
                conn.close();

            } catch (SQLException e) {
                e.printStackTrace();
                retval = null;
                // The dialog is dismissed on failure too, so it does not stay on screen after an
                // SQL error.
                publishProgress(DISMISS_DIALOG);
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
        // Reports the outcome the same way as the stock sync: versaoerror shows a message dialog,
        // success shows a toast and null shows a failure toast.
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
