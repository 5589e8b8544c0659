/*
 * Lists only products that already have a count (getAllProdutoContado) as ItemContado cards,
 * searchable by text, voice and barcode. As on the stock-count screen, the "demoVersion"
 * preference picks the demo or regular database, and only the matching adapter is created in
 * onCreateView. Clearing the search text brings back the full counted list, and the cards get no
 * click handler. Voice search goes through the SearchView's own voice button: setCloseSearchIcon
 * fetches it by reflection, pesquisaSPEECH attaches the recognizer launch to it, and
 * onCreateOptionsMenu has to call them in that order.
 */
package br.com.dortaria.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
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
import android.widget.Toast;

import br.com.dortaria.R;
import br.com.dortaria.beans.Produto;
import br.com.dortaria.card.ItemContado;
import br.com.dortaria.card.ItemContadoAdapter;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.database.sqlite.DBAdapterDemo;
import br.com.dortaria.extras.FragmentIntentIntegrator;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FragmentItemContado extends Fragment {

    /**
     * Compared with IntentIntegrator.REQUEST_CODE in the same switch, so the two values must
     * differ.
     */
    protected static final int RESULT_SPEECH = 0x0001;

    /**
     * Only one of these two is created; the other stays null.
     */
    private DBAdapterDemo dbAdapterDemo;
    private DBAdapter dbAdapter;
    private ItemContadoAdapter itemContadoAdapter;
    private RecyclerView rcvItemContado;
    private SearchView searchView;
    private ImageView voiceBtn;
    /**
     * Becomes true in onCreateOptionsMenu once the listener is attached.
     */
    private Boolean mSearchCheck = false;
    private LinearLayout lnlListaVazia;
    private LinearLayout lnlListaCheia;
    private SharedPreferences prefs;

    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            try {
                if (mSearchCheck) {
                    if (s.isEmpty()) {
                        onFirstCheck();
                    } else {
                        pesquisa(s);
                    }
                }
            } catch (Exception e) {
                Log.v("Error: ", "" + e);
            }
            return false;
        }
    };

    public FragmentItemContado() {
    }

    /**
     * Filters counted products by s and maps them as onFirstCheck does, copying only the
     * store-side adjustment into setQtdEstoqueAjustar; the zero-result case shows the empty panel.
     */
    private void pesquisa(String s) {
        List<ItemContado> listaItemContado = new ArrayList<>();

        List<Produto> listaProdutos = prefs.getBoolean("demoVersion",false)?dbAdapterDemo.getAllProdutoContadoPesquisa(s):dbAdapter.getAllProdutoContadoPesquisa(s);

        for (Produto p : listaProdutos) {
            ItemContado mItemContado = new ItemContado();
            mItemContado.setCodProduto(p.getId());
            mItemContado.setDescricaoProduto(p.getDescricaoCurta());
            mItemContado.setTipoUnidade(String.valueOf(p.getIdUnidade()));
            mItemContado.setCodigoBarra(p.getCodigoBarra1());
            mItemContado.setRefProduto(p.getReferencia());
            mItemContado.setUltimaEntrada(p.getDataUltimaEntrada());
            mItemContado.setMaximo(p.getEstoqueMaximo());
            mItemContado.setMinimo(p.getEstoqueMinimo());
            mItemContado.setQtdEstoque(p.getEstoqueLoja());
            mItemContado.setQtdEstoqueDeposito(p.getEstoqueDeposito());
            mItemContado.setQtdEstoqueAjustar(p.getEstoqueLojaAjustar());
            listaItemContado.add(mItemContado);
        }

        rcvItemContado.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rcvItemContado.setLayoutManager(llm);
        // No click listener is set, so tapping a card does nothing here.
        itemContadoAdapter = new ItemContadoAdapter(listaItemContado, getActivity());
        rcvItemContado.setAdapter(itemContadoAdapter);

        if (itemContadoAdapter.getItemCount() > 0) {
            lnlListaVazia.setVisibility(View.GONE);
            lnlListaCheia.setVisibility(View.VISIBLE);
        } else {
            lnlListaVazia.setVisibility(View.VISIBLE);
            lnlListaCheia.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_item_contado, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        if (prefs.getBoolean("demoVersion",false))
            dbAdapterDemo = new DBAdapterDemo(getActivity());
        else
            dbAdapter = new DBAdapter(getActivity());


        // Views must be bound before onFirstCheck uses the recycler and panels.
        onFindView(view);
        onFirstCheck();
        return view;
    }

    private void onFindView(View view) {
        rcvItemContado = (RecyclerView) view.findViewById(R.id.rcv_item_contado);
        lnlListaCheia = (LinearLayout) view.findViewById(R.id.lnl_lista_cheia);
        lnlListaVazia = (LinearLayout) view.findViewById(R.id.lnl_lista_vazia);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_SPEECH:
                if (data != null) {
                    ArrayList<String> voiceInText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Submitting the uppercased best match also reaches onQueryTextChange;
                    // pesquisa then runs on the text the box now holds.
                    searchView.setQuery(voiceInText.get(0).toUpperCase(), true);
                    pesquisa(searchView.getQuery().toString());
                }
                break;
            case IntentIntegrator.REQUEST_CODE:
                // Only a successful scan is used, and its contents go directly to pesquisa without
                // changing the box text.
                if (resultCode == Activity.RESULT_OK){
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    pesquisa(result.getContents());
                }
                break;
        }
    }

    /**
     * Loads all counted products into a fresh adapter, replacing the previous one; it is also
     * reached whenever the search text becomes empty.
     */
    private void onFirstCheck() {
        List<ItemContado> listaItemContado = new ArrayList<>();

        List<Produto> listaProdutos = prefs.getBoolean("demoVersion",false)?dbAdapterDemo.getAllProdutoContado():dbAdapter.getAllProdutoContado();

        for (Produto p : listaProdutos) {
            ItemContado mItemContado = new ItemContado();
            mItemContado.setCodProduto(p.getId());
            mItemContado.setDescricaoProduto(p.getDescricaoCurta());
            mItemContado.setTipoUnidade(String.valueOf(p.getIdUnidade()));
            mItemContado.setCodigoBarra(p.getCodigoBarra1());
            mItemContado.setRefProduto(p.getReferencia());
            mItemContado.setUltimaEntrada(p.getDataUltimaEntrada());
            mItemContado.setMaximo(p.getEstoqueMaximo());
            mItemContado.setMinimo(p.getEstoqueMinimo());
            mItemContado.setQtdEstoque(p.getEstoqueLoja());
            mItemContado.setQtdEstoqueDeposito(p.getEstoqueDeposito());
            mItemContado.setQtdEstoqueAjustar(p.getEstoqueLojaAjustar());

            listaItemContado.add(mItemContado);
        }
        rcvItemContado.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rcvItemContado.setLayoutManager(llm);
        itemContadoAdapter = new ItemContadoAdapter(listaItemContado, getActivity());
        rcvItemContado.setAdapter(itemContadoAdapter);

        if (itemContadoAdapter.getItemCount() > 0) {
            lnlListaVazia.setVisibility(View.GONE);
            lnlListaCheia.setVisibility(View.VISIBLE);
        } else {
            lnlListaVazia.setVisibility(View.VISIBLE);
            lnlListaCheia.setVisibility(View.GONE);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Enables onCreateOptionsMenu, which builds the search box and voice handling.
        setHasOptionsMenu(true);
    }

    // Swap the SearchView's close and voice icons through its private fields
    private void setCloseSearchIcon(SearchView searchView) {
        // On success voiceBtn holds the SearchView's own voice button, which pesquisaSPEECH then
        // uses; reflection errors are logged, not thrown.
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
    }

    /**
     * setCloseSearchIcon must run before pesquisaSPEECH, because it sets voiceBtn, which
     * pesquisaSPEECH attaches its listener to.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
        MenuItem itemSearch = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(itemSearch);
        searchView.setQueryHint("Pesquisar Produtos");
        setCloseSearchIcon(searchView);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // SearchView shows its voice button only when the searchable info taken from the host
        // activity enables voice search.
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
        searchView.setSearchableInfo(searchableInfo);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.nliveo_white));
        searchView.setOnQueryTextListener(onQuerySearchView);
        menu.findItem(R.id.menu_search).setVisible(true);
        // Set only after the listener is attached, so text events before this point cannot trigger
        // searches.
        mSearchCheck = true;
        pesquisaSPEECH();
    }

    /**
     * Attaches the recognizer launch to the SearchView's voice button; the box is cleared only
     * once the launch succeeds, and that clear reloads the full list.
     */
    private void pesquisaSPEECH() {
        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try {
                    startActivityForResult(intent, RESULT_SPEECH);
                    searchView.setQuery("", true);
                } catch (ActivityNotFoundException a) {
                    Toast t = Toast.makeText(getActivity(),
                            "Ops! Your device doesn't support Speech to Text",
                            Toast.LENGTH_SHORT);
                    t.show();
                }

            }
        });
    }

    /**
     * Only the barcode item is handled here, and the method returns false for every item.
     */
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_cod_barra:
                FragmentIntentIntegrator integrator = new FragmentIntentIntegrator(FragmentItemContado.this);
                integrator.initiateScan();
        }
        return false;
    }


}
