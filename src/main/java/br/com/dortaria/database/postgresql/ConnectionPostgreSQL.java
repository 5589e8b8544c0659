package br.com.dortaria.database.postgresql;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.dortaria.activity.LoginActivity;
import br.com.dortaria.activity.MainActivity;
import br.com.dortaria.beans.SettingsPostgres;
import br.com.dortaria.database.sqlite.DBAdapter;
import br.com.dortaria.dialog.ErrorDialog;
import br.com.dortaria.extras.Functions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class ConnectionPostgreSQL extends AsyncTask<String, Void, String> {
    @SuppressLint("StaticFieldLeak")
    private final Activity context;
    private DBAdapter db;
    private static String ip = "", porta = "", database = "", user = "", pass = "", result;
    private HashMap<String, Object> listaDados;
    private SharedPreferences prefs;
    private OnShowProgress showProgress;

    /**
     * Instancia construtor de conexão padrão
     *
     * @param context Tela atual de conexão
     */
    public ConnectionPostgreSQL(Activity context) {
        this.context = context;
    }


    /**
     * Instancia construtor de conexão passando dados da requisição
     *
     * @param context    Tela atual de conexão
     * @param listaDados Dados necessários para abertura de conexão
     */
    public ConnectionPostgreSQL(Activity context, HashMap<String, Object> listaDados) {
        this.context = context;
        this.listaDados = listaDados;
    }

    /**
     * Define o listener de progresso
     *
     * @param showProgress Interface que definir se progresso está sendo mostrado
     */
    public void setShowProgress(OnShowProgress showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Inicia conexão para PostgreSQL em segundo plano.
     *
     * @param params CodSQL - Comando responsavel por requisitar dados da tabela desejada, se nescessario;
     *               os demais sao os valores dos seus parametros (?), na ordem
     * @return Resultado responsavel por confirmar se a funcao executou com sucesso
     */
    @Override
    protected String doInBackground(String... params) {

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            return String.valueOf(e);
        }

        prefs = context.getSharedPreferences(context.
                        getPackageName(),
                Context.MODE_PRIVATE);

        if (listaDados != null) {
            if (listaDados.get("connectionPostgreSQL").equals("primeira_conexao")) {
                ip = (String) listaDados.get("ip");
                porta = (String) listaDados.get("port");
                database = (String) listaDados.get("dbname");
                user = (String) listaDados.get("user");
                pass = (String) listaDados.get("pass");
            }

        } else {

            /*
             * Pegar dados do sqlite caso a conexão não for a primeira
             */
            db = new DBAdapter(context);

            List<SettingsPostgres> settings = db.getAllSettingsPostgres();
            SettingsPostgres dados = settings.get(0);

            ip = Functions.decrypt(dados.getIpExternoDb(), Functions.key());
            porta = Functions.decrypt(dados.getPortaDb(), Functions.key());
            database = Functions.decrypt(dados.getNomeDb(), Functions.key());
            user = Functions.decrypt(dados.getUserDb(), Functions.key());
            pass = Functions.decrypt(dados.getPassDb(), Functions.key());

        }

        /*Conexões*/
        try {
            Class.forName("org.postgresql.Driver");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        String url = "jdbc:postgresql://" + ip + ":" + porta + "/" + database + "?" + "user=" + user + "&password=" + pass;

        Connection con = null;
        try {
            /*set tempo de login para 5 segundos*/
            DriverManager.setLoginTimeout(5);

            con = DriverManager.getConnection(url);
            if (con == null) {

                return null;

            } else {
                PreparedStatement stmt = con.prepareStatement(params[0]);
                for (int i = 1; i < params.length; i++) {
                    stmt.setString(i, params[i]);
                }
                ResultSet rs = stmt.executeQuery();
                result = executaTela("background", rs);
                rs.close();
                stmt.close();
                con.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = String.valueOf(e);
            try {
                if (con != null) con.close();
            } catch (SQLException ignored) {
            }
        }
        return result;
    }

    /**
     * Qualquer processo que ocorrerá junto com o resultado de doInBackground, nesse caso é a conexão
     *
     * @param resultado Resultado do doInBackground - Conexão
     */
    @SuppressLint("ShowToast")
    protected void onPostExecute(String resultado) {

        if (showProgress != null) {
            showProgress.onShowProgress();
        }

        if (resultado.equals("success")) {
            executaTela("post", null);

        } else {

            if (showProgress != null) {
                showProgress.showButton();
            }

            ErrorDialog dialog = new ErrorDialog(context, "Não foi possível conectar-se a base de dados.");
            dialog.setTripleButtonMessage("Sair", "Entendi", "Tentar novamente");
            dialog.setOnTripleOptionListener(
                    new ErrorDialog.OnTripleOptionListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {

                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }

                        @Override
                        public void onNeutralButtonClick() {

                        }
                    });
            AlertDialog alertDialog = dialog.createDialog();
            alertDialog.show();
            dialog.disableButton(DialogInterface.BUTTON_POSITIVE); //Desabilitar positivo
            dialog.disableButton(DialogInterface.BUTTON_NEUTRAL); //Desabilitar neutro

        }
    }

    /**
     * Escolhe qual classe privada será executada baseada no antesessor de qual tela conectou.
     *
     * @param tipo      String inforando se é pre ou pos execução
     * @param resultSet Resultado da consulta SQL
     * @return Retorna String se é uma conexão valida ou nao
     */
    private String executaTela(String tipo, ResultSet resultSet) {
        switch (prefs.getString("connectionPostgreSQL", "")) {
            case "SettingsPostgresActivity":
                result = settingsPostgresActivity(tipo, resultSet);
                break;
            case "LoginActivity":
                result = loginActivity(tipo, resultSet);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Método privado responsável por executar ações em SettingsPostgresActivity
     *
     * @param tipo String inforando se é pre ou pos execução
     * @param rs   Resultado da consulta SQL
     * @return Retorna String se é uma conexão valida ou nao
     */
    private String settingsPostgresActivity(String tipo, ResultSet rs) {
        if (tipo.equals("background")) {

            try {
                while (rs.next()) {
                    result = rs.getString(1);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return String.valueOf(e);
            }
            result = "success";

        } else if (tipo.equals("post")) {

            /*conexão onPostExecute apenas se houver dados na lista*/
            if (listaDados != null) {
                /* desabilita demo version */
                prefs.edit()
                        .putBoolean("demoVersion", false)
                        .apply();

                /* Instanciar DB */
                db = new DBAdapter(context);

                db.insertOrReplaceSettingsPostgres(
                        1,
                        Functions.encrypt((String) listaDados.get("ip"), Functions.key()),
                        Functions.encrypt((String) listaDados.get("port"), Functions.key()),
                        Functions.encrypt((String) listaDados.get("dbname"), Functions.key()),
                        Functions.encrypt((String) listaDados.get("user"), Functions.key()),
                        Functions.encrypt((String) listaDados.get("pass"), Functions.key()),
                        0,
                        null,
                        null);

                context.startActivity(
                        new Intent(context, LoginActivity.class));

                /*Encerrar*/
                context.finish();
            }

        }
        return result;
    }

    /**
     * Método privado responsável por executar ações em LoginActivity
     *
     * @param tipo String inforando se é pre ou pos execução
     * @param rs   Resultado da consulta SQL
     * @return Retorna String se é uma conexão valida ou nao
     */
    private String loginActivity(String tipo, ResultSet rs) {
        if (tipo.equals("background")) {
            int idFuncionario = 0;
            try {
                while (rs.next()) {
                    idFuncionario = rs.getInt(1);
                    rs.getString(2);
                    rs.getString(3);
                    rs.getString(4);
                    rs.getString(5);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return String.valueOf(e);
            }
            /* nenhum funcionario com este usuario e senha: login recusado */
            if (idFuncionario == 0) {
                return "login recusado";
            }

            db = new DBAdapter(context);
            db.updateFuncionarioLogado(idFuncionario);

            context.startActivity(
                    new Intent(context, MainActivity.class));
            context.finish();
            result = "success";
        } else if (tipo.equals("post")) {

            Toast.makeText(context, "Login aceito", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    public interface OnShowProgress {
        public void onShowProgress();

        public void showButton();

    }
}
