/*
 * Reads and writes two local SQLite tables, produto and settings_postgres, mapping produto rows to
 * Produto beans and settings rows to SettingsPostgres beans. Every public method gets a database
 * from the shared DBHelperDemo, runs one query or write, and closes its cursor and the database
 * before it returns, so no connection or cursor outlives a call. Stock counting moves through
 * three steps: a counted quantity is stored in estoqueloja_ajustar; rows with a nonzero count and
 * a zero estoqueajustar_sincronizado flag are listed as pending; and setting that flag to any
 * other value drops the row from the pending list. Login state and the last product-sync date and
 * time are updated in the settings_postgres row whose _id is 1.
 */
package br.com.dortaria.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dortaria.beans.Produto;
import br.com.dortaria.beans.SettingsPostgres;

import java.util.ArrayList;

public class DBAdapterDemo {
	/**
	 * One helper is created per adapter, and every method opens its database through it and closes
	 * that database at the end of the same call.
	 */
	private final DBHelperDemo dbHelperDemo;

	/**
	 * Only builds the helper; no database is opened until a method runs.
	 */
	public DBAdapterDemo(Context ctx) {
		dbHelperDemo = new DBHelperDemo(ctx);
	}	
	
	/**
	 * Writes the sync flag for one product, matched by _id concatenated into the where clause.
	 * getEstoqueLojaParaAjustar lists only rows whose flag is 0, so storing any other value
	 * removes the product from that pending list and leaves its count in place. If no row has that
	 * _id, the update changes nothing and raises no error.
	 */
	public void setEstoqueAjustarSincronizado(final int idProduto, final int sincronizado){
		SQLiteDatabase db = dbHelperDemo.getWritableDatabase();
		ContentValues cv = new ContentValues();		
		cv.put("estoqueajustar_sincronizado", sincronizado);
		db.update("produto", cv, "_id=" + idProduto, null);
		db.close();
	}
	
	/**
	 * Overwrites the store stock of one product and leaves the counted adjustment and the sync
	 * flag untouched.
	 */
	public void updateEstoqueLoja(final int idProduto, final double estoqueLoja){
		SQLiteDatabase db = dbHelperDemo.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("estoqueloja", estoqueLoja);
		db.update("produto", cv, "_id=" + idProduto, null);
		db.close();
	}

	/**
	 * Stores the counted quantity for one product. Every count query filters on
	 * estoqueloja_ajustar != 0, so storing 0 takes the row out of all of them and clears the
	 * count. The sync flag is not reset here, so a product whose flag is already nonzero stays out
	 * of getEstoqueLojaParaAjustar after a recount.
	 */
	public void updateEstoqueLojaAjustar(final int idProduto, final double estoqueLojaAjustar){
		SQLiteDatabase db = dbHelperDemo.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("estoqueloja_ajustar", estoqueLojaAjustar);
		db.update("produto", cv, "_id=" + idProduto, null);
		db.close();
	}
	
