/*
 * Holds one counted item as plain fields with getters and setters and no logic. The fields are
 * description, code, barcode, unit, reference, last entry date, maximum, minimum, two current
 * quantities and a single amount to adjust. Values are stored exactly as set, so date format and
 * numeric ranges are left to the code that fills and reads them.
 */
package br.com.dortaria.card;

public class ItemContado {

    private String descricaoProduto;
    private int codProduto;
    private String codigoBarra;
    /**
     * There are two current quantities but only one adjustment value. Nothing here ties
     * qtdEstoqueAjustar to either quantity or changes them when it is set.
     */
    private double qtdEstoque;
    private double qtdEstoqueDeposito;
    private String tipoUnidade;
    private String refProduto;
    /**
     * Kept as raw text, with no date format checked here.
     */
    private String ultimaEntrada;
    /**
     * Maximum and minimum are stored independently, with no check that minimo does not exceed
     * maximo.
     */
    private double maximo;
    private double minimo;
    private double qtdEstoqueAjustar;

    public double getQtdEstoqueAjustar() {
        return qtdEstoqueAjustar;
    }

    public void setQtdEstoqueAjustar(double qtdEstoqueAjustar) {
        this.qtdEstoqueAjustar = qtdEstoqueAjustar;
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
