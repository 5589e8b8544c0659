package br.com.dortaria.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.dortaria.R;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "dortaria.db";

    /**
     * Must equal the highest version onUpgrade handles. Raising it to 3 without a case for 2 makes
     * opening an existing version-2 file throw from the default branch.
     */
    private static final int DATABASE_VERSION = 2;

    private Context context;

    //Campo padrao para todas as tabelas do sqlite
    private static final String ID = "_id";

    /**
     * SQLite does not enforce the VARCHAR lengths or the FLOAT(9,3) precision, so longer text or
     * more decimals are stored as given.
     */
    private static final String CREATE_TABLE_SETTINGS_POSTGRES = "CREATE TABLE IF NOT EXISTS settings_postgres(" +
            ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "ipexternodb VARCHAR(50)," +
            "portadb INTEGER," +
            "nomedb VARCHAR(50)," +
            "userdb VARCHAR(50)," +
            "passdb VARCHAR(50)," +
            "id_funcionario INTEGER," +
            "hora_sinc_produto VARCHAR(8)," +
            "data_sinc_produto VARCHAR(10)" +
            ");";

    //Tabelas do Sqlite
    private static final String CREATE_TABLE_PRODUTO = "CREATE TABLE IF NOT EXISTS produto(" +
            ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            //Campo Descricao Curta
            "descricaocurta VARCHAR(40)," +
            //ID da Unidade
            "id_unidade INTEGER, " +
            //Estoque da loja
            "estoqueloja FLOAT(9,3), " +
            //Status do produto, se estiver inativo ou ativo
            "statusproduto INTEGER(1), " +
            //Se o produto vende ou nao
            "vendeproduto INTEGER(1), " +
            //Codigo barras 1 e 2
            "codigobarra1 VARCHAR(20), " +
            "codigobarra2 VARCHAR(20), " +
            //Referencia do produto
            "referencia VARCHAR(50)," +
            //Estoque maximo e minimo
            "estoquemaximo FLOAT(9,3)," +
            "estoqueminimo FLOAT(9,3)," +
            //Data da ultima entrada e venda do produto
            "dataultimaentrada VARCHAR(10)," +
            "dataultimavenda VARCHAR(10)," +
            //Atualizar estoque da loja
            "estoqueloja_ajustar FLOAT(9,3)," +
            //Se o ajuste ja foi sincronizado ou nao
            "estoqueajustar_sincronizado INTEGER(1)" +
            ");";

    /**
     * The context is kept only to build the upgrade error message from string resources.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Criando tabelas
        db.execSQL(CREATE_TABLE_SETTINGS_POSTGRES);
        db.execSQL(CREATE_TABLE_PRODUTO);

        //Atualiza o banco de dados com todas as novidades
        onUpgrade(db, 1, DATABASE_VERSION);
    }

    /**
     * Faz a atualizacao das delta ate a ultima versao do banco de dados SQLITE do aplicativo
     * @param db - O objeto da versao atual do banco
     * @param oldVersion - A versao antiga do banco de dados
     * @param newVersion - A versao nova do banco de dados
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A target version equal to or below the old one changes nothing.
        if (oldVersion >= newVersion) return;

        // Only the branch matching oldVersion runs, and cases do not fall through into later
        // steps.
        switch (oldVersion) {
            case 0:
                return;

            case 1:
                //Adicionando estoque do deposito
                db.execSQL("ALTER TABLE produto ADD COLUMN estoquedeposito FLOAT(9,3);");
                db.execSQL("ALTER TABLE produto ADD COLUMN estoquedeposito_ajustar FLOAT(9,3);");
                db.setVersion(2);

                break;

            default:
                // Any oldVersion without a branch here aborts the open with this exception.
                throw new IllegalStateException(
                        String.format(context.getString(R.string.database_sqlite_update_error), oldVersion, newVersion));
        }
    }

    public static int getDatabaseVersion() {
        return DATABASE_VERSION;
    }
}
