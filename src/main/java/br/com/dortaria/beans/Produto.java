/*
 * Holds one product record as mutable fields, each read and written through a plain getter and
 * setter, with no logic of its own. Values come back exactly as set: nothing is validated, and
 * unset fields keep Java's zero or null defaults. There is no shared state. Quantities are
 * doubles, two flag-like values are bytes, and dates are raw Strings, so callers must do any
 * parsing or formatting.
 */
package br.com.dortaria.beans;

public class Produto {

    private int id;
    private String descricaoCurta;
    private int idUnidade;
    /**
     * Two separate stock quantities are kept. Nothing here sums them or keeps them consistent, so
     * any total must be computed by the caller.
     */
    private double estoqueLoja;
    private double estoqueDeposito;
    private double estoqueMaximo;
    private double estoqueMinimo;
    /**
     * These are stored as bytes and any byte is accepted, so the allowed values are whatever
     * callers agree on.
     */
    private byte statusProduto;
    private byte vendeProduto;
    private String codigoBarra1;
    private String codigoBarra2;
    private String referencia;
    /**
     * Dates are held as text exactly as given, and no format is checked or converted here.
     */
    private String dataUltimaVenda;
    private String dataUltimaEntrada;

    /**
     * Pending adjustment amounts are stored beside estoqueLoja and estoqueDeposito, not applied to
     * them, so setting these leaves the current quantities unchanged.
     */
    private double estoqueLojaAjustar;
    private double estoqueDepositoAjustar;
    private byte estoqueAjustarSincronizado;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricaoCurta() {
        return descricaoCurta;
    }

    public void setDescricaoCurta(String descricaoCurta) {
        this.descricaoCurta = descricaoCurta;
    }

    public int getIdUnidade() {
        return idUnidade;
    }

    public void setIdUnidade(int idUnidade) {
        this.idUnidade = idUnidade;
    }

    public double getEstoqueLoja() {
        return estoqueLoja;
    }

    public void setEstoqueLoja(double estoqueLoja) {
        this.estoqueLoja = estoqueLoja;
    }

    public double getEstoqueDeposito() {
        return estoqueDeposito;
    }

    public void setEstoqueDeposito(double estoqueDeposito) {
        this.estoqueDeposito = estoqueDeposito;
    }

    public byte getStatusProduto() {
        return statusProduto;
    }

    public void setStatusProduto(byte statusProduto) {
        this.statusProduto = statusProduto;
    }

    public byte getVendeProduto() {
        return vendeProduto;
    }

    public void setVendeProduto(byte vendeProduto) {
        this.vendeProduto = vendeProduto;
    }

    public String getCodigoBarra1() {
        return codigoBarra1;
    }

    public void setCodigoBarra1(String codigoBarra1) {
        this.codigoBarra1 = codigoBarra1;
    }

    public String getCodigoBarra2() {
        return codigoBarra2;
    }

    public void setCodigoBarra2(String codigoBarra2) {
        this.codigoBarra2 = codigoBarra2;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public double getEstoqueMaximo() {
        return estoqueMaximo;
    }

    public void setEstoqueMaximo(double estoqueMaximo) {
        this.estoqueMaximo = estoqueMaximo;
    }

    public double getEstoqueMinimo() {
        return estoqueMinimo;
    }

    public void setEstoqueMinimo(double estoqueMinimo) {
        this.estoqueMinimo = estoqueMinimo;
    }

    public String getDataUltimaEntrada() {
        return dataUltimaEntrada;
    }

    public void setDataUltimaEntrada(String dataUltimaEntrada) {
        this.dataUltimaEntrada = dataUltimaEntrada;
    }

    public String getDataUltimaVenda() {
        return dataUltimaVenda;
    }

    public void setDataUltimaVenda(String dataUltimaVenda) {
        this.dataUltimaVenda = dataUltimaVenda;
    }

    public double getEstoqueLojaAjustar() {
        return estoqueLojaAjustar;
    }

    public void setEstoqueLojaAjustar(double estoqueLojaAjustar) {
        this.estoqueLojaAjustar = estoqueLojaAjustar;
    }

    public double getEstoqueDepositoAjustar() {
        return estoqueDepositoAjustar;
    }

    public void setEstoqueDepositoAjustar(double estoqueDepositoAjustar) {
        this.estoqueDepositoAjustar = estoqueDepositoAjustar;
    }

    /**
     * The byte field is widened to double on return, while the setter takes a byte. Copying the
     * value across therefore needs an explicit cast, as in setEstoqueAjustarSincronizado((byte)
     * p.getEstoqueAjustarSincronizado()). A stored 1 comes back as 1.0.
     */
    public double getEstoqueAjustarSincronizado() {
        return estoqueAjustarSincronizado;
    }

    public void setEstoqueAjustarSincronizado(byte estoqueAjustarSincronizado) {
        this.estoqueAjustarSincronizado = estoqueAjustarSincronizado;
    }

}