	/**
	 * Lists products that are counted but not yet synced, and both conditions must hold. A row
	 * with count 5 and flag 0 is returned; rows with count 5 and flag 1, or count 0 and flag 0,
	 * are not. Returns an empty list when no row qualifies.
	 */
	public ArrayList<Produto> getEstoqueLojaParaAjustar(){
		ArrayList<Produto> listaProduto = new ArrayList<Produto>();
		final String selectQuery = "SELECT *"
									+ " FROM produto"
									+ " WHERE estoqueloja_ajustar != 0"
									+ " AND estoqueajustar_sincronizado=0";
		SQLiteDatabase db = dbHelperDemo.getReadableDatabase();
		
		Cursor c = db.rawQuery(selectQuery, null);
		
		// moveToNext starts before the first row, so the loop visits every row and ends at once on
		// an empty result. Each pass builds a fresh Produto. The same fifteen-column mapping is
		// repeated in every product query below, so a column added to the table has to be added to
		// each copy.
		while (c.moveToNext()){
			Produto produto = new Produto();
			produto.setId(c.getInt(c.getColumnIndex("_id")));
			produto.setDescricaoCurta(c.getString(c.getColumnIndex("descricaocurta")));
			produto.setIdUnidade(c.getInt(c.getColumnIndex("id_unidade")));
			produto.setEstoqueLoja(c.getDouble(c.getColumnIndex("estoqueloja")));
			// The byte casts keep only the low eight bits of the stored integer: 1 stays 1, but
			// 300 would become 44.
			produto.setStatusProduto((byte)c.getInt(c.getColumnIndex("statusproduto")));
			produto.setVendeProduto((byte)c.getInt(c.getColumnIndex("vendeproduto")));
			produto.setCodigoBarra1(c.getString(c.getColumnIndex("codigobarra1")));			
			produto.setCodigoBarra2(c.getString(c.getColumnIndex("codigobarra2")));		
			produto.setReferencia(c.getString(c.getColumnIndex("referencia")));
			produto.setEstoqueMaximo(c.getDouble(c.getColumnIndex("estoquemaximo")));
			produto.setEstoqueMinimo(c.getDouble(c.getColumnIndex("estoqueminimo")));
			produto.setDataUltimaEntrada(c.getString(c.getColumnIndex("dataultimaentrada")));
			produto.setDataUltimaVenda(c.getString(c.getColumnIndex("dataultimavenda")));
			produto.setEstoqueLojaAjustar(c.getDouble(c.getColumnIndex("estoqueloja_ajustar")));
			produto.setEstoqueAjustarSincronizado((byte)c.getInt(c.getColumnIndex("estoqueajustar_sincronizado")));
			
			listaProduto.add(produto);
		}
		
		// The cursor is closed before the database that produced it.
		c.close();
		db.close();
		
		return listaProduto;
	}
	
	/**
	 * Records the logged-in employee in settings row _id=1 only; if that row does not exist,
	 * nothing is written.
	 */
	public void updateFuncionarioLogado(final int idFuncionario){
		SQLiteDatabase db = dbHelperDemo.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("id_funcionario", idFuncionario);
		db.update("settings_postgres", cv, "_id=1", null);
		db.close();
	}
	
	/**
	 * Looks up one product by _id. When no row matches, the result is a newly constructed Produto
	 * with no setters applied, not null, so a null check cannot tell a missing product apart.
	 */
	public Produto getProdutoById(final int idProduto){
		Produto produto = new Produto();
		// idProduto is an int, so the concatenated where clause is always a numeric comparison.
		final String selectQuery = "SELECT * FROM produto WHERE _id=" + idProduto;		
		SQLiteDatabase db = dbHelperDemo.getReadableDatabase();
		
		Cursor c = db.rawQuery(selectQuery, null);
		
		// Only the first matching row is mapped; any further rows are ignored.
		if (c.moveToFirst()){
			produto.setId(c.getInt(c.getColumnIndex("_id")));
			produto.setDescricaoCurta(c.getString(c.getColumnIndex("descricaocurta")));
			produto.setIdUnidade(c.getInt(c.getColumnIndex("id_unidade")));
			produto.setEstoqueLoja(c.getDouble(c.getColumnIndex("estoqueloja")));
			produto.setStatusProduto((byte)c.getInt(c.getColumnIndex("statusproduto")));
			produto.setVendeProduto((byte)c.getInt(c.getColumnIndex("vendeproduto")));
			produto.setCodigoBarra1(c.getString(c.getColumnIndex("codigobarra1")));			
			produto.setCodigoBarra2(c.getString(c.getColumnIndex("codigobarra2")));		
			produto.setReferencia(c.getString(c.getColumnIndex("referencia")));
			produto.setEstoqueMaximo(c.getDouble(c.getColumnIndex("estoquemaximo")));
			produto.setEstoqueMinimo(c.getDouble(c.getColumnIndex("estoqueminimo")));
			produto.setDataUltimaEntrada(c.getString(c.getColumnIndex("dataultimaentrada")));
			produto.setDataUltimaVenda(c.getString(c.getColumnIndex("dataultimavenda")));
			produto.setEstoqueLojaAjustar(c.getDouble(c.getColumnIndex("estoqueloja_ajustar")));
			produto.setEstoqueAjustarSincronizado((byte)c.getInt(c.getColumnIndex("estoqueajustar_sincronizado")));
		}
		
		c.close();
		db.close();
		
		return produto;
	}
	
