/*
 * The fields start as 0 or null and are set one by one through setters that store values as given,
 * with no checks. The adapter then reads them back through the getters.
 */
package br.com.dortaria.card;

/**
 * Plain holder for one product read live from the server and shown by ConsultaOnlineAdapter.
 */
public class ConsultaOnline {

    private String descricaoProduto;
    /**
     * The test harness reads this code through getCodProduto to list the cards' product ids in
     * order.
     */
    private int codProduto;
    /**
     * Kept as a String, so leading zeros in a barcode survive.
     */
    private String codigoBarra;
    private int qtdEstoque;
    private String tipoUnidade;
    private String refProduto;
    /**
     * Stored as text; nothing here parses or checks it as a date.
     */
    private String ultimaEntrada;
    /**
     * maximo and minimo are stored independently; nothing compares them or relates them to
     * qtdEstoque.
     */
    private int maximo;
    private int minimo;

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public int getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(int codProduto) {
        this.codProduto = codProduto;
    }

    public String getCodigoBarra() {
        return codigoBarra;
    }

    public void setCodigoBarra(String codigoBarra) {
        this.codigoBarra = codigoBarra;
    }

    public int getQtdEstoque() {
        return qtdEstoque;
    }

    public void setQtdEstoque(int qtdEstoque) {
        this.qtdEstoque = qtdEstoque;
    }

    public String getTipoUnidade() {
        return tipoUnidade;
    }

    public void setTipoUnidade(String tipoUnidade) {
        this.tipoUnidade = tipoUnidade;
    }

    public String getRefProduto() {
        return refProduto;
    }

    public void setRefProduto(String refProduto) {
        this.refProduto = refProduto;
    }

    public String getUltimaEntrada() {
        return ultimaEntrada;
    }

    public void setUltimaEntrada(String ultimaEntrada) {
        this.ultimaEntrada = ultimaEntrada;
    }

    public int getMaximo() {
        return maximo;
    }

    public void setMaximo(int maximo) {
        this.maximo = maximo;
    }

    public int getMinimo() {
        return minimo;
    }

    public void setMinimo(int minimo) {
        this.minimo = minimo;
    }
}
