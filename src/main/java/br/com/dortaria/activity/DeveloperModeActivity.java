/*
 * Maintenance screen with three actions: back up the local SQLite database to external storage and
 * optionally share it; delete the database and all preferences; or flag a server-address change.
 * Each action opens an ErrorDialog that has three buttons, and onNegativeButtonClick holds the
 * action for delete and address change. The positive button is disabled right after each dialog is
 * shown. Back always goes to LoginActivity.
 */
package br.com.dortaria.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.Toast;

import br.com.dortaria.R;
import br.com.dortaria.database.sqlite.DBHelper;
import br.com.dortaria.dialog.ErrorDialog;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DeveloperModeActivity extends AppCompatActivity {
    private AppCompatImageButton mBtnBack;
    private SharedPreferences mPrefs;
    /**
     * Kept as a field so the share callback can reach the file written by btnBackup.
     */
    private File mDestination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_mode);

        mBtnBack = (AppCompatImageButton) findViewById(R.id.back);
        mPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        setBtn();
    }

    private void setBtn() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to the login screen, not to whichever screen opened this one.
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    /**
     * Public methods that take a View match the signature Android uses for layout onClick
     * handlers.
     */
    public void btnBackup(View v) {
        File database = getDatabasePath(DBHelper.DATABASE_NAME);
        final File extStore = Environment.getExternalStorageDirectory();
        // The backup always goes to backup.db at the external storage root, and each new backup
        // replaces the previous one.
        mDestination = new File(extStore, "/backup.db");

        try {
            mDestination.createNewFile();
            FileUtils.copyFile(database, mDestination);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Falha ao fazer o backup!", Toast.LENGTH_SHORT).show();
            // On a copy failure the method returns before any dialog is built.
            return;
        }

        ErrorDialog dialog = new ErrorDialog(this, "Backup concluido com sucesso!");
        dialog.setTripleButtonMessage("voltar", "OK", "Compartilhar");
        dialog.setOnTripleOptionListener(new ErrorDialog.OnTripleOptionListener() {
            @Override
            public void onNeutralButtonClick() {
                // Only the third button, "Compartilhar", has an action here; the other two
                // callbacks are empty.
                share(mDestination);
            }

            @Override
            public void onNegativeButtonClick() {

            }

            @Override
            public void onPositiveButtonClick(AlertDialog dialog) {

            }
        });
        AlertDialog alertDialog = dialog.createDialog();
        alertDialog.show();
        dialog.disableButton(AlertDialog.BUTTON_POSITIVE);
    }

    private void share(File dest) {
        // The file is rebuilt from the path and re-checked, so a missing or unreadable backup
        // shows a toast instead of opening the chooser.
        String filename = dest.toString();

        Intent s = new Intent(Intent.ACTION_SEND);
        s.setType("application/octet-stream");
        s.putExtra(Intent.EXTRA_EMAIL, new String[]{"suporte@company.example"});
        s.putExtra(Intent.EXTRA_SUBJECT, "Backup database " + getString(R.string.app_name));

        File f = new File(filename);

        if (f.exists() && f.canRead()) {
            s.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + f.getAbsolutePath()));
            startActivity(Intent.createChooser(s, "Compartilhar com:"));
        } else {
            Toast.makeText(this, "No sd-card", Toast.LENGTH_SHORT).show();
        }
    }

    public void btnDropAllTables(View view) {
        ErrorDialog dialog = new ErrorDialog(this, "Está ação ira excluir definitivamente toda a base de dados. " +
                "Deseja continuar? ");
        dialog.setTripleButtonMessage("voltar", "APAGAR", "cancelar");
        dialog.setOnTripleOptionListener(new ErrorDialog.OnTripleOptionListener() {
            @Override
            public void onPositiveButtonClick(AlertDialog dialog) {
                // This callback only shows a toast; the deletion itself is in
                // onNegativeButtonClick.
                Toast.makeText(getApplicationContext(), "2", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNegativeButtonClick() {
                // Deleting the database and clearing every preference, including "demoVersion",
                // returns the app to its first-run state. The settings screen is opened next for a
                // fresh setup.
                deleteDatabase(DBHelper.DATABASE_NAME);
                mPrefs.edit().clear().apply();
                startActivity(new Intent(getApplicationContext(), SettingsPostgresActivity.class));
                finish();
            }

            @Override
            public void onNeutralButtonClick() {
            }
        });
        AlertDialog dialogBuilder = dialog.createDialog();
        dialogBuilder.show();
        dialog.disableButton(AlertDialog.BUTTON_POSITIVE);
    }

    public void btnChangeIp(View view) {
        ErrorDialog dialog = new ErrorDialog(this, "Deseja realmente alterar o endereço da base de dados?");
        dialog.setTripleButtonMessage("Cancelar", "Alterar", "cancelar");
        dialog.setOnTripleOptionListener(new ErrorDialog.OnTripleOptionListener() {
            @Override
            public void onNeutralButtonClick() {

            }

            @Override
            public void onNegativeButtonClick() {
                // The flag is saved before the settings screen opens, and the database is left
                // untouched.
                mPrefs.edit().putBoolean("change_server_address", true).apply();
                startActivity(new Intent(getApplicationContext(), SettingsPostgresActivity.class));
                finish();
            }

            @Override
            public void onPositiveButtonClick(AlertDialog dialog) {

            }
        });
        AlertDialog dialogBuilder = dialog.createDialog();
        dialogBuilder.show();
        dialog.disableButton(AlertDialog.BUTTON_POSITIVE);

    }
}
