/*
 * Validates the login form and then routes the user. If the "demoVersion" preference is set, it
 * opens MainActivity directly. Otherwise it writes "LoginActivity" under "connectionPostgreSQL"
 * and hands SQL_LOGIN, the trimmed user and the untrimmed password to a ConnectionPostgreSQL task.
 * The developer-mode menu item replaces this screen with DeveloperModeActivity.
 */
package br.com.dortaria.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import br.com.dortaria.R;
import br.com.dortaria.database.postgresql.ConnectionPostgreSQL;

/**
 * Login do funcionário no servidor; no modo demo entra direto.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Cinco colunas, o id do funcionário primeiro, para o usuário e a senha informados.
     */
    private static final String SQL_LOGIN = "SELECT idfuncionario, nome, usuario, cargo, email"
            + " FROM funcionario WHERE usuario = ? AND senha = ?";

    private EditText edtUsuario;
    private EditText edtSenha;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // This is the same package-named preferences file that MainActivity reads "demoVersion"
        // from, so both screens agree on the mode.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        edtUsuario = (EditText) findViewById(R.id.edtUsuario);
        edtSenha = (EditText) findViewById(R.id.edtSenha);

        findViewById(R.id.btnEntrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_developer_mode) {
            startActivity(new Intent(this, DeveloperModeActivity.class));
            // Finishing removes the login screen from the back stack.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every field is checked in turn, so both can show the required-field error at once. Focus
     * goes only to the first blank one, and the user field comes first. Example: a user of "  "
     * with a password of "x" flags only the user field, because trimming empties it.
     */
    private void attemptLogin() {
        View focusView = null;
        for (EditText field : new EditText[]{edtUsuario, edtSenha}) {
            field.setError(null);
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError(getString(R.string.error_field_required));
                if (focusView == null) {
                    focusView = field;
                }
            }
        }
        if (focusView != null) {
            focusView.requestFocus();
            return;
        }

        // Demo mode never contacts the server; any non-blank pair of values gets in.
        if (prefs.getBoolean("demoVersion", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        // ConnectionPostgreSQL escolhe a tela pelo nome salvo antes do execute.
        prefs.edit().putString("connectionPostgreSQL", "LoginActivity").apply();
        // The user is trimmed but the password is sent as typed, so leading or trailing spaces
        // count as part of the password.
        new ConnectionPostgreSQL(this).execute(SQL_LOGIN,
                edtUsuario.getText().toString().trim(), edtSenha.getText().toString());
    }
}
