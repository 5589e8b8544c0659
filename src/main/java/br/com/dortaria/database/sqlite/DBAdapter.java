/*
 * Keeps a local SQLite store of products and one settings row behind DBAdapter, which gets a
 * handle from its DBHelper on every call and closes it before returning. Product rows hold shop
 * and deposit stock, pending counted quantities and a single sync flag. The single-column updates
 * write one product by _id, and the queries pick rows whose shop or deposit count is nonzero,
 * optionally unsynced or matching a search, and copy each row into a new Produto. The settings row
 * with _id=1 holds connection strings, the logged-in employee id and the last product sync date
 * and time. The insertOrReplace methods rewrite whole rows, overwriting anything the single-column
 * updates stored.
 */
package br.com.dortaria.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dortaria.beans.Produto;
import br.com.dortaria.beans.SettingsPostgres;

import java.util.ArrayList;

/**
 * Each public method opens its own handle, runs one statement or query, and closes the handle
 * before returning. No cursor or handle outlives a call, and callers have no open or close step to
 * perform.
 */
public class DBAdapter {

    /**
     * The helper's only use is to hand out database handles; it is created once per adapter and
     * never replaced.
     */
    private final DBHelper dbHelper;

    public DBAdapter(Context context) {
        this.dbHelper = new DBHelper(context);
    }

    // PRODUTO //
    public void setEstoqueAjustarSincronizado(int id, int estoqueAjustarSincronizado) {
        // Writes only the sync flag of one product. Any value other than 0 removes the row from
        // getEstoqueLojaParaAjustar and getEstoqueDepositoParaAjustar, since both require the flag
        // to equal 0. Writing 0 again makes a nonzero count pending once more.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("estoqueajustar_sincronizado", estoqueAjustarSincronizado);
        // The where clause is built as text, for example "_id=42", so whereArgs is null. An id
        // with no row updates nothing, and the returned row count is discarded.
        db.update("produto", cv, "_id" + "=" + id, null);
        db.close();
    }

