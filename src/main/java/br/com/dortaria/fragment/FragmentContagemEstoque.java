/*
 * Shows every product from the local SQLite store as a list of stock-count cards, which the user
 * can narrow by typed text, voice or a scanned barcode. Each query reads the "demoVersion"
 * preference to pick the demo or the regular database, but onCreateView creates only the matching
 * adapter, so the preference has to stay unchanged while the fragment lives. onFirstCheck and
 * pesquisa each build a fresh adapter and switch between the empty and full panels. Tapping a card
 * opens the count screen for that product, and when it returns onFirstCheck reloads the list.
 * Results from speech, the scanner and the count screen all arrive through onActivityResult, keyed
 * by request code.
 */
package br.com.dortaria.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.dortaria.R;
import br.com.dortaria.activity.ContagemEstoqueActivity;
import br.com.dortaria.activity.MainActivity;
import br.com.dortaria.beans.Produto;
import br.com.dortaria.card.ContagemEstoque;
import br.com.dortaria.card.ContagemEstoqueAdapter;
import br.com.dortaria.card.RecyclerClickListener;
import br.com.dortaria.database.postgresql.SyncProdutoTask;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.database.sqlite.DBAdapterDemo;
import br.com.dortaria.extras.FragmentIntentIntegrator;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FragmentContagemEstoque extends Fragment {

    /**
     * Request codes share one switch in onActivityResult with IntentIntegrator.REQUEST_CODE, so
     * RESULT_SPEECH (1) and RESULT_ESTOQUE_ALTERADO (3) have to stay distinct from it and from
     * each other.
     */
    protected static final int RESULT_SPEECH = 0x0001;
    protected static final int RESULT_ESTOQUE_ALTERADO = 0x0003;

    /**
     * Only one of these two is created, by onCreateView according to "demoVersion"; the other
     * stays null, so every call site must test the same preference before choosing one.
     */
    private DBAdapterDemo dbAdapterDemo;
    private DBAdapter dbAdapter;
    /**
     * Replaced rather than updated on every reload, so cardClick maps a position against whatever
     * list was shown last.
     */
    private ContagemEstoqueAdapter contagemEstoqueAdapter;
    private RecyclerView rcvContagemEstoque;
    private SearchView searchView;
    private ImageView voiceBtn;
    /**
     * Becomes true only in onCreateOptionsMenu, after the listener is attached; until then text
     * changes do not trigger searches.
     */
    private Boolean mSearchCheck = false;
    /**
     * Exactly one of these two panels is visible after each reload, chosen by whether the adapter
     * has any items.
     */
    private LinearLayout lnlListaVazia;
    private RelativeLayout lnlListaCheia;
    private SharedPreferences prefs;
    private FloatingActionButton fabSync;

    /**
     * Passes the tapped product's code as "id_position" and requests RESULT_ESTOQUE_ALTERADO,
     * which makes onActivityResult reload the list when the count screen closes.
     */
    private RecyclerClickListener cardClick = new RecyclerClickListener() {
        @Override
        public void onClickListener(View view, int position) {
            Intent intent = new Intent(getActivity(), ContagemEstoqueActivity.class);
            intent.putExtra("id_position", contagemEstoqueAdapter.getItemContado(position).getCodProduto());
            startActivityForResult(intent, RESULT_ESTOQUE_ALTERADO);
        }
    };

    /**
     * Live search: each text change runs pesquisa on the whole current text, including an empty
     * string, which is passed on as is rather than restoring the full list.
     */
    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The search has already run on each text change, so submitting does nothing extra and
            // leaves default handling to SearchView.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            try {
                if (mSearchCheck)
                    pesquisa(newText);
            } catch (Exception e) {
                // A failing search is only logged, so the previous list stays on screen.
                Log.v("Error: ", "" + e);
            }
            return false;
        }
    };

    public FragmentContagemEstoque() {
    }

    /**
     * Dispatches by request code; speech and barcode results feed the search, and the count
     * screen's return reloads everything.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case RESULT_SPEECH:
                // The recognizer returns its candidates best match first, so only element 0 is
                // used, uppercased and submitted, which fires onQueryTextChange and therefore
                // pesquisa.
                if (data != null) {
                    ArrayList<String> voiceInText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchView.setQuery(voiceInText.get(0).toUpperCase(), true);
                }
                break;
            case IntentIntegrator.REQUEST_CODE:
                // Only a successful scan is used; its contents go straight to pesquisa without
                // being written into the search box.
                if (resultCode == Activity.RESULT_OK){
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    pesquisa(result.getContents());
                }
                break;
            case RESULT_ESTOQUE_ALTERADO:
                // Reloads all products whatever the result code, so counts edited on the count
                // screen show up; any search text left in the box no longer matches the list.
                onFirstCheck();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside demo mode a product sync task starts each time the view is created, so
        // recreating the view starts it again.
        if (!prefs.getBoolean("demoVersion",false)){
            new SyncProdutoTask(getActivity()).execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contagem_estoque, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Preferences file named after the package; it is read on every query and by the sync
        // button.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        if (prefs.getBoolean("demoVersion",false))
            dbAdapterDemo = new DBAdapterDemo(getActivity());
        else
            dbAdapter = new DBAdapter(getActivity());

        // Swap the SearchView's close and voice icons through its private fields
        try {
            Field field = SearchView.class.getDeclaredField("mCloseButton");
            field.setAccessible(true);
            ImageView img = (ImageView) field.get(searchView);
            img.setImageResource(R.drawable.ic_clear_white_24dp);
            Field field2 = SearchView.class.getDeclaredField("mVoiceButton");
            field2.setAccessible(true);
            voiceBtn = (ImageView) field2.get(searchView);
            voiceBtn.setImageResource(R.drawable.ic_keyboard_voice_white_24dp);

        } catch (Exception e) {
            Log.e("SearchView", e.getMessage(), e);
        }

        // Views must be bound first, because onSetListener uses fabSync and onFirstCheck uses the
        // recycler and both panels.
        onFindView(view);
        onSetListener();
        onFirstCheck();

        return view;
    }

    /**
     * In demo mode the sync button only shows a toast; otherwise it delegates to the host, and the
     * cast requires the host to be MainActivity.
     */
    private void onSetListener() {
        fabSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("demoVersion", false)){
                    Toast.makeText(getActivity(),"Não é possível sincronizar no Modo Demo!",Toast.LENGTH_SHORT).show();
                }else {
                    ((MainActivity)getActivity()).sincronizaItens();
                }
            }
        });
    }

    private void onFindView(View view) {
        rcvContagemEstoque = (RecyclerView) view.findViewById(R.id.rcv_contagem_estoque);
        lnlListaCheia = (RelativeLayout) view.findViewById(R.id.lnl_lista_cheia);
        lnlListaVazia = (LinearLayout) view.findViewById(R.id.lnl_lista_vazia);
        fabSync = (FloatingActionButton) view.findViewById(R.id.fab_sync);
        voiceBtn = (ImageView) view.findViewById(R.id.menu_voice);
    }

    /**
     * Loads every product and copies its fields into ContagemEstoque cards, turning the unit id
     * into a string; with zero products the empty panel is shown.
     */
    private void onFirstCheck() {
        List<ContagemEstoque> listaContagemEstoque = new ArrayList<>();

        List<Produto> listaProdutos = prefs.getBoolean("demoVersion",false)?dbAdapterDemo.getAllProduto():dbAdapter.getAllProduto();

        for (Produto p : listaProdutos) {
            ContagemEstoque mListaContagemEstoque = new ContagemEstoque();
            mListaContagemEstoque.setCodProduto(p.getId());
            mListaContagemEstoque.setDescricaoProduto(p.getDescricaoCurta());
            mListaContagemEstoque.setTipoUnidade(String.valueOf(p.getIdUnidade()));
            mListaContagemEstoque.setCodigoBarra(p.getCodigoBarra1());
            mListaContagemEstoque.setRefProduto(p.getReferencia());
            mListaContagemEstoque.setUltimaEntrada(p.getDataUltimaEntrada());
            mListaContagemEstoque.setMaximo(p.getEstoqueMaximo());
            mListaContagemEstoque.setMinimo(p.getEstoqueMinimo());
            mListaContagemEstoque.setQtdEstoque(p.getEstoqueLoja());
            mListaContagemEstoque.setQtdEstoqueDeposito(p.getEstoqueDeposito());
            mListaContagemEstoque.setQtdEstoqueAjustado(p.getEstoqueLojaAjustar());
            mListaContagemEstoque.setQtdEstoqueAjustadoDeposito(p.getEstoqueDepositoAjustar());

            listaContagemEstoque.add(mListaContagemEstoque);
        }
        // The layout manager and adapter are recreated on every call, so scroll position is not
        // kept across reloads.
        rcvContagemEstoque.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rcvContagemEstoque.setLayoutManager(llm);
        contagemEstoqueAdapter = new ContagemEstoqueAdapter(listaContagemEstoque, getActivity());
        contagemEstoqueAdapter.setOnClickListener(cardClick);
        rcvContagemEstoque.setAdapter(contagemEstoqueAdapter);

        if (contagemEstoqueAdapter.getItemCount() > 0) {
            lnlListaVazia.setVisibility(View.GONE);
            lnlListaCheia.setVisibility(View.VISIBLE);
        } else {
            lnlListaVazia.setVisibility(View.VISIBLE);
            lnlListaCheia.setVisibility(View.GONE);
        }
    }

    /**
     * Same mapping as onFirstCheck but over getAllProdutoPesquisa(s); any field added to one
     * mapping needs the same change here.
     */
    private void pesquisa(String s) {
        List<ContagemEstoque> listaContagemEstoque = new ArrayList<>();

        List<Produto> listaProdutos = prefs.getBoolean("demoVersion",false)?dbAdapterDemo.getAllProdutoPesquisa(s):dbAdapter.getAllProdutoPesquisa(s);

        for (Produto p : listaProdutos) {
            ContagemEstoque mListaContagemEstoque = new ContagemEstoque();
            mListaContagemEstoque.setCodProduto(p.getId());
            mListaContagemEstoque.setDescricaoProduto(p.getDescricaoCurta());
            mListaContagemEstoque.setTipoUnidade(String.valueOf(p.getIdUnidade()));
            mListaContagemEstoque.setCodigoBarra(p.getCodigoBarra1());
            mListaContagemEstoque.setRefProduto(p.getReferencia());
            mListaContagemEstoque.setUltimaEntrada(p.getDataUltimaEntrada());
            mListaContagemEstoque.setMaximo(p.getEstoqueMaximo());
            mListaContagemEstoque.setMinimo(p.getEstoqueMinimo());
            mListaContagemEstoque.setQtdEstoque(p.getEstoqueLoja());
            mListaContagemEstoque.setQtdEstoqueDeposito(p.getEstoqueDeposito());
            mListaContagemEstoque.setQtdEstoqueAjustado(p.getEstoqueLojaAjustar());
            mListaContagemEstoque.setQtdEstoqueAjustadoDeposito(p.getEstoqueDepositoAjustar());
            listaContagemEstoque.add(mListaContagemEstoque);
        }

        rcvContagemEstoque.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rcvContagemEstoque.setLayoutManager(llm);
        // The new adapter needs cardClick again, because listeners are not carried over from the
        // old adapter.
        contagemEstoqueAdapter = new ContagemEstoqueAdapter(listaContagemEstoque, getActivity());
        contagemEstoqueAdapter.setOnClickListener(cardClick);
        rcvContagemEstoque.setAdapter(contagemEstoqueAdapter);


        if (contagemEstoqueAdapter.getItemCount() > 0) {
            lnlListaVazia.setVisibility(View.GONE);
            lnlListaCheia.setVisibility(View.VISIBLE);
        } else {
            lnlListaVazia.setVisibility(View.VISIBLE);
            lnlListaCheia.setVisibility(View.GONE);
        }

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this flag the menu callbacks below would never run, and the search box would not
        // exist.
        super.setHasOptionsMenu(true);
    }

    /**
     * Builds the search box from the menu's action view; mSearchCheck is set last, after the
     * listener is attached, so earlier text changes cannot start a search.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
        MenuItem itemSearch = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(itemSearch);
        searchView.setQueryHint("Pesquisar Produtos");

        // Reaches the inner text field by the support library's search_src_text id to recolor the
        // hint.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.nliveo_white));

        searchView.setOnQueryTextListener(onQuerySearchView);
        menu.findItem(R.id.menu_search).setVisible(true);
        mSearchCheck = true;
    }

    /**
     * Voice item: launches the recognizer, then clears the box; the clear fires onQueryTextChange
     * with an empty string.
     */
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_voice:
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try {
                    // If no recognizer exists this throws before the clear runs, so the box keeps
                    // its text and only the toast appears.
                    startActivityForResult(intent, RESULT_SPEECH);
                    searchView.setQuery("", true);
                } catch (ActivityNotFoundException a) {
                    Toast t = Toast.makeText(getActivity(),
                            "Ops! Your device doesn't support Speech to Text",
                            Toast.LENGTH_SHORT);
                    t.show();
                }
                break;
            case R.id.menu_cod_barra:
                // The integrator is given this fragment, and the scan result is handled in
                // onActivityResult under IntentIntegrator.REQUEST_CODE.
                FragmentIntentIntegrator integrator = new FragmentIntentIntegrator(FragmentContagemEstoque.this);
                integrator.initiateScan();
        }
        // Returns false for every item, so the selection is never reported as consumed here.
        return false;
    }
}
