/*
 * Runs the counted-items tab of MainActivity under Robolectric. Only some stored products appear:
 * here the rows stored with 12 and 5 as the last storeProduct argument are listed, and the row
 * stored with 0 is not. Searching covers only those listed rows, by id, description, barcode scan
 * and the search view's own voice button.
 */
package br.com.dortaria.fragment;

import static br.com.dortaria.Harness.*;
import static org.junit.Assert.assertEquals;

import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import br.com.dortaria.R;
import br.com.dortaria.activity.MainActivity;
import br.com.dortaria.database.sqlite.DBAdapter;

@RunWith(RobolectricTestRunner.class)
public class FragmentItemContadoTest {

    @Test
    public void listsOnlyCountedProductsAndSearchesThemThreeWays() {
        storeProduct(1, "ARROZ BRANCO", "7891000100103", 12);
        storeProduct(2, "FEIJAO CARIOCA", "7891000200209", 0);
        storeProduct(3, "CAFE TORRADO", "7891000300305", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapMenu(main, R.id.menu_item_contado);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rcv_item_contado);
        assertEquals(Arrays.asList(1, 3), cards(list));

        searchView(main).setQuery("3", false);
        assertEquals(Collections.singletonList(3), cards(list));
        searchView(main).setQuery("arroz", false);
        assertEquals(Collections.singletonList(1), cards(list));
        // "feijao" exists locally but is not in the counted list, so the search finds nothing and
        // the empty-list layout shows.
        searchView(main).setQuery("feijao", false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnl_lista_vazia).getVisibility());
        // An empty query restores the whole counted list, in id order.
        searchView(main).setQuery("", false);
        assertEquals(Arrays.asList(1, 3), cards(list));

        installScanner();
        tapMenu(main, R.id.menu_cod_barra);
        answer(main, SCAN, scanned("7891000100103"));
        assertEquals(Collections.singletonList(1), cards(list));

        // Voice search is started from the search view's microphone button, not a menu item, and
        // it is answered by the same speech intent.
        searchView(main).findViewById(R.id.search_voice_btn).performClick();
        answer(main, RecognizerIntent.ACTION_RECOGNIZE_SPEECH, spoken("cafe"));
        assertEquals("CAFE", searchView(main).getQuery().toString());
        assertEquals(Collections.singletonList(3), cards(list));
    }
}