    /**
     * Overwrites the shop stock of one product by _id and touches no other column. The pending
     * counts and the sync flag keep their values, and a missing id is a silent no-op.
     */
    public void updateEstoqueLoja(int id, double estoqueLoja) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("estoqueloja", estoqueLoja);
        db.update("produto", cv, "_id" + "=" + id, null);
        db.close();
    }

    /**
     * Reads id_funcionario with no where clause, so it takes whichever settings row the query
     * yields first. updateFuncionarioLogado and deslogar write only the row with _id=1, so the two
     * agree when that is the only row.
     */
    public int getUsuarioLogado() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String s = "SELECT " + "id_funcionario" + " FROM " + "settings_postgres";

        Cursor cursor = db.rawQuery(s, null);
        // Stays 0 when the settings table has no row, so 0 is also the result for an empty table.
        int id = 0;

        if (cursor.moveToFirst()) {
            // getColumnIndex returns -1 for an unknown column name, and reading index -1 fails.
            // The literal must therefore match the table's column exactly.
            int idColumn = cursor.getColumnIndex("id_funcionario");
            id = cursor.getInt(idColumn);
        }

        cursor.close();
        db.close();

        return id;
    }

    /**
     * Stores a counted shop quantity in estoqueloja_ajustar and leaves estoqueloja unchanged.
     * Storing 0 takes the product out of every query here that filters on estoqueloja_ajustar !=
     * 0. The sync flag is not reset, so a product already flagged stays out of
     * getEstoqueLojaParaAjustar until the flag goes back to 0.
     */
    public void updateEstoqueLojaAjustar(int id, double estoqueLoja) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("estoqueloja_ajustar", estoqueLoja);
        db.update("produto", cv, "_id" + "=" + id, null);
        db.close();
    }

    /**
     * Works like updateEstoqueLojaAjustar but writes estoquedeposito_ajustar. Only
     * getEstoqueDepositoParaAjustar filters on this column, so a deposit count alone does not make
     * a product appear in the contado queries, which test the shop count.
     */
    public void updateEstoqueDepositoAjustar(int id, double estoqueDeposito) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("estoquedeposito_ajustar", estoqueDeposito);
        db.update("produto", cv, "_id" + "=" + id, null);
        db.close();
    }


    /**
     * Returns products with a nonzero shop count and a sync flag of 0, each copied into a fresh
     * Produto that includes both deposit fields. For example, a row with estoqueloja_ajustar 12.5
     * and flag 0 is returned, while the same row with flag 1 or a count of 0 is not. When nothing
     * matches, the result is an empty list, not null.
     */
    public ArrayList<Produto> getEstoqueLojaParaAjustar() {
        ArrayList<Produto> produtos = new ArrayList<>();
        Produto produto;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The comparison is numeric, so a stored 0.0 is excluded just like 0. A NULL in either
        // column makes the condition unknown, and that row is skipped.
        String s = "SELECT * FROM " + "produto" + " WHERE " + "estoqueloja_ajustar" + " != 0 AND " + "estoqueajustar_sincronizado" + "=0";
        Cursor cursor = db.rawQuery(s, null);

        // The cursor starts before the first row, so moveToNext visits each row once and ends
        // immediately on an empty result.
        while (cursor.moveToNext()) {
            produto = new Produto();
            // The indexes are looked up again on every row, but they depend only on the query's
            // columns, so they are the same for each row.
            int indexId = cursor.getColumnIndex("_id");
            int indexDescricaoCurta = cursor.getColumnIndex("descricaocurta");
            int indexIdUnidade = cursor.getColumnIndex("id_unidade");
            int indexEstoqueLoja = cursor.getColumnIndex("estoqueloja");
            int indexEstoqueDeposito = cursor.getColumnIndex("estoquedeposito");
            int indexStatusProduto = cursor.getColumnIndex("statusproduto");
            int indexVendeProduto = cursor.getColumnIndex("vendeproduto");
            int indexCodigoBarra1 = cursor.getColumnIndex("codigobarra1");
            int indexCodigoBarra2 = cursor.getColumnIndex("codigobarra2");
            int indexReferencia = cursor.getColumnIndex("referencia");
            int indexEstoqueMaximo = cursor.getColumnIndex("estoquemaximo");
            int indexEstoqueMinimo = cursor.getColumnIndex("estoqueminimo");
            int indexDataUltimaEntrada = cursor.getColumnIndex("dataultimaentrada");
            int indexDataUltimaVenda = cursor.getColumnIndex("dataultimavenda");
            int indexEstoqueLojaAjustar = cursor.getColumnIndex("estoqueloja_ajustar");
            int indexEstoqueDepositoAjustar = cursor.getColumnIndex("estoquedeposito_ajustar");
            int indexAjustadoSincronizado = cursor.getColumnIndex("estoqueajustar_sincronizado");


            produto.setId(cursor.getInt(indexId));
            produto.setDescricaoCurta(cursor.getString(indexDescricaoCurta));
            produto.setIdUnidade(cursor.getInt(indexIdUnidade));
            produto.setEstoqueLoja(cursor.getDouble(indexEstoqueLoja));
            produto.setEstoqueDeposito(cursor.getDouble(indexEstoqueDeposito));
            // The int is narrowed to byte, which keeps its low 8 bits. A stored 1 stays 1, but 300
            // would come back as 44; the same cast applies to vendeproduto and the sync flag.
            produto.setStatusProduto((byte) cursor.getInt(indexStatusProduto));
            produto.setVendeProduto((byte) cursor.getInt(indexVendeProduto));
            produto.setCodigoBarra1(cursor.getString(indexCodigoBarra1));
            produto.setCodigoBarra2(cursor.getString(indexCodigoBarra2));
            produto.setReferencia(cursor.getString(indexReferencia));
            produto.setEstoqueMaximo(cursor.getDouble(indexEstoqueMaximo));
            produto.setEstoqueMinimo(cursor.getDouble(indexEstoqueMinimo));
            produto.setDataUltimaEntrada(cursor.getString(indexDataUltimaEntrada));
            produto.setDataUltimaVenda(cursor.getString(indexDataUltimaVenda));
            produto.setEstoqueLojaAjustar(cursor.getDouble(indexEstoqueLojaAjustar));
            produto.setEstoqueDepositoAjustar(cursor.getDouble(indexEstoqueDepositoAjustar));
            produto.setEstoqueAjustarSincronizado((byte) cursor.getInt(indexAjustadoSincronizado));
            produtos.add(produto);
        }
        cursor.close();
        db.close();
        return produtos;
    }

    /**
     * Mirrors getEstoqueLojaParaAjustar but filters on estoquedeposito_ajustar. Both lists share
     * the single sync flag, so marking a product synced drops it from both at once, whichever
     * count was nonzero.
     */
    public ArrayList<Produto> getEstoqueDepositoParaAjustar() {
        ArrayList<Produto> produtos = new ArrayList<>();
        Produto produto;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The filter applies to the deposit count only; a product with a nonzero shop count and a
        // zero deposit count is not returned here.
        String s = "SELECT * FROM " + "produto" + " WHERE " + "estoquedeposito_ajustar" + " != 0 AND " + "estoqueajustar_sincronizado" + "=0";
        Cursor cursor = db.rawQuery(s, null);

        while (cursor.moveToNext()) {
            produto = new Produto();
            int indexId = cursor.getColumnIndex("_id");
            int indexDescricaoCurta = cursor.getColumnIndex("descricaocurta");
            int indexIdUnidade = cursor.getColumnIndex("id_unidade");
            int indexEstoqueLoja = cursor.getColumnIndex("estoqueloja");
            int indexEstoqueDeposito = cursor.getColumnIndex("estoquedeposito");
            int indexStatusProduto = cursor.getColumnIndex("statusproduto");
            int indexVendeProduto = cursor.getColumnIndex("vendeproduto");
            int indexCodigoBarra1 = cursor.getColumnIndex("codigobarra1");
            int indexCodigoBarra2 = cursor.getColumnIndex("codigobarra2");
            int indexReferencia = cursor.getColumnIndex("referencia");
            int indexEstoqueMaximo = cursor.getColumnIndex("estoquemaximo");
            int indexEstoqueMinimo = cursor.getColumnIndex("estoqueminimo");
            int indexDataUltimaEntrada = cursor.getColumnIndex("dataultimaentrada");
            int indexDataUltimaVenda = cursor.getColumnIndex("dataultimavenda");
            int indexEstoqueLojaAjustar = cursor.getColumnIndex("estoqueloja_ajustar");
            int indexEstoqueDepositoAjustar = cursor.getColumnIndex("estoquedeposito_ajustar");
            int indexAjustadoSincronizado = cursor.getColumnIndex("estoqueajustar_sincronizado");


            produto.setId(cursor.getInt(indexId));
            produto.setDescricaoCurta(cursor.getString(indexDescricaoCurta));
            produto.setIdUnidade(cursor.getInt(indexIdUnidade));
            produto.setEstoqueLoja(cursor.getDouble(indexEstoqueLoja));
            produto.setEstoqueDeposito(cursor.getDouble(indexEstoqueDeposito));
            produto.setStatusProduto((byte) cursor.getInt(indexStatusProduto));
            produto.setVendeProduto((byte) cursor.getInt(indexVendeProduto));
            produto.setCodigoBarra1(cursor.getString(indexCodigoBarra1));
            produto.setCodigoBarra2(cursor.getString(indexCodigoBarra2));
            produto.setReferencia(cursor.getString(indexReferencia));
            produto.setEstoqueMaximo(cursor.getDouble(indexEstoqueMaximo));
            produto.setEstoqueMinimo(cursor.getDouble(indexEstoqueMinimo));
            produto.setDataUltimaEntrada(cursor.getString(indexDataUltimaEntrada));
            produto.setDataUltimaVenda(cursor.getString(indexDataUltimaVenda));
            produto.setEstoqueLojaAjustar(cursor.getDouble(indexEstoqueLojaAjustar));
            produto.setEstoqueDepositoAjustar(cursor.getDouble(indexEstoqueDepositoAjustar));
            produto.setEstoqueAjustarSincronizado((byte) cursor.getInt(indexAjustadoSincronizado));
            produtos.add(produto);
        }
        cursor.close();
        db.close();
        return produtos;
    }

    /**
     * Stores the employee id only in the settings row with _id=1. If that row does not exist,
     * nothing is written, so the row must first be created with insertOrReplaceSettingsPostgres
     * for the value to be kept.
     */
    public void updateFuncionarioLogado(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id_funcionario", id);
        db.update("settings_postgres", cv, "_id=1", null);
        db.close();
    }

    /**
     * Looks up one product by _id and copies every column. When no row matches, the Produto comes
     * back as constructed rather than null, so a miss cannot be detected with a null check.
     */
    public Produto getProdutoById(int idProduto) {
        Produto produto = new Produto();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // idProduto is an int, so only digits and possibly a leading minus sign end up in the SQL
        // text.
        String s = "SELECT * FROM " + "produto" + " WHERE _id=" + idProduto;

        Cursor cursor = db.rawQuery(s, null);

        // When moveToFirst is false, no setter runs, and the returned object keeps its constructor
        // values.
        if (cursor.moveToFirst()) {
            int indexId = cursor.getColumnIndex("_id");
            int indexDescricaoCurta = cursor.getColumnIndex("descricaocurta");
            int indexIdUnidade = cursor.getColumnIndex("id_unidade");
            int indexEstoqueLoja = cursor.getColumnIndex("estoqueloja");
            int indexEstoqueDeposito = cursor.getColumnIndex("estoquedeposito");
            int indexStatusProduto = cursor.getColumnIndex("statusproduto");
            int indexVendeProduto = cursor.getColumnIndex("vendeproduto");
            int indexCodigoBarra1 = cursor.getColumnIndex("codigobarra1");
            int indexCodigoBarra2 = cursor.getColumnIndex("codigobarra2");
            int indexReferencia = cursor.getColumnIndex("referencia");
            int indexEstoqueMaximo = cursor.getColumnIndex("estoquemaximo");
            int indexEstoqueMinimo = cursor.getColumnIndex("estoqueminimo");
            int indexDataUltimaEntrada = cursor.getColumnIndex("dataultimaentrada");
            int indexDataUltimaVenda = cursor.getColumnIndex("dataultimavenda");
            int indexEstoqueLojaAjustar = cursor.getColumnIndex("estoqueloja_ajustar");
            int indexEstoqueDepositoAjustar = cursor.getColumnIndex("estoquedeposito_ajustar");
            int indexAjustadoSincronizado = cursor.getColumnIndex("estoqueajustar_sincronizado");

            produto.setId(cursor.getInt(indexId));
            produto.setDescricaoCurta(cursor.getString(indexDescricaoCurta));
            produto.setIdUnidade(cursor.getInt(indexIdUnidade));
            produto.setEstoqueLoja(cursor.getDouble(indexEstoqueLoja));
            produto.setEstoqueDeposito(cursor.getDouble(indexEstoqueDeposito));
            produto.setStatusProduto((byte) cursor.getInt(indexStatusProduto));
            produto.setVendeProduto((byte) cursor.getInt(indexVendeProduto));
            produto.setCodigoBarra1(cursor.getString(indexCodigoBarra1));
            produto.setCodigoBarra2(cursor.getString(indexCodigoBarra2));
            produto.setReferencia(cursor.getString(indexReferencia));
            produto.setEstoqueMaximo(cursor.getDouble(indexEstoqueMaximo));
            produto.setEstoqueMinimo(cursor.getDouble(indexEstoqueMinimo));
            produto.setDataUltimaEntrada(cursor.getString(indexDataUltimaEntrada));
            produto.setDataUltimaVenda(cursor.getString(indexDataUltimaVenda));
            produto.setEstoqueLojaAjustar(cursor.getDouble(indexEstoqueLojaAjustar));
            produto.setEstoqueDepositoAjustar(cursor.getDouble(indexEstoqueDepositoAjustar));
            produto.setEstoqueAjustarSincronizado((byte) cursor.getInt(indexAjustadoSincronizado));

        }
        cursor.close();
        db.close();
        return produto;
    }

    /**
     * Returns the product only when its shop count is nonzero; otherwise it returns an unfilled
     * Produto, as getProdutoById does. For example, id 7 with estoqueloja_ajustar 3 yields a
     * filled object, and id 7 with 0 yields an empty one. Neither deposit column is read, so those
     * fields keep whatever the Produto constructor sets.
     */
    public Produto getProdutoContadoById(int idProduto) {
        Produto produto = new Produto();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Both conditions must hold, so an existing product with a zero count is treated the same
        // as an unknown id.
        String s = "SELECT * FROM " + "produto" + " WHERE " + "estoqueloja_ajustar" + " != 0" + " AND _id=" + idProduto;

        Cursor cursor = db.rawQuery(s, null);

        if (cursor.moveToFirst()) {
            int indexId = cursor.getColumnIndex("_id");
            int indexDescricaoCurta = cursor.getColumnIndex("descricaocurta");
            int indexIdUnidade = cursor.getColumnIndex("id_unidade");
            int indexEstoqueLoja = cursor.getColumnIndex("estoqueloja");
            int indexStatusProduto = cursor.getColumnIndex("statusproduto");
            int indexVendeProduto = cursor.getColumnIndex("vendeproduto");
            int indexCodigoBarra1 = cursor.getColumnIndex("codigobarra1");
            int indexCodigoBarra2 = cursor.getColumnIndex("codigobarra2");
            int indexReferencia = cursor.getColumnIndex("referencia");
            int indexEstoqueMaximo = cursor.getColumnIndex("estoquemaximo");
            int indexEstoqueMinimo = cursor.getColumnIndex("estoqueminimo");
            int indexDataUltimaEntrada = cursor.getColumnIndex("dataultimaentrada");
            int indexDataUltimaVenda = cursor.getColumnIndex("dataultimavenda");
            int indexEstoqueLojaAjustar = cursor.getColumnIndex("estoqueloja_ajustar");
            int indexAjustadoSincronizado = cursor.getColumnIndex("estoqueajustar_sincronizado");

            produto.setId(cursor.getInt(indexId));
            produto.setDescricaoCurta(cursor.getString(indexDescricaoCurta));
            produto.setIdUnidade(cursor.getInt(indexIdUnidade));
            produto.setEstoqueLoja(cursor.getDouble(indexEstoqueLoja));
            produto.setStatusProduto((byte) cursor.getInt(indexStatusProduto));
            produto.setVendeProduto((byte) cursor.getInt(indexVendeProduto));
            produto.setCodigoBarra1(cursor.getString(indexCodigoBarra1));
            produto.setCodigoBarra2(cursor.getString(indexCodigoBarra2));
            produto.setReferencia(cursor.getString(indexReferencia));
            produto.setEstoqueMaximo(cursor.getDouble(indexEstoqueMaximo));
            produto.setEstoqueMinimo(cursor.getDouble(indexEstoqueMinimo));
            produto.setDataUltimaEntrada(cursor.getString(indexDataUltimaEntrada));
            produto.setDataUltimaVenda(cursor.getString(indexDataUltimaVenda));
            produto.setEstoqueLojaAjustar(cursor.getDouble(indexEstoqueLojaAjustar));
            produto.setEstoqueAjustarSincronizado((byte) cursor.getInt(indexAjustadoSincronizado));
        }
        cursor.close();
        db.close();
        return produto;
    }

    /**
     * Lists every product with a nonzero shop count regardless of the sync flag, so counts already
     * synced are included. The deposit columns are not mapped. getAllProdutoContadoPesquisa
     * returns this list when the search text is empty.
     */
    public ArrayList<Produto> getAllProdutoContado() {
        ArrayList<Produto> produtos = new ArrayList<>();
        Produto produto;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Unlike getEstoqueLojaParaAjustar, the query has no sync-flag condition.
        String s = "SELECT * FROM " + "produto" + " WHERE " + "estoqueloja_ajustar" + " != 0";
        Cursor cursor = db.rawQuery(s, null);
        while (cursor.moveToNext()) {
            produto = new Produto();
            int indexId = cursor.getColumnIndex("_id");
            int indexDescricaoCurta = cursor.getColumnIndex("descricaocurta");
            int indexIdUnidade = cursor.getColumnIndex("id_unidade");
            int indexEstoqueLoja = cursor.getColumnIndex("estoqueloja");
            int indexStatusProduto = cursor.getColumnIndex("statusproduto");
            int indexVendeProduto = cursor.getColumnIndex("vendeproduto");
            int indexCodigoBarra1 = cursor.getColumnIndex("codigobarra1");
            int indexCodigoBarra2 = cursor.getColumnIndex("codigobarra2");
            int indexReferencia = cursor.getColumnIndex("referencia");
            int indexEstoqueMaximo = cursor.getColumnIndex("estoquemaximo");
            int indexEstoqueMinimo = cursor.getColumnIndex("estoqueminimo");
            int indexDataUltimaEntrada = cursor.getColumnIndex("dataultimaentrada");
            int indexDataUltimaVenda = cursor.getColumnIndex("dataultimavenda");
            int indexEstoqueLojaAjustar = cursor.getColumnIndex("estoqueloja_ajustar");
            int indexAjustadoSincronizado = cursor.getColumnIndex("estoqueajustar_sincronizado");

            produto.setId(cursor.getInt(indexId));
            produto.setDescricaoCurta(cursor.getString(indexDescricaoCurta));
            produto.setIdUnidade(cursor.getInt(indexIdUnidade));
            produto.setEstoqueLoja(cursor.getDouble(indexEstoqueLoja));
            produto.setStatusProduto((byte) cursor.getInt(indexStatusProduto));
            produto.setVendeProduto((byte) cursor.getInt(indexVendeProduto));
            produto.setCodigoBarra1(cursor.getString(indexCodigoBarra1));
            produto.setCodigoBarra2(cursor.getString(indexCodigoBarra2));
            produto.setReferencia(cursor.getString(indexReferencia));
            produto.setEstoqueMaximo(cursor.getDouble(indexEstoqueMaximo));
            produto.setEstoqueMinimo(cursor.getDouble(indexEstoqueMinimo));
            produto.setDataUltimaEntrada(cursor.getString(indexDataUltimaEntrada));
            produto.setDataUltimaVenda(cursor.getString(indexDataUltimaVenda));
            produto.setEstoqueLojaAjustar(cursor.getDouble(indexEstoqueLojaAjustar));
            produto.setEstoqueAjustarSincronizado((byte) cursor.getInt(indexAjustadoSincronizado));
            produtos.add(produto);
        }
        cursor.close();
        db.close();
        return produtos;
    }

    /**
     * Lists every product row with all columns, including the deposit ones. getAllProdutoPesquisa
     * returns this list for an empty search, even though its own search results skip the deposit
     * columns.
     */
    public ArrayList<Produto> getAllProduto() {
        ArrayList<Produto> produtos = new ArrayList<>();
        Produto produto;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String s = "SELECT * FROM " + "produto";
        Cursor cursor = db.rawQuery(s, null);
        while (cursor.moveToNext()) {
            produto = new Produto();
            int indexId = cursor.getColumnIndex("_id");
            int indexDescricaoCurta = cursor.getColumnIndex("descricaocurta");
            int indexIdUnidade = cursor.getColumnIndex("id_unidade");
            int indexEstoqueLoja = cursor.getColumnIndex("estoqueloja");
            int indexEstoqueDeposito = cursor.getColumnIndex("estoquedeposito");
            int indexStatusProduto = cursor.getColumnIndex("statusproduto");
            int indexVendeProduto = cursor.getColumnIndex("vendeproduto");
            int indexCodigoBarra1 = cursor.getColumnIndex("codigobarra1");
            int indexCodigoBarra2 = cursor.getColumnIndex("codigobarra2");
            int indexReferencia = cursor.getColumnIndex("referencia");
            int indexEstoqueMaximo = cursor.getColumnIndex("estoquemaximo");
            int indexEstoqueMinimo = cursor.getColumnIndex("estoqueminimo");
            int indexDataUltimaEntrada = cursor.getColumnIndex("dataultimaentrada");
            int indexDataUltimaVenda = cursor.getColumnIndex("dataultimavenda");
            int indexEstoqueLojaAjustar = cursor.getColumnIndex("estoqueloja_ajustar");
            int indexEstoqueDepositoAjustar = cursor.getColumnIndex("estoquedeposito_ajustar");
            int indexAjustadoSincronizado = cursor.getColumnIndex("estoqueajustar_sincronizado");

            produto.setId(cursor.getInt(indexId));
            produto.setDescricaoCurta(cursor.getString(indexDescricaoCurta));
            produto.setIdUnidade(cursor.getInt(indexIdUnidade));
            produto.setEstoqueLoja(cursor.getDouble(indexEstoqueLoja));
            produto.setEstoqueDeposito(cursor.getDouble(indexEstoqueDeposito));
            produto.setStatusProduto((byte) cursor.getInt(indexStatusProduto));
            produto.setVendeProduto((byte) cursor.getInt(indexVendeProduto));
            produto.setCodigoBarra1(cursor.getString(indexCodigoBarra1));
            produto.setCodigoBarra2(cursor.getString(indexCodigoBarra2));
            produto.setReferencia(cursor.getString(indexReferencia));
            produto.setEstoqueMaximo(cursor.getDouble(indexEstoqueMaximo));
            produto.setEstoqueMinimo(cursor.getDouble(indexEstoqueMinimo));
            produto.setDataUltimaEntrada(cursor.getString(indexDataUltimaEntrada));
            produto.setDataUltimaVenda(cursor.getString(indexDataUltimaVenda));
            produto.setEstoqueLojaAjustar(cursor.getDouble(indexEstoqueLojaAjustar));
            produto.setEstoqueDepositoAjustar(cursor.getDouble(indexEstoqueDepositoAjustar));
            produto.setEstoqueAjustarSincronizado((byte) cursor.getInt(indexAjustadoSincronizado));
            produtos.add(produto);
        }
        cursor.close();
        db.close();
        return produtos;
    }

    /**
     * Searches only products with a nonzero shop count. pesquisa must not be null, because isEmpty
     * is called on it first. A digits-only search matches _id or either barcode exactly, and any
     * other text matches the short description as a substring.
     */
    public ArrayList<Produto> getAllProdutoContadoPesquisa(String pesquisa) {
        ArrayList<Produto> produtos = new ArrayList<>();
        Produto produto;

        // The early return comes before this method opens any handle, so the delegated call opens
        // and closes its own handle and never interferes with one held here.
        if (pesquisa.isEmpty()) {
            return getAllProdutoContado();
        }
        SQLiteDatabase db;
        String s;
        String[] args = null;
        // The pattern must match the whole string, so "123" takes this branch while "12a" or "-5"
        // take the text branch. For example, "00123" compares _id with the number 123 but the
        // barcodes with the text '00123', so a barcode stored as '123' is not found.
        if (pesquisa.matches("[0-9]*")) {
            s = "SELECT * FROM " + "produto" + " WHERE " + "estoqueloja_ajustar" + " != 0" + " AND (_id=" + pesquisa
                    + " OR codigobarra1='"
                    + pesquisa + "' OR codigobarra2='" + pesquisa + "')";
        } else {
            // free text is bound as a parameter
            s = "SELECT * FROM " + "produto" + " WHERE " + "estoqueloja_ajustar" + " != 0" + " AND UPPER(descricaocurta) LIKE UPPER(?)";
            // The wildcards wrap the bound value, so "cafe" becomes "%cafe%". The search text is
            // not escaped, so a % or _ typed by the user also acts as a LIKE wildcard. UPPER on
            // both sides makes the match ignore case, though SQLite's built-in UPPER folds only
            // ASCII letters.
            args = new String[]{"%" + pesquisa + "%"};
        }

        // The numeric query has no placeholder, so it receives null args; the text query gets a
        // one-element array for its single ?.
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, args);
        while (cursor.moveToNext()) {
            produto = new Produto();
            int indexId = cursor.getColumnIndex("_id");
            int indexDescricaoCurta = cursor.getColumnIndex("descricaocurta");
            int indexIdUnidade = cursor.getColumnIndex("id_unidade");
            int indexEstoqueLoja = cursor.getColumnIndex("estoqueloja");
            int indexStatusProduto = cursor.getColumnIndex("statusproduto");
            int indexVendeProduto = cursor.getColumnIndex("vendeproduto");
            int indexCodigoBarra1 = cursor.getColumnIndex("codigobarra1");
            int indexCodigoBarra2 = cursor.getColumnIndex("codigobarra2");
            int indexReferencia = cursor.getColumnIndex("referencia");
            int indexEstoqueMaximo = cursor.getColumnIndex("estoquemaximo");
            int indexEstoqueMinimo = cursor.getColumnIndex("estoqueminimo");
            int indexDataUltimaEntrada = cursor.getColumnIndex("dataultimaentrada");
            int indexDataUltimaVenda = cursor.getColumnIndex("dataultimavenda");
            int indexEstoqueLojaAjustar = cursor.getColumnIndex("estoqueloja_ajustar");
            int indexAjustadoSincronizado = cursor.getColumnIndex("estoqueajustar_sincronizado");

            produto.setId(cursor.getInt(indexId));
            produto.setDescricaoCurta(cursor.getString(indexDescricaoCurta));
            produto.setIdUnidade(cursor.getInt(indexIdUnidade));
            produto.setEstoqueLoja(cursor.getDouble(indexEstoqueLoja));
            produto.setStatusProduto((byte) cursor.getInt(indexStatusProduto));
            produto.setVendeProduto((byte) cursor.getInt(indexVendeProduto));
            produto.setCodigoBarra1(cursor.getString(indexCodigoBarra1));
            produto.setCodigoBarra2(cursor.getString(indexCodigoBarra2));
            produto.setReferencia(cursor.getString(indexReferencia));
            produto.setEstoqueMaximo(cursor.getDouble(indexEstoqueMaximo));
            produto.setEstoqueMinimo(cursor.getDouble(indexEstoqueMinimo));
            produto.setDataUltimaEntrada(cursor.getString(indexDataUltimaEntrada));
            produto.setDataUltimaVenda(cursor.getString(indexDataUltimaVenda));
            produto.setEstoqueLojaAjustar(cursor.getDouble(indexEstoqueLojaAjustar));
            produto.setEstoqueAjustarSincronizado((byte) cursor.getInt(indexAjustadoSincronizado));

            produtos.add(produto);
        }
        cursor.close();
        db.close();
        return produtos;
    }

    /**
     * Runs the same search over all products, without the count filter. For example, "789" returns
     * rows with _id 789 or either barcode equal to '789', and "agua" returns rows whose
     * descricaocurta contains agua in any ASCII case. The deposit columns are not mapped, even
     * though getAllProduto maps them.
     */
    public ArrayList<Produto> getAllProdutoPesquisa(String pesquisa) {
        ArrayList<Produto> produtos = new ArrayList<>();
        Produto produto;

        if (pesquisa.isEmpty()) {
            return getAllProduto();
        }
        SQLiteDatabase db;
        String s;
        String[] args = null;
        if (pesquisa.matches("[0-9]*")) {
            // Here the three OR terms make up the whole condition. Any extra AND condition must
            // wrap them in parentheses, as getAllProdutoContadoPesquisa does, because AND binds
            // tighter than OR and would otherwise attach to one term only.
            s = "SELECT * FROM " + "produto" + " WHERE _id=" + pesquisa + " OR codigobarra1='"
                    + pesquisa + "' OR codigobarra2='" + pesquisa + "'";
        } else {
            // free text is bound as a parameter
            s = "SELECT * FROM " + "produto" + " WHERE UPPER(descricaocurta) LIKE UPPER(?)";
            // Uses the same unescaped wrapping as the contado search, so % and _ in the input also
            // act as wildcards here.
            args = new String[]{"%" + pesquisa + "%"};
        }

        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, args);
        while (cursor.moveToNext()) {
            produto = new Produto();
            int indexId = cursor.getColumnIndex("_id");
            int indexDescricaoCurta = cursor.getColumnIndex("descricaocurta");
            int indexIdUnidade = cursor.getColumnIndex("id_unidade");
            int indexEstoqueLoja = cursor.getColumnIndex("estoqueloja");
            int indexStatusProduto = cursor.getColumnIndex("statusproduto");
            int indexVendeProduto = cursor.getColumnIndex("vendeproduto");
            int indexCodigoBarra1 = cursor.getColumnIndex("codigobarra1");
            int indexCodigoBarra2 = cursor.getColumnIndex("codigobarra2");
            int indexReferencia = cursor.getColumnIndex("referencia");
            int indexEstoqueMaximo = cursor.getColumnIndex("estoquemaximo");
            int indexEstoqueMinimo = cursor.getColumnIndex("estoqueminimo");
            int indexDataUltimaEntrada = cursor.getColumnIndex("dataultimaentrada");
            int indexDataUltimaVenda = cursor.getColumnIndex("dataultimavenda");
            int indexEstoqueLojaAjustar = cursor.getColumnIndex("estoqueloja_ajustar");
            int indexAjustadoSincronizado = cursor.getColumnIndex("estoqueajustar_sincronizado");

            produto.setId(cursor.getInt(indexId));
            produto.setDescricaoCurta(cursor.getString(indexDescricaoCurta));
            produto.setIdUnidade(cursor.getInt(indexIdUnidade));
            produto.setEstoqueLoja(cursor.getDouble(indexEstoqueLoja));
            produto.setStatusProduto((byte) cursor.getInt(indexStatusProduto));
            produto.setVendeProduto((byte) cursor.getInt(indexVendeProduto));
            produto.setCodigoBarra1(cursor.getString(indexCodigoBarra1));
            produto.setCodigoBarra2(cursor.getString(indexCodigoBarra2));
            produto.setReferencia(cursor.getString(indexReferencia));
            produto.setEstoqueMaximo(cursor.getDouble(indexEstoqueMaximo));
            produto.setEstoqueMinimo(cursor.getDouble(indexEstoqueMinimo));
            produto.setDataUltimaEntrada(cursor.getString(indexDataUltimaEntrada));
            produto.setDataUltimaVenda(cursor.getString(indexDataUltimaVenda));
            produto.setEstoqueLojaAjustar(cursor.getDouble(indexEstoqueLojaAjustar));
            produto.setEstoqueAjustarSincronizado((byte) cursor.getInt(indexAjustadoSincronizado));

            produtos.add(produto);
        }
        cursor.close();
        db.close();
        return produtos;
    }

    // SETTINGS_POSTGRES

    public void deslogar() {
        // Logs the employee out by writing SQL NULL into id_funcionario on row _id=1. The (String)
        // cast selects one put overload, since a bare null matches several. getUsuarioLogado later
        // reads this NULL through getInt.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id_funcionario", (String) null);
        db.update("settings_postgres", cv, "_id=1", null);
        db.close();
    }

    /**
     * Returns a two-element array holding the last product sync date in [0] and time in [1], read
     * from the first settings row. A missing row or NULL values fall back to "0001-01-01" and
     * "00:00:00", so neither element is ever null. For example, an empty table gives
     * {"0001-01-01", "00:00:00"}, and a row with only a date set gives that date with "00:00:00".
     */
    public String[] getSincProduto() {
        String[] sincProduto = new String[2];
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String s = "SELECT " + "data_sinc_produto" + ", " + "hora_sinc_produto" + " FROM " + "settings_postgres";
        Cursor cursor = db.rawQuery(s, null);

        // With no row, both elements remain null, and the checks below fill them in.
        if (cursor.moveToFirst()) {
            int indexDataSincProduto = cursor.getColumnIndex("data_sinc_produto");
            int indexHoraSincProduto = cursor.getColumnIndex("hora_sinc_produto");

            sincProduto[0] = cursor.getString(indexDataSincProduto);
            sincProduto[1] = cursor.getString(indexHoraSincProduto);
        }

        // Each element is defaulted separately, so a stored date can be paired with the default
        // time, or the other way round.
        if (sincProduto[0] == null) {
            sincProduto[0] = "0001-01-01";
        }

        if (sincProduto[1] == null) {
            sincProduto[1] = "00:00:00";
        }

        cursor.close();
        db.close();
        return sincProduto;
    }

    /**
     * Copies every settings row into a SettingsPostgres, in query order, whereas the other
     * settings methods use only the first row or the row with _id=1. An empty table gives an empty
     * list.
     */
    public ArrayList<SettingsPostgres> getAllSettingsPostgres() {
        ArrayList<SettingsPostgres> settingsPostgres = new ArrayList<>();
        SettingsPostgres settings;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String s = "SELECT * FROM " + "settings_postgres";
        Cursor cursor = db.rawQuery(s, null);
        while (cursor.moveToNext()) {
            settings = new SettingsPostgres();
            int indexId = cursor.getColumnIndex("_id");

            int indexIpExternoDb = cursor.getColumnIndex("ipexternodb");
            int indexPortaDb = cursor.getColumnIndex("portadb");
            int indexNomeDb = cursor.getColumnIndex("nomedb");
            int indexUserDb = cursor.getColumnIndex("userdb");
            int indexPassDb = cursor.getColumnIndex("passdb");

            int indexIdFuncionario = cursor.getColumnIndex("id_funcionario");

            int indexHoraSincProduto = cursor.getColumnIndex("hora_sinc_produto");
            int indexDataSincProduto = cursor.getColumnIndex("data_sinc_produto");

            settings.setId(cursor.getInt(indexId));
            settings.setIpExternoDb(cursor.getString(indexIpExternoDb));
            settings.setPortaDb(cursor.getString(indexPortaDb));
            settings.setNomeDb(cursor.getString(indexNomeDb));
            settings.setUserDb(cursor.getString(indexUserDb));
            settings.setPassDb(cursor.getString(indexPassDb));

            // id_funcionario can be NULL after deslogar, and it is read with getInt just as
            // getUsuarioLogado does.
            settings.setIdFuncionario(cursor.getInt(indexIdFuncionario));

            settings.setHoraSincProduto(cursor.getString(indexHoraSincProduto));
            settings.setDataSincProduto(cursor.getString(indexDataSincProduto));

            settingsPostgres.add(settings);
        }
        cursor.close();
        db.close();
        return settingsPostgres;
    }

    // INSERT

    public void insertOrReplaceSettingsPostgres(int id,
                                                String ipExternoDb,
                                                String portaDb,
                                                String nomeDb,
                                                String userDb,
                                                String passDb,
                                                int idFuncionario,
                                                String horaSincProduto,
                                                String dataSincProduto) {
        // Writes a complete settings row with INSERT OR REPLACE: a row that conflicts on a unique
        // constraint is deleted and this one is inserted. Every column, including id_funcionario
        // and the sync stamps, takes the value passed in. Passing id 1 creates or refreshes the
        // row that updateFuncionarioLogado, deslogar and updateSincProduto write to.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("ipexternodb", ipExternoDb);
        cv.put("portadb", portaDb);
        cv.put("nomedb", nomeDb);
        cv.put("userdb", userDb);
        cv.put("passdb", passDb);
        cv.put("id_funcionario", idFuncionario);
        cv.put("hora_sinc_produto", horaSincProduto);
        cv.put("data_sinc_produto", dataSincProduto);
        // replace returns the new row id, or -1 on error, and that value is discarded.
        db.replace("settings_postgres", null, cv);
        db.close();
    }

    // UPDATE

    public void updateSincProduto(String dataSincProduto, String horaSincProduto) {
        // Stores the sync date and time only on row _id=1, and getSincProduto reads them back,
        // using its defaults while they are NULL. If there is no _id=1 row, the call writes
        // nothing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("data_sinc_produto", dataSincProduto);
        cv.put("hora_sinc_produto", horaSincProduto);
        db.update("settings_postgres", cv, "_id=1", null);
        db.close();
    }

    // PRODUTO

    public void insertOrReplaceProduto(int id,
                                       String descricaoCurta,
                                       int idUnidade,
                                       double estoqueLoja,
                                       byte statusProduto,
                                       byte vendeProduto,
                                       String codigoBarra1,
                                       String codigoBarra2,
                                       String referencia,
                                       double estoqueMaximo,
                                       double estoqueMinimo,
                                       String dataUltimaEntrada,
                                       String dataUltimaVenda,
                                       double estoqueLojaAjustar,
                                       byte ajustadoSincronizado,
                                       double estoqueDeposito,
                                       double estoqueDepositoAjustar) {
        // Argument order differs from column order: estoqueDeposito and estoqueDepositoAjustar come
        // last in the signature. Positional callers must follow the signature, not the table
        // layout.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Every product column is set, so after the replace no value from an earlier row with this
        // id remains. The byte arguments are stored as integers, and the queries read them back
        // with getInt and a byte cast.
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("descricaocurta", descricaoCurta);
        cv.put("id_unidade", idUnidade);
        cv.put("estoqueloja", estoqueLoja);
        cv.put("statusproduto", statusProduto);
        cv.put("vendeproduto", vendeProduto);
        cv.put("codigobarra1", codigoBarra1);
        cv.put("codigobarra2", codigoBarra2);
        cv.put("referencia", referencia);
        cv.put("estoquemaximo", estoqueMaximo);
        cv.put("estoqueminimo", estoqueMinimo);
        cv.put("dataultimaentrada", dataUltimaEntrada);
        cv.put("dataultimavenda", dataUltimaVenda);
        // REPLACE overwrites the whole row, including the pending adjustment columns and the sync
        // flag. Whatever values the caller passes for estoqueLojaAjustar, estoqueDepositoAjustar
        // and ajustadoSincronizado become the new local state. A pending count therefore survives
        // only if the caller passes it back in.
        cv.put("estoqueloja_ajustar", estoqueLojaAjustar);
        cv.put("estoquedeposito_ajustar", estoqueDepositoAjustar);
        cv.put("estoqueajustar_sincronizado", ajustadoSincronizado);
        cv.put("estoquedeposito", estoqueDeposito);

        // replace returns -1 on failure, and that result is discarded.
        db.replace("produto", null, cv);
        db.close();
    }
}