	/**
	 * Does the same lookup as getProdutoById but also requires a nonzero counted quantity. A
	 * product that exists but has not been counted therefore yields the same unset Produto as a
	 * missing one.
	 */
	public Produto getProdutoContadoById(final int idProduto){
		Produto produto = new Produto();
		final String selectQuery = "SELECT * FROM produto WHERE estoqueloja_ajustar != 0"
								+ " AND _id=" + idProduto;
		
		SQLiteDatabase db = dbHelperDemo.getReadableDatabase();
		
		Cursor c = db.rawQuery(selectQuery, null);
		
		if (c.moveToFirst()){
			produto.setId(c.getInt(c.getColumnIndex("_id")));
			produto.setDescricaoCurta(c.getString(c.getColumnIndex("descricaocurta")));
			produto.setIdUnidade(c.getInt(c.getColumnIndex("id_unidade")));
			produto.setEstoqueLoja(c.getDouble(c.getColumnIndex("estoqueloja")));
			produto.setStatusProduto((byte)c.getInt(c.getColumnIndex("statusproduto")));
			produto.setVendeProduto((byte)c.getInt(c.getColumnIndex("vendeproduto")));
			produto.setCodigoBarra1(c.getString(c.getColumnIndex("codigobarra1")));			
			produto.setCodigoBarra2(c.getString(c.getColumnIndex("codigobarra2")));		
			produto.setReferencia(c.getString(c.getColumnIndex("referencia")));
			produto.setEstoqueMaximo(c.getDouble(c.getColumnIndex("estoquemaximo")));
			produto.setEstoqueMinimo(c.getDouble(c.getColumnIndex("estoqueminimo")));
			produto.setDataUltimaEntrada(c.getString(c.getColumnIndex("dataultimaentrada")));
			produto.setDataUltimaVenda(c.getString(c.getColumnIndex("dataultimavenda")));
			produto.setEstoqueLojaAjustar(c.getDouble(c.getColumnIndex("estoqueloja_ajustar")));
			produto.setEstoqueAjustarSincronizado((byte)c.getInt(c.getColumnIndex("estoqueajustar_sincronizado")));
		}
		
		c.close();
		db.close();
		
		return produto;
	}
	
	/**
	 * Lists every counted product whatever its sync flag, unlike getEstoqueLojaParaAjustar, which
	 * also requires the flag to be 0.
	 */
	public ArrayList<Produto> getAllProdutoContado(){
		ArrayList<Produto> listaProduto = new ArrayList<Produto>();
		final String selectQuery = "SELECT * FROM produto"
								+ " WHERE estoqueloja_ajustar != 0";
		
		SQLiteDatabase db = dbHelperDemo.getReadableDatabase();
		
		Cursor c = db.rawQuery(selectQuery, null);
		
		while (c.moveToNext()){
			Produto produto = new Produto();
			produto.setId(c.getInt(c.getColumnIndex("_id")));
			produto.setDescricaoCurta(c.getString(c.getColumnIndex("descricaocurta")));
			produto.setIdUnidade(c.getInt(c.getColumnIndex("id_unidade")));
			produto.setEstoqueLoja(c.getDouble(c.getColumnIndex("estoqueloja")));
			produto.setStatusProduto((byte)c.getInt(c.getColumnIndex("statusproduto")));
			produto.setVendeProduto((byte)c.getInt(c.getColumnIndex("vendeproduto")));
			produto.setCodigoBarra1(c.getString(c.getColumnIndex("codigobarra1")));			
			produto.setCodigoBarra2(c.getString(c.getColumnIndex("codigobarra2")));		
			produto.setReferencia(c.getString(c.getColumnIndex("referencia")));
			produto.setEstoqueMaximo(c.getDouble(c.getColumnIndex("estoquemaximo")));
			produto.setEstoqueMinimo(c.getDouble(c.getColumnIndex("estoqueminimo")));
			produto.setDataUltimaEntrada(c.getString(c.getColumnIndex("dataultimaentrada")));
			produto.setDataUltimaVenda(c.getString(c.getColumnIndex("dataultimavenda")));
			produto.setEstoqueLojaAjustar(c.getDouble(c.getColumnIndex("estoqueloja_ajustar")));
			produto.setEstoqueAjustarSincronizado((byte)c.getInt(c.getColumnIndex("estoqueajustar_sincronizado")));
			
			listaProduto.add(produto);
		}
		
		c.close();
		db.close();
		
		return listaProduto;
	}
	
