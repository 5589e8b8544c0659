/*
 * Binds a list of counted stock items to cards in a RecyclerView. onCreateViewHolder inflates one
 * card layout, and the ViewHolder caches its text views. onBindViewHolder then fills those views
 * from the list entry at the given position. The list given to the constructor is read directly by
 * getItemCount, onBindViewHolder and getItemContado, so all three see the same entries in the same
 * order. The context is used only to fetch the date format string while binding.
 */
package br.com.dortaria.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dortaria.R;

import java.util.List;

/**
 * Classe ItemContadoAdapter, classe utilizada para manipulação do CardViews produto
 */
public class ItemContadoAdapter extends RecyclerView.Adapter<ItemContadoAdapter.ViewHolder> {
    /**
     * Stored by reference, not copied, so later changes to this list show up here; the
     * RecyclerView must be told of them through its notify methods so the count and the bound
     * cards stay in step.
     */
    private List<ItemContado> listaItemContado;
    private Context mContext;

    public ItemContadoAdapter(List<ItemContado> listaItemContado, Context mContext) {
        this.listaItemContado = listaItemContado;
        this.mContext = mContext;
    }

    /**
     * Inicialização de dados
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * One field per text view in the card layout, filled once when the holder is built and
         * reused each time the card is rebound.
         */
        protected TextView
                txtDescricaoProduto,
                txtCodigoBarra,
                txtCodProduto,
                txtTipoProduto,
                txtRefProduto,
                txtUltEntrada,
                txtMaxProduto,
                txtMinProduto,
                txtQtdEstoqueDeposito,
                txtQtdEstoque,
                txtQtdEstoqueAjustar;

        /**
         * Looks up each text view once per inflated card, so rebinding a recycled card only sets
         * text. Every id must exist in the layout inflated in onCreateViewHolder, or the lookup
         * gives null and binding throws.
         */
        public ViewHolder(View itemView) { /*Construtor dos itens*/
            super(itemView);
            this.txtDescricaoProduto = itemView.findViewById(R.id.txt_descricao_produto);
            this.txtCodigoBarra = itemView.findViewById(R.id.txt_codigo_barra);
            this.txtCodProduto = itemView.findViewById(R.id.txt_cod_produto);
            this.txtTipoProduto = itemView.findViewById(R.id.txt_tipo_produto);
            this.txtRefProduto = itemView.findViewById(R.id.txt_ref_produto);
            this.txtUltEntrada = itemView.findViewById(R.id.txt_ult_entrada);
            this.txtMaxProduto = itemView.findViewById(R.id.txt_max_produto);
            this.txtMinProduto = itemView.findViewById(R.id.txt_min_produto);
            this.txtQtdEstoqueDeposito = itemView.findViewById(R.id.txt_qtd_estoque_deposito);
            this.txtQtdEstoque = itemView.findViewById(R.id.txt_qtd_estoque);
            this.txtQtdEstoqueAjustar = itemView.findViewById(R.id.txt_qtd_estoque_ajustar);
        }
    }

    /**
     * Cria lista de visualização.
     *
     * @param viewGroup View pai onde o card será inserido
     * @param i         Tipo de view
     * @return Novo objeto tipo ViewHolder
     */
    @Override
    public ItemContadoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the card gets the right layout parameters, but attachToRoot is
        // false because the RecyclerView attaches the card itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item_contado, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Uses the same index as the adapter positions; a position outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public ItemContado getItemContado(int posicao) {
        return listaItemContado.get(posicao);
    }

    /**
     * Define ações para cada View do CardViewpara cada item ItemContado do banco de dados
     *
     * @param viewHolder Objeto ViewHolder padrão
     * @param posicao    Posição do item
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int posicao) {
        ItemContado item = listaItemContado.get(posicao);

        /*DESCRICAO*/
        viewHolder.txtDescricaoProduto.setText(item.getDescricaoProduto());

        /*CODIGO DE BARRA*/
        viewHolder.txtCodigoBarra.setText(String.format("Bar: %s", item.getCodigoBarra()));

        /*CODIGO INTERNO*/
        viewHolder.txtCodProduto.setText(String.format("Cod: %d", item.getCodProduto()));

        /*TIPO*/
        viewHolder.txtTipoProduto.setText(String.format("Tip: %s", item.getTipoUnidade()));

        /*REFERENCIA*/
        viewHolder.txtRefProduto.setText(String.format("Ref: %s", item.getRefProduto()));

        /*ULT.ENTRADA*/
        String dataUltimaEntrada = item.getUltimaEntrada();

        // Only text of exactly four digits, dash, two digits, dash, two digits is reformatted; any
        // other non-null text is shown unchanged, and null becomes N/D.
        if (dataUltimaEntrada != null && dataUltimaEntrada.matches("\\d{4}-\\d{2}-\\d{2}")) {
            String[] parts = dataUltimaEntrada.split("-");

            // The split gives year, month and day at indexes 0, 1 and 2; parseInt drops leading
            // zeros, so a month part of 07 becomes the int 7.
            int day = Integer.parseInt(parts[2]);
            int month = Integer.parseInt(parts[1]);
            int year = Integer.parseInt(parts[0]);

            // The localized format string receives day, month and year as ints in that order, so
            // its placeholders must accept three integers in that order.
            dataUltimaEntrada = String.format(
                    mContext.getString(R.string.format_data),
                    day,
                    month,
                    year
            );

        } else if (dataUltimaEntrada == null) {
            dataUltimaEntrada = "N/D";
        }

        viewHolder.txtUltEntrada.setText(String.format("Ult. Entrada: %s", dataUltimaEntrada));

        /* MAXIMO ESTOQUE */
        viewHolder.txtMaxProduto.setText(String.format("Maximo: %,.2f", item.getMaximo()));

        /* MINIMO ESTOQUE */
        viewHolder.txtMinProduto.setText(String.format("Minimo: %,.2f", item.getMinimo()));

        /*ESTOQUE ATUAL*/
        viewHolder.txtQtdEstoque.setText(String.valueOf(item.getQtdEstoque()));

        /*ESTOQUE DEPOSITO*/
        viewHolder.txtQtdEstoqueDeposito.setText(String.valueOf(item.getQtdEstoqueDeposito()));

        /*ESTOQUE AJUSTADO*/
        viewHolder.txtQtdEstoqueAjustar.setText(String.valueOf(item.getQtdEstoqueAjustar()));

    }

    /**
     * Lista o total de itens da lista CardView ItemContado
     *
     * @return tamanho da lista
     */
    @Override
    public int getItemCount() {
        // Reads the live list size, so it matches the entries that onBindViewHolder indexes into.
        return listaItemContado.size();
    }
}
