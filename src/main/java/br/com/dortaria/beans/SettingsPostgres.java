/*
 * Carries the values used to reach a PostgreSQL database (user, password, host, port, database
 * name), plus an employee id and the date and time of the last product sync. The values are
 * exposed through plain getters and setters with no checks.
 */
package br.com.dortaria.beans;

import java.io.Serializable;

/**
 * Being Serializable lets an instance be stored or passed whole. No field is transient, so all of
 * them are part of the serialized form.
 */
public class SettingsPostgres implements Serializable {

    private int id;
    private String userDb;
    private  String passDb;
    private String ipExternoDb;
    /**
     * The port is kept as a String, so code building a connection must convert or concatenate it
     * itself.
     */
    private String portaDb;
    private String nomeDb;
    private int versaoDb;
    private int idFuncionario;

    /**
     * The sync time and date are separate Strings with no format enforced, and keeping the two in
     * step is up to whoever sets them.
     */
    private String horaSincProduto;
    private String dataSincProduto;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIpExternoDb() {
        return ipExternoDb;
    }

    public void setIpExternoDb(String ipExternoDb) {
        this.ipExternoDb = ipExternoDb;
    }

    public String getPortaDb() {
        return portaDb;
    }

    public void setPortaDb(String portaDb) {
        this.portaDb = portaDb;
    }

    public String getNomeDb() {
        return nomeDb;
    }

    public void setNomeDb(String nomeDb) {
        this.nomeDb = nomeDb;
    }

    public String getUserDb() {
        return userDb;
    }

    public void setUserDb(String userDb) {
        this.userDb = userDb;
    }

    public String getPassDb() {
        return passDb;
    }

    public void setPassDb(String passDb) {
        this.passDb = passDb;
    }

    public int getIdFuncionario() {
        return idFuncionario;
    }

    public void setIdFuncionario(int idFuncionario) {
        this.idFuncionario = idFuncionario;
    }

    public String getHoraSincProduto() {
        return horaSincProduto;
    }

    public void setHoraSincProduto(String horaSincProduto) {
        this.horaSincProduto = horaSincProduto;
    }

    public String getDataSincProduto() {
        return dataSincProduto;
    }

    public void setDataSincProduto(String dataSincProduto) {
        this.dataSincProduto = dataSincProduto;
    }

}