	/**
	 * Maps every row of produto with no filter.
	 */
	public ArrayList<Produto> getAllProduto(){
		ArrayList<Produto> listaProduto = new ArrayList<Produto>();
		final String selectQuery = "SELECT * FROM produto";
		
		SQLiteDatabase db = dbHelperDemo.getReadableDatabase();
		
		Cursor c = db.rawQuery(selectQuery, null);
		
		while (c.moveToNext()){
			Produto produto = new Produto();
			produto.setId(c.getInt(c.getColumnIndex("_id")));
			produto.setDescricaoCurta(c.getString(c.getColumnIndex("descricaocurta")));
			produto.setIdUnidade(c.getInt(c.getColumnIndex("id_unidade")));
			produto.setEstoqueLoja(c.getDouble(c.getColumnIndex("estoqueloja")));
			produto.setStatusProduto((byte)c.getInt(c.getColumnIndex("statusproduto")));
			produto.setVendeProduto((byte)c.getInt(c.getColumnIndex("vendeproduto")));
			produto.setCodigoBarra1(c.getString(c.getColumnIndex("codigobarra1")));			
			produto.setCodigoBarra2(c.getString(c.getColumnIndex("codigobarra2")));		
			produto.setReferencia(c.getString(c.getColumnIndex("referencia")));
			produto.setEstoqueMaximo(c.getDouble(c.getColumnIndex("estoquemaximo")));
			produto.setEstoqueMinimo(c.getDouble(c.getColumnIndex("estoqueminimo")));
			produto.setDataUltimaEntrada(c.getString(c.getColumnIndex("dataultimaentrada")));
			produto.setDataUltimaVenda(c.getString(c.getColumnIndex("dataultimavenda")));
			produto.setEstoqueLojaAjustar(c.getDouble(c.getColumnIndex("estoqueloja_ajustar")));
			produto.setEstoqueAjustarSincronizado((byte)c.getInt(c.getColumnIndex("estoqueajustar_sincronizado")));
			
			listaProduto.add(produto);
		}
		
		c.close();
		db.close();
		
		return listaProduto;
	}	
	
