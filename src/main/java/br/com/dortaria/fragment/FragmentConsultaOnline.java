/*
 * Shows products fetched live from a remote SQL database in a RecyclerView, with text, voice and
 * barcode search from the toolbar. onCreateView starts a full load unless MainActivity reports
 * offline mode. The search listener, the speech recognizer result and the barcode scanner result
 * each start a new ConsultaOnlineSync task. That task first checks the server's database version
 * in conf_gerais, then runs one of four product queries on a background thread and keeps the rows
 * in its own list and status string. onPostExecute then hands the list to updateConsultaOnline,
 * which installs a new adapter and toggles the full and empty layouts.
 */
package br.com.dortaria.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.dortaria.R;
import br.com.dortaria.activity.MainActivity;
import br.com.dortaria.card.ConsultaOnline;
import br.com.dortaria.card.ConsultaOnlineAdapter;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.dialog.MensagemDialog;
import br.com.dortaria.extras.FragmentIntentIntegrator;
import br.com.dortaria.extras.Functions;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class FragmentConsultaOnline extends Fragment {

	private RecyclerView rcvConsultaOnline;
	private LinearLayout lnlListaCheia, lnlListaVazia;
	/**
	 * Request code for speech recognition, matched again in onActivityResult; it must differ from
	 * IntentIntegrator.REQUEST_CODE, since the two result branches there are separate ifs and
	 * equal codes would send one result through both.
	 */
	protected static final int RESULT_SPEECH = 1;
	private SearchView searchView;
	/**
	 * Stays false until onCreateOptionsMenu has attached the query listener; onQueryTextChange
	 * starts no search while it is false.
	 */
	private Boolean mSearchCheck = false;
	/**
	 * Search modes that doInBackground reads to choose pesquisaBarCode or pesquisaPadrao; any
	 * other TIPO_PESQUISA, such as the default 0, falls through to the generic query paths.
	 */
	protected static final int PESQUISA_BARCODE = 11;
	protected static final int PESQUISA_PADRAO = 12;
	private ImageView voiceBtn;
	/**
	 * Local database helper; pesquisaConsultaOnline reads the last product sync date and time from
	 * it on the background thread.
	 */
	private DBAdapter dbAdapter;

	/**
	 * Attaches an empty argument Bundle; a failure there is only logged, and the fragment is
	 * returned either way.
	 */
	public static FragmentConsultaOnline newInstance() {
		FragmentConsultaOnline fragmentGeneric = new FragmentConsultaOnline();
		try {
			Bundle args = new Bundle();
			fragmentGeneric.setArguments(args);
		} catch (Exception ex) {
			Log.v("Error: ", String.valueOf(ex));
		}
		return fragmentGeneric;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_consulta_online, container, false);
		// Forces the inflated root to fill its container in both directions.
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Created before any task starts, because a background query may read it.
		dbAdapter = new DBAdapter(getActivity());

		// Views must be bound before the load starts, because onPostExecute writes to
		// rcvConsultaOnline and both layouts.
		onFindView(view);
		if(!MainActivity.isTrabalhandoOffline()) {
			// Initial full load: the activity constructor shows a blocking progress dialog and
			// leaves pesquisa null and isPesquisa false, so doInBackground runs
			// carregaConsultaOnline.
			new ConsultaOnlineSync(getActivity(), false).execute();
		} else {
			Toast.makeText(getActivity(), "Não é possível fazer uma consulta online no modo offline!", Toast.LENGTH_SHORT).show();
		}

		return view;
	}

	/**
	 * Called on the UI thread from onPostExecute. Each call replaces the adapter with a new one
	 * over the given list, so results never merge with earlier ones. A non-empty list shows
	 * lnlListaCheia; an empty one shows lnlListaVazia plus a toast.
	 */
	private void updateConsultaOnline(List<ConsultaOnline> listaConsultaOnline){
		rcvConsultaOnline.setHasFixedSize(true);
		rcvConsultaOnline.setLayoutManager(new LinearLayoutManager(getActivity()));

		ConsultaOnlineAdapter consultaOnlineAdapter = new ConsultaOnlineAdapter(listaConsultaOnline, getActivity());
		rcvConsultaOnline.setAdapter(consultaOnlineAdapter);

		if(consultaOnlineAdapter.getItemCount() > 0) {
			lnlListaCheia.setVisibility(View.VISIBLE);
			lnlListaVazia.setVisibility(View.GONE);
		} else {
			Toast.makeText(getActivity().getApplicationContext(), "Nenhum produto encontrado!", Toast.LENGTH_SHORT).show();
			lnlListaCheia.setVisibility(View.GONE);
			lnlListaVazia.setVisibility(View.VISIBLE);
		}

	}

	private void onFindView(View view){
		rcvConsultaOnline = (RecyclerView) view.findViewById(R.id.rcv_consulta_online);
		lnlListaCheia = (LinearLayout) view.findViewById(R.id.lnl_lista_cheia);
		lnlListaVazia = (LinearLayout) view.findViewById(R.id.lnl_lista_vazia);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		// Without this, onCreateOptionsMenu is never called, so searchView stays null and the
		// query listener is never attached.
		setHasOptionsMenu(true);
	}

	/**
	 * Both results feed a new search. The speech branch checks only that data is present, not
	 * resultCode, and puts the first recognized alternative, uppercased, into the search view with
	 * submit set. That fires onQueryTextChange and so a PESQUISA_PADRAO query.
	 */
	@Override
	//Trata o retorno do reconhecimento de voz e do leitor de código de barras
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Se é o retorno do reconhecimento de voz
		if (requestCode == RESULT_SPEECH) {
			//Se não é nulo
			if (data != null) {
				//Captura os resultados
				ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				//Insere o texto no campo de pesquisa (converte para maiúscula)
				searchView.setQuery(text.get(0).toUpperCase(), true);
			}
		}
		//Resultado do leitor de código de barras
		if(requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// The scanned text goes straight to a barcode task, which shows no progress dialog. If
			// the contents are null, doInBackground skips pesquisaBarCode and, with isPesquisa
			// false, falls through to the full carregaConsultaOnline load.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			String retorno = scanResult.getContents();
			new ConsultaOnlineSync(retorno, PESQUISA_BARCODE).execute();

		}
	}

	@Override
	//Cria o menu, na tool bar, os items que serão exibidos
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);

		// Inflate the menu; this adds items to the action bar if it is present.
		menuInflater.inflate(R.menu.menu, menu);

		// Localiza o item referenciando pelo Id
		final MenuItem menuItem = menu.findItem(R.id.menu_search);
		// Recebe o item do menu
		searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
		// Define funcionalidades da ActionBar
		searchView.setQueryHint("Pesquisar Produtos");
		((EditText) searchView
				.findViewById(R.id.search_src_text))
				.setHintTextColor(ContextCompat.getColor(getActivity(),
						R.color.nliveo_white));

		// mSearchCheck turns true only after this listener is in place, so text changes start
		// searches only once the menu is built.
		searchView.setOnQueryTextListener(onQuerySearchView);
		// define visibilidade do menu
		menu.findItem(R.id.menu_search).setVisible(true);
		//seta variável para controlar search
		mSearchCheck = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// The scan is started with this fragment, and its result is handled in this fragment's
			// onActivityResult under IntentIntegrator.REQUEST_CODE.
			case R.id.menu_cod_barra:
				//Chama o leitor de código de barra
				FragmentIntentIntegrator barcode = new FragmentIntentIntegrator(FragmentConsultaOnline.this);
				barcode.initiateScan();
				break;
			case R.id.menu_voice:
				//Intent para reconhecimento de voz
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

				//Define o modelo de linguagem livre; o idioma é o padrão do aparelho
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

				//Tenta reconhecer a voz
				try {
					startActivityForResult(intent, RESULT_SPEECH);
					// Clearing the query with submit set fires onQueryTextChange with an empty
					// string. That starts a full reload with the progress dialog while the
					// recognizer is open.
					searchView.setQuery("", true);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "Ops! Your device doesn't support Speech to Text",
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
		}
		return false;

	}

	/**
	 * Every text change, keystroke by keystroke, starts its own task, so several tasks may be in
	 * flight and each finished one replaces the shown list with its own results. Empty text
	 * reloads every product with the progress dialog; any other text runs the standard search.
	 * Exceptions here are only logged.
	 */
	private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextChange(String s) {
			try {
				if (mSearchCheck){
					if(s.isEmpty()){
						new ConsultaOnlineSync(getActivity(), false).execute();
					} else {
						new ConsultaOnlineSync(s, PESQUISA_PADRAO).execute();
					}
				}
			}catch (Exception e){
				Log.v("Error: ", String.valueOf(e));
			}
			return false;
		}

		// Submitting adds nothing, because searches already start from onQueryTextChange.
		@Override
		public boolean onQueryTextSubmit(String s) {
			return false;
		}
	};

	/**
	 * Runs one product query off the UI thread. The constructor used sets the mode. The activity
	 * form shows a non-cancelable progress dialog and leaves pesquisa null; the text form sets
	 * pesquisa and TIPO_PESQUISA and shows no dialog. Rows go into listaConsultaOnline and the
	 * status into retval, and onPostExecute reads both. Each object runs once, so every search
	 * creates a new one.
	 */
	private class ConsultaOnlineSync extends AsyncTask<String, Void, String> {

		/**
		 * Starts at "0"; the query methods replace it with the SQLException text when a query
		 * fails, and doInBackground sets "versaoerror" when the version check fails.
		 */
		private String retval = "0";
		private ProgressDialog dialogAsync;
		private List<ConsultaOnline> listaConsultaOnline;
		private boolean isPesquisa = false;
		private String pesquisa = null;
		private int TIPO_PESQUISA = 0;
		/** Guardado na criação: depois que o fragment sai da tela, getActivity() é null. */
		private final Context context = getActivity().getApplicationContext();

		public ConsultaOnlineSync(FragmentActivity activity, boolean isPesquisa) {
			super();
			// Shown at once in the constructor, on the UI thread, and dismissed in onPostExecute.
			dialogAsync = new ProgressDialog(activity);
			dialogAsync.setIcon(R.mipmap.ic_launcher);
			dialogAsync.setIndeterminate(true);
			dialogAsync.setCancelable(false);
			dialogAsync.setTitle("Aguarde!");
			dialogAsync.setMessage("Carregando produtos...");
			dialogAsync.show();

			this.isPesquisa = isPesquisa;
		}

		public ConsultaOnlineSync(String pesquisa, int TIPO_PESQUISA) {
			super();
			this.TIPO_PESQUISA = TIPO_PESQUISA;
			this.pesquisa = pesquisa;
		}


		/**
		 * Loads every produto row that passes the two flag filters, with no text filter. Only id,
		 * description, unit, the three stock levels, codigobarra1, dataultimaentrada and
		 * referencia are copied into each ConsultaOnline.
		 */
		private String carregaConsultaOnline() {
			ResultSet rs = null;

			try {
				Connection conn = Functions.connPostgre(context);

				if (conn == null) {
					retval = "0";
					return retval;
				} else {
					Statement st = conn.createStatement();

					rs = st
							.executeQuery(
									"SELECT idproduto, descricaocurta, idunidade, statusproduto, vendeproduto, " +
											" codigobarra1, codigobarra2, referencia, dataultimaalteracao, horaultimaalteracao, " +
											"estoqueloja, estoqueminimo, estoquemaximo, dataultimaentrada, dataultimavenda " +
											"FROM produto " +
											"WHERE statusproduto='true' AND tipoproduto='true'"
							);

					listaConsultaOnline = new ArrayList<ConsultaOnline>();

					while (rs.next()) {

						ConsultaOnline consultaOnline = new ConsultaOnline();

						consultaOnline.setCodProduto(rs.getInt("idproduto"));
						consultaOnline.setDescricaoProduto(rs.getString("descricaocurta"));
						consultaOnline.setTipoUnidade(rs.getString("idunidade"));
						consultaOnline.setMaximo(rs.getInt("estoquemaximo"));
						consultaOnline.setMinimo(rs.getInt("estoqueminimo"));
						consultaOnline.setCodigoBarra(rs.getString("codigobarra1"));
						consultaOnline.setUltimaEntrada(rs.getString("dataultimaentrada"));
						consultaOnline.setQtdEstoque(rs.getInt("estoqueloja"));
						consultaOnline.setRefProduto(rs.getString("referencia"));
						listaConsultaOnline.add(consultaOnline);
					}
					conn.close();

				}
			} catch (SQLException e) {
				e.printStackTrace();
				retval = e.toString();
			}
			return retval;
		}

		/**
		 * Matches pesquisa as a LIKE pattern against id, description and both barcodes, newest
		 * change first. It also compares each row's last change with the local sync moment. A
		 * missing change date falls back to dataCadastro and then to a fixed early date, and a
		 * missing time falls back to midnight. pesquisa is bound as given, so any % wildcards must
		 * already be in it.
		 */
		private String pesquisaConsultaOnline() {
			ResultSet rs = null;
			// getSincProduto holds the sync date at index 0 and the time at index 1; the two are
			// joined with one space into a single timestamp text below.
			String hora = dbAdapter.getSincProduto()[1];
			String data = dbAdapter.getSincProduto()[0];
			try {
				Connection conn = Functions.connPostgre(context);

				if (conn == null) {
					retval = "0";
					return retval;
				} else {
					PreparedStatement st = conn.prepareStatement("SELECT idproduto, descricaocurta, idunidade, statusproduto, vendeproduto," +
									"  codigobarra1, codigobarra2, referencia, dataultimaalteracao, horaultimaalteracao, " +
									"estoqueloja, estoqueminimo, estoquemaximo, dataultimaentrada, dataultimavenda " +
									"FROM produto " +
									"WHERE  statusproduto='true' AND tipoproduto='true' AND (coalesce(dataultimaalteracao," +
									"dataCadastro, '31-12-1889') + coalesce(horaultimaalteracao, '00:00:00') > ?)  AND " +
									"idproduto LIKE UPPER(?) OR descricaocurta LIKE UPPER(?) OR " +
									"codigobarra1 LIKE UPPER(?) OR codigobarra2 LIKE UPPER(?) " +
									"ORDER BY dataultimaalteracao DESC, horaultimaalteracao DESC ");
					// Types.OTHER sends the text without a fixed SQL type, so the server converts
					// it for the comparison with the date-plus-time sum.
					st.setObject(1, data + " " + hora, Types.OTHER);
					st.setString(2, pesquisa);
					st.setString(3, pesquisa);
					st.setString(4, pesquisa);
					st.setString(5, pesquisa);

					rs = st.executeQuery();

					listaConsultaOnline = new ArrayList<ConsultaOnline>();

					while (rs.next()) {
						ConsultaOnline consultaOnline = new ConsultaOnline();
						consultaOnline.setCodProduto(rs.getInt("idproduto"));
						consultaOnline.setDescricaoProduto(rs.getString("descricaocurta"));
						consultaOnline.setTipoUnidade(rs.getString("idunidade"));
						consultaOnline.setMaximo(rs.getInt("estoquemaximo"));
						consultaOnline.setMinimo(rs.getInt("estoqueminimo"));
						consultaOnline.setCodigoBarra(rs.getString("codigobarra1"));
						consultaOnline.setUltimaEntrada(rs.getString("dataultimaentrada"));
						consultaOnline.setQtdEstoque(rs.getInt("estoqueloja"));
						consultaOnline.setRefProduto(rs.getString("referencia"));
						listaConsultaOnline.add(consultaOnline);
					}
					conn.close();

				}
			} catch (SQLException e) {
				e.printStackTrace();
				retval = e.toString();
			}
			return retval;
		}

		/**
		 * Exact match of the scanned text against either barcode column. Both parameters bind the
		 * same value as Types.OTHER so the server converts it to each column's type.
		 */
		private String pesquisaBarCode() {
			retval = "0";
			ResultSet rs;

			try {
				Connection conn = Functions.connPostgre(context);
				if (conn == null) {
					retval = "0";
					return retval;
				} else {
					PreparedStatement st;

					String sql = "SELECT idproduto, descricaocurta, idunidade, statusproduto, vendeproduto, " +
							" codigobarra1, codigobarra2, referencia, dataultimaalteracao, horaultimaalteracao, " +
							"estoqueloja, estoqueminimo, estoquemaximo, dataultimaentrada, dataultimavenda " +
							"FROM produto " +
							"WHERE statusproduto='true' AND tipoproduto='true' AND (" +
							"codigobarra1 = ? OR codigobarra2 = ?)";

					st = conn.prepareStatement(sql);
					st.setObject(1, pesquisa, Types.OTHER);
					st.setObject(2, pesquisa, Types.OTHER);
					rs = st.executeQuery();

					listaConsultaOnline = new ArrayList<ConsultaOnline>();
					while (rs.next()) {
						ConsultaOnline consultaOnline = new ConsultaOnline();
						consultaOnline.setCodProduto(rs.getInt("idproduto"));
						consultaOnline.setDescricaoProduto(rs.getString("descricaocurta"));
						consultaOnline.setTipoUnidade(rs.getString("idunidade"));
						consultaOnline.setMaximo(rs.getInt("estoquemaximo"));
						consultaOnline.setMinimo(rs.getInt("estoqueminimo"));
						consultaOnline.setCodigoBarra(rs.getString("codigobarra1"));
						consultaOnline.setUltimaEntrada(rs.getString("dataultimaentrada"));
						consultaOnline.setQtdEstoque(rs.getInt("estoqueloja"));
						consultaOnline.setRefProduto(rs.getString("referencia"));
						listaConsultaOnline.add(consultaOnline);
					}
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				retval = e.toString();
			}
			return retval;
		}

		/**
		 * Picks the query from the shape of the text. For example, "7891" matches [0-9]* and is
		 * compared exactly with idproduto and both barcodes. "arroz" is wrapped as "%arroz%" and
		 * compared with both sides uppercased, so a description "Arroz Tipo 1" matches.
		 */
		private String pesquisaPadrao() {
			retval = "0";
			ResultSet rs;
			try {
				Connection conn = Functions.connPostgre(context);
				if (conn == null) {
					retval = "0";
					return retval;
				} else {
					PreparedStatement st;
					String sql;
					// An empty string also matches [0-9]*, but the listener sends empty text to
					// the full-load constructor instead.
					if (pesquisa.matches("[0-9]*")){
						sql = "SELECT idproduto, descricaocurta, idunidade, statusproduto, vendeproduto, " +
								" codigobarra1, codigobarra2, referencia, dataultimaalteracao, horaultimaalteracao, " +
								"estoqueloja, estoqueminimo, estoquemaximo, dataultimaentrada, dataultimavenda " +
								"FROM produto " +
								"WHERE statusproduto='true' AND tipoproduto='true' AND (idproduto =? OR codigobarra1 =? OR codigobarra2 =?);";
						st = conn.prepareStatement(sql);
						st.setObject(1, pesquisa, Types.OTHER);
						st.setObject(2, pesquisa, Types.OTHER);
						st.setObject(3, pesquisa, Types.OTHER);
					} else {
						sql = "SELECT idproduto, descricaocurta, idunidade, statusproduto, vendeproduto, " +
								" codigobarra1, codigobarra2, referencia, dataultimaalteracao, horaultimaalteracao, " +
								"estoqueloja, estoqueminimo, estoquemaximo, dataultimaentrada, dataultimavenda " +
								"FROM produto " +
								"WHERE statusproduto='true' AND tipoproduto='true' AND UPPER(" +
								"descricaocurta) LIKE UPPER(?)";
						st = conn.prepareStatement(sql);
						st.setString(1, "%" + pesquisa + "%");
					}
					rs = st.executeQuery();

					listaConsultaOnline = new ArrayList<ConsultaOnline>();
					while (rs.next()) {
						ConsultaOnline consultaOnline = new ConsultaOnline();
						consultaOnline.setCodProduto(rs.getInt("idproduto"));
						consultaOnline.setDescricaoProduto(rs.getString("descricaocurta"));
						consultaOnline.setTipoUnidade(rs.getString("idunidade"));
						consultaOnline.setMaximo(rs.getInt("estoquemaximo"));
						consultaOnline.setMinimo(rs.getInt("estoqueminimo"));
						consultaOnline.setCodigoBarra(rs.getString("codigobarra1"));
						consultaOnline.setUltimaEntrada(rs.getString("dataultimaentrada"));
						consultaOnline.setQtdEstoque(rs.getInt("estoqueloja"));
						consultaOnline.setRefProduto(rs.getString("referencia"));
						listaConsultaOnline.add(consultaOnline);
					}
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				retval = e.toString();
			}
			return retval;
		}

		/**
		 * Checks the server schema first and runs a product query only if conf_gerais has exactly
		 * one row with versaobanco at or above the threshold in the SQL; zero or several rows give
		 * "versaoerror". After the check, a barcode or standard mode with non-null pesquisa picks
		 * its own method. Otherwise a non-null pesquisa runs pesquisaConsultaOnline, and with
		 * pesquisa null, isPesquisa chooses between that and carregaConsultaOnline.
		 */
		@Override
		protected String doInBackground(String... params) {

			Connection conn = Functions.connPostgre(context);

			if (conn == null) {
				return null;
			} else {
				PreparedStatement st = null;
				ResultSet rs = null;
				int count = 0;

				try {
					// A scrollable result set is needed so rs.last() can jump to the end and
					// getRow() can report the row count; one matching row gives count 1.
					st = conn.prepareStatement("SELECT versaobanco FROM conf_gerais WHERE versaobanco >= '1057'",
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_UPDATABLE,
							ResultSet.HOLD_CURSORS_OVER_COMMIT);
					rs = st.executeQuery();

					rs.last();
					count = rs.getRow();
					conn.close();

				} catch (SQLException e1) {
					e1.printStackTrace();
					// A failed version query is an SQL error, not an old version: the list stays
					// as it was.
					retval = e1.toString();
					return retval;
				}

				if (count == 1) {
					if (TIPO_PESQUISA == PESQUISA_BARCODE && pesquisa != null) {
						return pesquisaBarCode();
					}else if (TIPO_PESQUISA == PESQUISA_PADRAO && pesquisa != null) {
						return pesquisaPadrao();
					}else if (pesquisa != null) {
						return pesquisaConsultaOnline();
					} else {

						if (isPesquisa) {
							retval = pesquisaConsultaOnline();

						} else {
							retval = carregaConsultaOnline();
						}

					}

				} else {
					retval = "versaoerror";
				}
			}
			return retval;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. The dialog is dismissed before the activity check, so it
			// closes even when the fragment has left the screen.
			super.onPostExecute(result);

			if (dialogAsync != null) {
				dialogAsync.dismiss();
			}
			// O fragment já saiu da tela: não há lista para atualizar.
			if (getActivity() == null) {
				return;
			}

			// onPostExecute reads the retval field, not the returned result. Only "0" refreshes
			// the list; "versaoerror" shows the update message, and an SQLException text leaves
			// the list as it was.
			if (retval.equals("0")) {
				updateConsultaOnline(listaConsultaOnline);
				pesquisa = null;
			}
			if (retval.equals("versaoerror")) {
				// Built on the live activity, already checked non-null above, because a dialog
				// needs an activity rather than the stored application context.
				MensagemDialog dialog = new MensagemDialog(
						(FragmentConsultaOnline.this.getActivity()),
						"Falha ao sincronizar, sua versão do Athos não é a mais atual. Atualize para continuar usando o Dortaria!");
				dialog.createDialog().show();

			}

		}
	}

}
