package br.com.dortaria.card;

import android.view.View;

/**
 * Interface para clique em cards
 */
public interface RecyclerClickListener {
    void onClickListener(View view, int position);
}