	/**
	 * Searches counted products. pesquisa must not be null, since isEmpty is called on it
	 * directly. An empty string delegates to getAllProdutoContado and returns that list unchanged.
	 */
	public ArrayList<Produto> getAllProdutoContadoPesquisa(final String pesquisa){
		ArrayList<Produto> listaProduto = new ArrayList<Produto>();
		String selectQuery;
		String[] selectionArgs = null;
		
		if (pesquisa.isEmpty()){
			return getAllProdutoContado();
		} else {
			// A search made only of digits is treated as a code: the same text is compared with
			// _id as a number and with both barcode columns as quoted text. The OR terms sit
			// inside parentheses so they stay under the estoqueloja_ajustar filter. For "789", a
			// row matches if its _id is 789 or either barcode is exactly '789'. The empty string
			// also matches this pattern, but it has already returned above.
			if (pesquisa.matches("[0-9]*")){
				selectQuery = "SELECT * FROM produto WHERE estoqueloja_ajustar != 0"
							+ " AND (_id=" + pesquisa + " OR codigobarra1='" + pesquisa + "' OR codigobarra2='" + pesquisa + "')";
			} else {
				// free text is bound as an argument, not concatenated into the SQL
				selectQuery = "SELECT * FROM produto WHERE estoqueloja_ajustar != 0"
							+ " AND UPPER(descricaocurta) LIKE UPPER(?)";
				// Wrapping the text in % makes LIKE a substring match, and UPPER on both sides
				// makes it ignore case, so "paraf" finds a description containing PARAFUSO.
				selectionArgs = new String[] { "%" + pesquisa + "%" };
			}
		}
		
		SQLiteDatabase db = dbHelperDemo.getReadableDatabase();
		
		// selectionArgs stays null on the numeric branch, whose query has no placeholders.
		Cursor c = db.rawQuery(selectQuery, selectionArgs);
		
		while (c.moveToNext()){
			Produto produto = new Produto();
			produto.setId(c.getInt(c.getColumnIndex("_id")));
			produto.setDescricaoCurta(c.getString(c.getColumnIndex("descricaocurta")));
			produto.setIdUnidade(c.getInt(c.getColumnIndex("id_unidade")));
			produto.setEstoqueLoja(c.getDouble(c.getColumnIndex("estoqueloja")));
			produto.setStatusProduto((byte)c.getInt(c.getColumnIndex("statusproduto")));
			produto.setVendeProduto((byte)c.getInt(c.getColumnIndex("vendeproduto")));
			produto.setCodigoBarra1(c.getString(c.getColumnIndex("codigobarra1")));			
			produto.setCodigoBarra2(c.getString(c.getColumnIndex("codigobarra2")));		
			produto.setReferencia(c.getString(c.getColumnIndex("referencia")));
			produto.setEstoqueMaximo(c.getDouble(c.getColumnIndex("estoquemaximo")));
			produto.setEstoqueMinimo(c.getDouble(c.getColumnIndex("estoqueminimo")));
			produto.setDataUltimaEntrada(c.getString(c.getColumnIndex("dataultimaentrada")));
			produto.setDataUltimaVenda(c.getString(c.getColumnIndex("dataultimavenda")));
			produto.setEstoqueLojaAjustar(c.getDouble(c.getColumnIndex("estoqueloja_ajustar")));
			produto.setEstoqueAjustarSincronizado((byte)c.getInt(c.getColumnIndex("estoqueajustar_sincronizado")));
			
			listaProduto.add(produto);
		}
		
		c.close();
		db.close();
		
		return listaProduto;
	}
	
