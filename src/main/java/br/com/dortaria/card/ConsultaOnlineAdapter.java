/*
 * Feeds a list of ConsultaOnline items into a RecyclerView. onCreateViewHolder inflates
 * card_consulta_online, each ViewHolder looks up its TextViews once, and onBindViewHolder fills
 * them with labelled text for the item at the bound position. A click on a card goes from the
 * ViewHolder to the RecyclerClickListener set through setOnClickListener, together with the
 * adapter position. The caller can pass that position to getItemContado to fetch the item.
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

public class ConsultaOnlineAdapter extends RecyclerView.Adapter<ConsultaOnlineAdapter.ViewHolder>{

    private List<ConsultaOnline> listaConsultaOnline;
    private RecyclerClickListener clickListener;
    /**
     * Used only to read the format_data string resource when rewriting the last entry date.
     */
    private Context mContext;

    public ConsultaOnlineAdapter( List<ConsultaOnline> listaConsultaOnline, Context context) {
        this.listaConsultaOnline = listaConsultaOnline;
        mContext=context;
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_consulta_online, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list. That includes -1, which
     * getAdapterPosition returns when a click arrives while the item has no position.
     */
    public ConsultaOnline getItemContado(int position){
        return listaConsultaOnline.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConsultaOnline item = listaConsultaOnline.get(position);
        holder.txtDescricaoProduto.setText(item.getDescricaoProduto());
        // Barcode and reference fall back to N/D when null, but description and unit do not. A
        // null description shows as empty text, and a null unit is formatted by %s as the word
        // null.
        holder.txtCodigoBarra.setText(String.format("Bar: %s",item.getCodigoBarra() != null ? item.getCodigoBarra():"N/D"));
        holder.txtCodProduto.setText(String.format("Cod: %d",item.getCodProduto()));
        holder.txtTipoProduto.setText(String.format("Tip: %s",item.getTipoUnidade()));
        holder.txtRefProduto.setText(String.format("Ref: %s",item.getRefProduto() != null ? item.getRefProduto():"N/D"));
        String dataUltimaEntrada = item.getUltimaEntrada();

        // Only a full yyyy-MM-dd match is rewritten. The year, month and day parts are parsed to
        // ints and passed to format_data in day, month, year order, so a zero-padded part such as
        // 07 reaches the format as the plain number 7.
        if ((dataUltimaEntrada !=null)&&(dataUltimaEntrada.matches("\\d{4}-\\d{2}-\\d{2}"))){
            String[] dataAmericana = dataUltimaEntrada.split("-");
            int dia = Integer.parseInt(dataAmericana[2]);
            int mes = Integer.parseInt(dataAmericana[1]);
            int ano = Integer.parseInt(dataAmericana[0]);
            dataUltimaEntrada = String.format(mContext.getString(R.string.format_data), dia, mes, ano);
        }else{
            // A null date shows as N/D, while a non-null string that does not match, including an
            // empty one, is shown unchanged.
            if (dataUltimaEntrada == null ){
                dataUltimaEntrada = "N/D";
            }
        }

        holder.txtUltEntrada.setText(String.format("Ult. Entrada: %s", dataUltimaEntrada));
        // %d needs getMaximo and getMinimo to return an integral type; a floating-point value
        // would make String.format throw IllegalFormatConversionException.
        holder.txtMaxProduto.setText(String.format("Maximo: %d", item.getMaximo()));
        holder.txtMinProduto.setText(String.format("Minimo: %d", item.getMinimo()));
        holder.txtQtdEstoque.setText(String.valueOf(item.getQtdEstoque()));


    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no binding happens.
        if(listaConsultaOnline!=null)
            return listaConsultaOnline.size();
        return 0;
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
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored until a listener has been set.
            if (clickListener != null){
                clickListener.onClickListener(view, getAdapterPosition());
            }
        }
    }

}
