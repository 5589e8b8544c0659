/*
 * Holds the figures for one card: description, code, barcode, unit, reference, last entry date,
 * maximum, minimum, two current quantities and their two adjusted counterparts. All are plain
 * fields with getters and setters and no logic. ContagemEstoqueAdapter reads every getter when it
 * binds a card.
 */
package br.com.dortaria.card;

public class ContagemEstoque {

    private String descricaoProduto;
    private int codProduto;
    private String codigoBarra;
    /**
     * Current and adjusted quantities are independent fields. Setting an adjusted value does not
     * change qtdEstoque or qtdEstoqueDeposito, and the adapter shows all four side by side.
     */
    private double qtdEstoque;
    private double qtdEstoqueDeposito;
    private String tipoUnidade;
    private String refProduto;
    /**
     * The adapter rewrites this through format_data only when it is exactly yyyy-MM-dd. Null shows
     * as N/D, and any other text appears unchanged.
     */
    private String ultimaEntrada;
    /**
     * Stored as doubles, which the adapter shows with two decimals and locale grouping, and with
     * no check that minimo stays at or below maximo.
     */
    private double maximo;
    private double minimo;
    private double qtdEstoqueAjustado;
    private double qtdEstoqueAjustadoDeposito;

    public double getQtdEstoqueAjustado() {
        return qtdEstoqueAjustado;
    }

    public void setQtdEstoqueAjustado(double qtdEstoqueAjustado) {
        this.qtdEstoqueAjustado = qtdEstoqueAjustado;
    }

    public double getQtdEstoqueAjustadoDeposito() {
        return qtdEstoqueAjustadoDeposito;
    }

    public void setQtdEstoqueAjustadoDeposito(double qtdEstoqueAjustadoDeposito) {
        this.qtdEstoqueAjustadoDeposito = qtdEstoqueAjustadoDeposito;
    }

    public double getQtdEstoque() {
        return qtdEstoque;
    }

    public void setQtdEstoque(double qtdEstoque) {
        this.qtdEstoque = qtdEstoque;
    }

    public double getQtdEstoqueDeposito() {
        return qtdEstoqueDeposito;
    }

    public void setQtdEstoqueDeposito(double qtdEstoqueDeposito) {
        this.qtdEstoqueDeposito = qtdEstoqueDeposito;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public String getCodigoBarra() {
        return codigoBarra;
    }

    public void setCodigoBarra(String codigoBarra) {
        this.codigoBarra = codigoBarra;
    }

    public int getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(int codProduto) {
        this.codProduto = codProduto;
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

    public double getMaximo() {
        return maximo;
    }

    public void setMaximo(double maximo) {
        this.maximo = maximo;
    }

    public double getMinimo() {
        return minimo;
    }

    public void setMinimo(double minimo) {
        this.minimo = minimo;
    }
}