	/**
	 * Runs the same search as getAllProdutoContadoPesquisa across all products, counted or not. A
	 * null pesquisa is likewise not accepted, and an empty one delegates to getAllProduto.
	 */
	public ArrayList<Produto> getAllProdutoPesquisa(final String pesquisa){
		ArrayList<Produto> listaProduto = new ArrayList<Produto>();
		String selectQuery;
		String[] selectionArgs = null;
		
		if (pesquisa.isEmpty()){
			return getAllProduto();
		} else {
			if (pesquisa.matches("[0-9]*")){
				// With no other condition in the where clause, the OR terms need no parentheses
				// here.
				selectQuery = "SELECT * FROM produto WHERE _id=" + pesquisa + " OR codigobarra1='" + pesquisa + "' OR codigobarra2='" + pesquisa + "'";
			} else {
				// free text is bound as an argument, not concatenated into the SQL
				selectQuery = "SELECT * FROM produto WHERE UPPER(descricaocurta) LIKE UPPER(?)";
				selectionArgs = new String[] { "%" + pesquisa + "%" };
			}
		}
		
		SQLiteDatabase db = dbHelperDemo.getReadableDatabase();
		
		Cursor c = db.rawQuery(selectQuery, selectionArgs);
		
		while (c.moveToNext()){
			Produto produto = new Produto();
			produto.setId(c.getInt(c.getColumnIndex("_id")));
			produto.setDescricaoCurta(c.getString(c.getColumnIndex("descricaocurta")));
			produto.setIdUnidade(c.getInt(c.getColumnIndex("id_unidade")));
			produto.setEstoqueLoja(c.getDouble(c.getColumnIndex("estoqueloja")));
			produto.setStatusProduto((byte)c.getInt(c.getColumnIndex("statusproduto")));
			produto.setVendeProduto((byte)c.getInt(c.getColumnIndex("vendeproduto")));
			produto.setCodigoBarra1(c.getString(c.getColumnIndex("codigobarra1")));			
			produto.setCodigoBarra2(c.getString(c.getColumnIndex("codigobarra2")));		
			produto.setReferencia(c.getString(c.getColumnIndex("referencia")));
			produto.setEstoqueMaximo(c.getDouble(c.getColumnIndex("estoquemaximo")));
			produto.setEstoqueMinimo(c.getDouble(c.getColumnIndex("estoqueminimo")));
			produto.setDataUltimaEntrada(c.getString(c.getColumnIndex("dataultimaentrada")));
			produto.setDataUltimaVenda(c.getString(c.getColumnIndex("dataultimavenda")));
			produto.setEstoqueLojaAjustar(c.getDouble(c.getColumnIndex("estoqueloja_ajustar")));
			produto.setEstoqueAjustarSincronizado((byte)c.getInt(c.getColumnIndex("estoqueajustar_sincronizado")));
			
			listaProduto.add(produto);
		}
		
		c.close();
		db.close();
		
		return listaProduto;
	}
	
	/**
	 * Logs out by storing SQL NULL in id_funcionario of row _id=1. The String cast picks the
	 * ContentValues.put overload that accepts null.
	 */
	public void deslogar(){		
		SQLiteDatabase db = dbHelperDemo.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("id_funcionario", (String)null);
		db.update("settings_postgres", cv, "_id=1", null);	
		db.close();
	}
	
	/**
	 * Returns the last product sync as a date followed by a time. The query has no where clause,
	 * so the values come from the first row the cursor yields. If the table is empty or either
	 * column is NULL, the fixed values below are put in its place, so the array never holds null:
	 * a missing date becomes 0001-01-01 and a missing time becomes 00:00:00.
	 */
	public String[] getSincProduto(){
		String[] dataHoraSincronismo = new String[2];
		final String selectQuery = "SELECT data_sinc_produto, hora_sinc_produto FROM settings_postgres";
		
		SQLiteDatabase db = dbHelperDemo.getReadableDatabase();		
		
		Cursor c = db.rawQuery(selectQuery, null);
		
		if (c.moveToFirst()){
			dataHoraSincronismo[0] = c.getString(c.getColumnIndex("data_sinc_produto"));
			dataHoraSincronismo[1] = c.getString(c.getColumnIndex("hora_sinc_produto"));
		}
		
		if (dataHoraSincronismo[0] == null)
			dataHoraSincronismo[0] = "0001-01-01";
		
		if (dataHoraSincronismo[1] == null)
			dataHoraSincronismo[1] = "00:00:00";
		
		c.close();
		db.close();
		
		return dataHoraSincronismo;
	}

