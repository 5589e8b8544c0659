/*
 * Shows a list of ContagemEstoque items as card_contagem_estoque cards in a RecyclerView.
 * onCreateViewHolder creates the views, each ViewHolder caches its twelve TextViews, and
 * onBindViewHolder fills them from the item at the bound position. Binding reformats the last
 * entry date and prints maximum and minimum with two decimals. Card clicks are forwarded, with the
 * adapter position, to the listener given to setOnClickListener, and getItemContado turns that
 * position back into the item.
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

public class ContagemEstoqueAdapter extends RecyclerView.Adapter<ContagemEstoqueAdapter.ViewHolder> {

    private List<ContagemEstoque> listaContagemEstoque;
    private RecyclerClickListener clickListener;
    private Context mContext;

    /**
     * The list is kept by reference and must not be null, since getItemCount calls size() on it
     * without a check.
     */
    public ContagemEstoqueAdapter( List<ContagemEstoque> listaContagemEstoque, Context context) {
        this.listaContagemEstoque = listaContagemEstoque;
        mContext=context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_contagem_estoque, parent, false);
        return new ViewHolder(view);
    }

    public ContagemEstoque getItemContado(int position){
        return listaContagemEstoque.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ContagemEstoque item = listaContagemEstoque.get(position);
        holder.txtDescricaoProduto.setText(item.getDescricaoProduto());
        // There is no N/D fallback here, so a null barcode or reference is formatted by %s as the
        // text null.
        holder.txtCodigoBarra.setText(String.format("Bar: %s",item.getCodigoBarra()));
        holder.txtCodProduto.setText(String.format("Cod: %d",item.getCodProduto()));
        holder.txtTipoProduto.setText(String.format("Tip: %s",item.getTipoUnidade()));
        holder.txtRefProduto.setText(String.format("Ref: %s",item.getRefProduto()));
        String dataUltimaEntrada = item.getUltimaEntrada();

        // A full yyyy-MM-dd match is split and passed to format_data as day, month and year ints.
        // Null becomes N/D, and any other text is kept as it is.
        if ((dataUltimaEntrada !=null)&&(dataUltimaEntrada.matches("\\d{4}-\\d{2}-\\d{2}"))){
            String[] dataAmericana = dataUltimaEntrada.split("-");
            int dia = Integer.parseInt(dataAmericana[2]);
            int mes = Integer.parseInt(dataAmericana[1]);
            int ano = Integer.parseInt(dataAmericana[0]);
            dataUltimaEntrada = String.format(mContext.getString(R.string.format_data), dia, mes, ano);
        }else{
            if (dataUltimaEntrada == null ){
                dataUltimaEntrada = "N/D";
            }


        }

        holder.txtUltEntrada.setText(String.format("Ult. Entrada: %s", dataUltimaEntrada));
        // %,.2f rounds to two decimals and groups thousands using the default locale. For example,
        // 1234.5 becomes 1,234.50 in an English locale and 1.234,50 in a Brazilian Portuguese one.
        holder.txtMaxProduto.setText(String.format("Maximo: %,.2f", item.getMaximo()));
        holder.txtMinProduto.setText(String.format("Minimo: %,.2f", item.getMinimo()));
        // Quantities go through String.valueOf(double), so whole numbers keep a trailing .0 (12
        // shows as 12.0), with no rounding or grouping.
        holder.txtQtdEstoque.setText(String.valueOf(item.getQtdEstoque()));
        holder.txtQtdEstoqueDeposito.setText(String.valueOf(item.getQtdEstoqueDeposito()));
        holder.txtQtdEstoqueAjustado.setText(String.valueOf(item.getQtdEstoqueAjustado()));
        holder.txtQtdEstoqueAjustadoDeposito.setText(String.valueOf(item.getQtdEstoqueAjustadoDeposito()));

    }

    @Override
    public int getItemCount() {
        return listaContagemEstoque.size();
    }

    public void setOnClickListener(RecyclerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        protected TextView txtDescricaoProduto;
        protected TextView txtCodigoBarra;
        protected TextView txtCodProduto;
        protected TextView txtTipoProduto;
        protected TextView txtRefProduto;
        protected TextView txtUltEntrada;
        protected TextView txtMaxProduto;
        protected TextView txtMinProduto;
        protected TextView txtQtdEstoque;
        protected TextView txtQtdEstoqueDeposito;
        protected TextView txtQtdEstoqueAjustado;
        protected TextView txtQtdEstoqueAjustadoDeposito;

        public ViewHolder(View itemView) {
            super(itemView);
            txtDescricaoProduto = (TextView) itemView.findViewById(R.id.txt_descricao_produto);
            txtCodigoBarra = (TextView) itemView.findViewById(R.id.txt_codigo_barra);
            txtCodProduto = (TextView) itemView.findViewById(R.id.txt_cod_produto);
            txtTipoProduto = (TextView) itemView.findViewById(R.id.txt_tipo_produto);
            txtRefProduto = (TextView) itemView.findViewById(R.id.txt_ref_produto);
            txtUltEntrada = (TextView) itemView.findViewById(R.id.txt_ult_entrada);
            txtMaxProduto = (TextView) itemView.findViewById(R.id.txt_max_produto);
            txtMinProduto = (TextView) itemView.findViewById(R.id.txt_min_produto);
            txtQtdEstoque = (TextView) itemView.findViewById(R.id.txt_qtd_estoque);
            txtQtdEstoqueDeposito = (TextView) itemView.findViewById(R.id.txt_qtd_estoque_deposito);
            // The ajustar view ids are bound to the adjusted quantities: txt_qtd_estoque_ajustar
            // shows qtdEstoqueAjustado, and the _deposito id shows its deposit counterpart.
            txtQtdEstoqueAjustado = (TextView) itemView.findViewById(R.id.txt_qtd_estoque_ajustar);
            txtQtdEstoqueAjustadoDeposito = (TextView) itemView.findViewById(R.id.txt_qtd_estoque_ajustar_deposito);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, clicks do nothing. The position passed on can be -1 when the
            // item has no adapter position, so the listener must check it before calling
            // getItemContado.
            if (clickListener != null){
                clickListener.onClickListener(view, getAdapterPosition());
            }
        }
    }
}