	/**
	 * Maps every settings row, credentials columns included, into SettingsPostgres beans; the list
	 * is empty when the table has no rows.
	 */
	public ArrayList<SettingsPostgres> getAllSettingsPostgres() {
		ArrayList<SettingsPostgres> listaSettingsPostgres = new ArrayList<SettingsPostgres>();
		final String selectQuery = "SELECT * FROM settings_postgres";
		
		SQLiteDatabase db = dbHelperDemo.getReadableDatabase();
		
		Cursor c = db.rawQuery(selectQuery, null);
		
		while (c.moveToNext()){
			SettingsPostgres settingsPostgres = new SettingsPostgres();
			
			settingsPostgres.setId(c.getInt(c.getColumnIndex("_id")));
			settingsPostgres.setIpExternoDb(c.getString(c.getColumnIndex("ipexternodb")));			
			settingsPostgres.setPortaDb(c.getString(c.getColumnIndex("portadb")));			
			settingsPostgres.setNomeDb(c.getString(c.getColumnIndex("nomedb")));			
			settingsPostgres.setUserDb(c.getString(c.getColumnIndex("userdb")));
			settingsPostgres.setPassDb(c.getString(c.getColumnIndex("passdb")));
			settingsPostgres.setIdFuncionario(c.getInt(c.getColumnIndex("id_funcionario")));
			settingsPostgres.setHoraSincProduto(c.getString(c.getColumnIndex("hora_sinc_produto")));
			settingsPostgres.setDataSincProduto(c.getString(c.getColumnIndex("data_sinc_produto")));
			
			listaSettingsPostgres.add(settingsPostgres);
		}
		
		c.close();
		db.close();
		
		return listaSettingsPostgres;
	}

	/**
	 * Writes a complete settings row with SQLiteDatabase.replace, which runs INSERT OR REPLACE. If
	 * the new row conflicts with an existing one on a unique or primary key, that row is deleted
	 * and this one inserted, so every column has to be supplied each time. The login and sync
	 * methods only touch _id=1, so a row meant for them needs 1 as idSettingsPostgres.
	 */
	public void insertOrReplaceSettingsPostgres(final int idSettingsPostgres, final String ipExternoDb, final String portaDb, final String nomeDb, final String userDb, final String passDb, final int idFuncionario, final String horaSincProduto, final String dataSincProduto) {
		SQLiteDatabase db = dbHelperDemo.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("_id", idSettingsPostgres);
		cv.put("ipexternodb", ipExternoDb);
		cv.put("portadb", portaDb);
		cv.put("nomedb", nomeDb);
		cv.put("userdb", userDb);
		cv.put("passdb", passDb);
		cv.put("id_funcionario", idFuncionario);
		cv.put("hora_sinc_produto", horaSincProduto);
		cv.put("data_sinc_produto", dataSincProduto);
		
		db.replace("settings_postgres", null, cv);
		db.close();
	}

	/**
	 * Stores the sync date and time that getSincProduto reads back, writing only to row _id=1.
	 */
	public void updateSincProduto(final String data, final String hora) {
		SQLiteDatabase db = dbHelperDemo.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("data_sinc_produto", data);
		cv.put("hora_sinc_produto", hora);
		
		db.update("settings_postgres", cv, "_id=1", null);
		db.close();
	}

	/**
	 * Writes a complete product row through INSERT OR REPLACE, as insertOrReplaceSettingsPostgres
	 * does for settings. The row is written whole, so the counted quantity and sync flag passed
	 * here overwrite any count stored earlier; passing 0 for estoqueLojaAjustar clears it.
	 */
	public void insertOrReplaceProduto(final int idProduto, final String descricaoCurta, final int idUnidade, final double estoqueLoja, final byte statusProduto, final byte vendeProduto, final String codigoBarra1, final String codigoBarra2, final String referencia, final double estoqueMaximo, final double estoqueMinimo, final String dataUltimaEntrada, final String dataUltimaVenda, final double estoqueLojaAjustar, final byte estoqueAjustarSincronizado) {
		SQLiteDatabase db = dbHelperDemo.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("_id", idProduto);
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
		cv.put("estoqueloja_ajustar", estoqueLojaAjustar);
		cv.put("estoqueajustar_sincronizado", estoqueAjustarSincronizado);
		
		db.replace("produto", null, cv);
		db.close();
	}
}
